/*
 * Reports the battery state as text and runs a self-rescheduling check that notifies the current
 * application when the battery runs low while off AC power. getInstance lazily creates the one
 * shared object. startMonitoringTimer cancels any earlier timer and builds a TimedMonitoring,
 * which stores a fresh Timer in fMonitoringTimer and schedules a single MonitoringTask. On a
 * machine with a battery, each task run sets the delay to 30 minutes and restarts the timer, so
 * the first check comes after 2 minutes and each later one after 30.
 */
package main.support;

import java.util.Timer;
import java.util.TimerTask;

import log.tc.TCBasicLogger;

import main.kernal.SApplicationListInterface;
import main.kernal.internal.SApplicationList;
import main.sit.tasks.app.SApplication;
import main.utilities.windows.Kernel32;

  public class SBatteryMonitoring {
    
    // singleton instance
    private static SBatteryMonitoring fBatteryMonitoring = null;
    
    /**
     * A charge below this percentage triggers a notification, so 19% notifies and 20% does not.
     */
    private static final int BATTERY_PERCENT_THRESHOLD = 20;
    private static final int BATTERY_MONITORING_MILLISEC = 120000; // 2 min
    
    private Timer fMonitoringTimer;
    
    /**
     * Starts at 2 minutes; MonitoringTask sets it to 30 minutes once a battery is found.
     */
    private int fMonitoringDelayMillisec = BATTERY_MONITORING_MILLISEC;
    
    /**
     *  Private constructor
     */
    private SBatteryMonitoring() {
    }
    
    /**
     *  Returns the singleton object
     */
    public static synchronized SBatteryMonitoring getInstance() {
      if (fBatteryMonitoring == null)
        fBatteryMonitoring = new SBatteryMonitoring();
      return fBatteryMonitoring;
    }
  
    /**
     *  Returns the battery status
     */
    public String getStatus() {
      try {
        Kernel32.SYSTEM_POWER_STATUS batteryStatus = new Kernel32.SYSTEM_POWER_STATUS();
        Kernel32.INSTANCE.GetSystemPowerStatus(batteryStatus);
        StringBuilder  sb = new StringBuilder();
        if (!batteryStatus.isSystemBattery()) {
          sb.append("This computer does not contain a battery");
          return sb.toString();
        }
        if (!batteryStatus.isBatteryInformationAvailable()) {
          sb.append("Battery information is not available");
          return sb.toString();
        }
        // A value of 1 means the machine is on AC power.
        if (batteryStatus.getACLineStatus() == 1)
          sb.append("AC Power On, ");
        if (batteryStatus.isCharging())
          sb.append("Charging, ");
        int batteryLifePercent = batteryStatus.getBatteryLifePercent();
        // -1 is taken as an unknown charge, so no percentage is appended.
        if (batteryLifePercent != -1) {
          if (batteryLifePercent == 100)
            sb.append("Fully charched, ");
          sb.append(batteryLifePercent + "% ");
        }
        // Example: 5400 seconds gives 90 minutes, so hours is 1 and minutes is 30.
        int totalSecondsRemaining = batteryStatus.getBatteryLifeTime();
        int totalMinutesRemaining = totalSecondsRemaining / 60;
        int hours = totalMinutesRemaining / 60;
        // A lifetime of 25 hours or more skips the time part, leaving only " remaining".
        if (hours < 25) {
          int minutes = totalMinutesRemaining - (hours * 60);
          if (hours > 0) {
            if (hours == 1)
              sb.append(hours + " hour");
            else
              sb.append(hours + " hours");
          }
          if (minutes > 0) {
            if (minutes == 1)
              sb.append(minutes + " minute");
            else
              sb.append(minutes + " minutes");              
          }
        }
        sb.append(" remaining");
        return sb.toString();
      } catch (Exception ex) {
        // Failures are logged and a fixed message is returned, so callers never see the exception.
        TCBasicLogger.error("From SBatteryMonitoring getStatus method:", ex.toString());
        return "Error in battery monitoring";
      }
    }
    
    /**
     * Starts the monitoring timer with the current fMonitoringDelayMillisec delay
     */
    public void startMonitoringTimer() {
      try {
        // Cancelling first keeps at most one pending check from this object's timer.
        if (fMonitoringTimer != null)
          fMonitoringTimer.cancel();
        new TimedMonitoring(fMonitoringDelayMillisec);
      } catch (Exception ex) {
        TCBasicLogger.error("From SBatteryMonitoring startMonitoringTimer method:", ex.toString());
      }
    }
  
    /**
       * Private class that schedules the next battery check
       */
      private class TimedMonitoring  {
        
        public TimedMonitoring (int milisec) {
          // Overwrites the shared field, so the next startMonitoringTimer cancels this timer.
          fMonitoringTimer = new Timer();
          fMonitoringTimer.schedule(new MonitoringTask(), milisec);
        }
        
      }
      
      /**
       * Private class that checks the battery and notifies when the charge is low
       */
      private class MonitoringTask extends TimerTask {
            
        public void run() {
          try {
            Kernel32.SYSTEM_POWER_STATUS batteryStatus = new Kernel32.SYSTEM_POWER_STATUS();
            Kernel32.INSTANCE.GetSystemPowerStatus(batteryStatus);
            // Without a battery the task returns before rescheduling, so monitoring ends here.
            if (!batteryStatus.isSystemBattery())
              return;
            // Rescheduling comes before the remaining checks, so the early returns below still
            // keep monitoring alive.
            fMonitoringDelayMillisec = 30 * 60 * 1000;
            startMonitoringTimer();
            if (!batteryStatus.isBatteryInformationAvailable())
              return;
            if (batteryStatus.getACLineStatus() == 1) // AC
              return;
            int batteryLifePercent = batteryStatus.getBatteryLifePercent();
            if (batteryLifePercent == -1)
              return;
            if (batteryLifePercent >= BATTERY_PERCENT_THRESHOLD)
              return;
            SApplicationListInterface applicationList = SApplicationList.getInstance();
            // Null is handled below by logging and skipping the notification.
            SApplication application = (SApplication) applicationList.getApplication();
            if (application == null) {
              TCBasicLogger.error("From SBatteryMonitoring run method:", "Application retrieved from applicationList null, operation aborted");
              return;
            }
            String message = "Battery charge " + batteryLifePercent + "% remaining";
            application.notification(message);
          } catch (Exception ex) {
            // Exceptions are logged rather than rethrown.
            TCBasicLogger.error("From SBatteryMonitoring MonitoringTask run method:", ex.toString());
          }
        }
      }
    
  }
