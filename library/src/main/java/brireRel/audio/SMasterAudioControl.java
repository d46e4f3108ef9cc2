/*
 * Controls the system master audio port through javax.sound.sampled. The target Port named by
 * configuration or the OS default is opened lazily, and its VOLUME and BALANCE float controls,
 * including members of compound controls, are looked up once found. Port and controls are cached
 * in fields shared by every volume and balance method. Each change is clamped to the control's
 * range, and the applied value is saved so messages can be built without reading the hardware.
 * rampVolume fades the master down to an ambient level while raising the speech synthesizer, then
 * fades back up to the saved level and restores the synthesizer. Construction raises the master to
 * at least 0.3.
 */
package brireRel.audio;

import core.utilities.OS;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.BooleanControl;
import javax.sound.sampled.CompoundControl;
import javax.sound.sampled.Control;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Port;

import log.common.CascadingLoggerInterface;

import main.kernal.SAudioCommonControlInterface;

import brireRel.bundle.SConfig;

import selbeMex.hub.TCTTSHub;

/**
 * <p/>
 * Class responsible for controlling the master audio volume
 * <p/>
 * The master port is 'SPEAKER' on Windows and 'Master' elsewhere,
 * unless it is configured through the 'masterAudioPort' property.
 * <p/> 
 * Actual amount of control depends on and varies with the sound card 
 * on the particular computer.
 */
public class SMasterAudioControl implements SAudioCommonControlInterface
{
   /** ***********************************************************************
    * Log 
    * *********************************************************************** */	
   private CascadingLoggerInterface log;	

   // Master audio port identifies
   private static final String MASTER = "Master";
   /**
    * Default port name on Windows; MASTER is used elsewhere. Both give way to a configured
    * masterAudioPort value.
    */
   private static final String SPEAKER = "SPEAKER";

   // Common across applications - attached to a common audio control object
   private Port fPort = null;

   // Static constants
   private static final float INITIAL_MASTER_VOLUME = 0.3F;
   private static final float VOLUME_MIN = 0.0F;

   // Allow ramping and amount of change etc.
   private static final float VOLUME_AMBIENT = 0.05F;
   /**
    * A ramp moves by this step with a 50 ms sleep before each step, so fading 0.3 down to 0.05
    * takes about five steps, roughly a quarter of a second.
    */
   private static final float VOLUME_RAMP_STEP = 0.05F;
   private static final int VOLUME_RAMP_DELAY = 50;
   /**
    * Added to the saved synthesizer volume on a fade down; a saved 50 becomes 110.
    */
   private static final int VOLUME_SYNTHESIZER_DIFFERENTIAL = 60;

   // Common across applications - attached to a common audio control object
   private Control fVolumeControl = null;
   private Control fBalanceControl = null;

   // Common across applications
   private float fLastSetValue = INITIAL_MASTER_VOLUME;
   /**
    * Updated only by changeVolume and the constructor, not by setVolume, so ramp steps never
    * overwrite the level a ramp returns to.
    */
   private float fLastVolumeValue = INITIAL_MASTER_VOLUME;
   private float fLastBalanceValue = 0.0F;
   /**
    * Used as the restore value if a fade up happens before any fade down.
    */
   private float fLastSynthesizerVolume = 50.0F;

   public SMasterAudioControl(CascadingLoggerInterface logger) {
	   log = logger.clone(SMasterAudioControl.class);
	   // The minimum is applied before the level is read. If no port or volume control is found,
	   // getVolume gives -1 and that becomes the remembered level.
	   ensureMinimumMasterVolume();
	   fLastVolumeValue = getVolume();
   }

   private Port selectSource( String controlName ) throws LineUnavailableException
   {
      // A source port is requested without a support check, so an unsupported name surfaces from
      // AudioSystem.getLine rather than as null.
      Port.Info portInfo = new Port.Info( Port.class, controlName, true );
      Port port = (Port) AudioSystem.getLine( portInfo );

      // if successful, port will be non-null.
      return port;
   }

   private Port selectTarget( String controlName ) throws LineUnavailableException
   {
      Port.Info portInfo = new Port.Info( Port.class, controlName, false );
      // Checking support first makes an unknown port name return null instead of failing in
      // getLine.
      if( !AudioSystem.isLineSupported( portInfo ) )
      {
         return null;
      }
      Port port = (Port) AudioSystem.getLine( portInfo );

      // if successful, port will be non-null.
      return port;
   }

   /**
    * Matches by the type's string name, looking one level into each CompoundControl's members. A
    * compound control is never returned itself, only its members. The first match wins, and null
    * means no control of that name exists.
    */
   private Control selectControl(Port port, String controlName)
   {
      int i;
      Control[] controls = port.getControls();
      int numControls = controls.length;

      for( i = 0; i < numControls; i++ )
      {
         if( controls[ i ] instanceof CompoundControl ) {
          // if control is a CompoundControl, extract the array of member controls.
          Control[] members = ((CompoundControl) controls[ i ]).getMemberControls();
          for( int j = 0; j < members.length; j++ )
          {
              if( members[ j ].getType().toString().equals( controlName ) )
              {
              return members[ j ];
              }
          }
         }
         else if( controls[ i ].getType().toString().equals( controlName ) )
      
         {
            // return a reference to the matching control
            return controls[ i ];
         }
      }
      
      // else  (this control is not present)
      
      return null; 
   }
   
   private void setControlSelect(Control control)
   {
      // If necessary, select this control by setting its value true.
      if (control.getType().toString().equals( "Select" ) )
         ((BooleanControl) control).setValue( true );
   }          

   /**
    * Returns -1 as a not-available value when the control is null or of another type.
    */
   private float getValueFromControl( Control control, String type )
   {
      if( null == control )
      {
         return -1.0F; 
      }

      float currentValue = -1.0F;

      if( control.getType().toString().equals( type ) )
      {
         FloatControl floatControl = (FloatControl)control;
         currentValue = floatControl.getValue();
      }
      
      return( currentValue );
   }
   
   /**
    * With mode true, amount is the new value; with mode false, it is added to the current value.
    * The result is clamped, so a current 0.9 plus 0.2 on a control with maximum 1.0 sets 1.0. A
    * null control or a type mismatch returns false and leaves fLastSetValue untouched.
    */
   private boolean changeValueInControl( Control control, String type, float amount, boolean mode )
   {
      if( null == control )
      {
         return false;
      }

      boolean bRC = false;

      if( control.getType().toString().equals( type ) )
      {
         FloatControl floatControl = (FloatControl)control;
         

         float setValue = 0.0F;
         if( mode )
         {
            setValue = amount;
         }
         else
         {
            // add the amount to the current value
            setValue = floatControl.getValue() + amount;  
         }

         if( setValue > floatControl.getMaximum() )
         {
            setValue = floatControl.getMaximum();
         }
         else if( setValue < floatControl.getMinimum() )
         {
            setValue = floatControl.getMinimum();
         }

         fLastSetValue = setValue;
         floatControl.setValue(setValue);
     
         bRC = true;
      }

      return( bRC );
   }
      
   private float getVolume()
   {
      try
      {
         if( null == fPort )
         {
            fPort = selectTarget( getOSMasterAudioPort() );
            if( null == fPort )
            {
               return( -1.0F );
            }
            // Opened once and kept open for all later calls; this class never closes it.
            fPort.open();
         }

         if( null == fVolumeControl )
            fVolumeControl = selectControl( fPort, FloatControl.Type.VOLUME.toString() );
   
         if( null == fVolumeControl )
         { 
            return( -1.0F );
         }
         else
         {
           return( getValueFromControl( fVolumeControl, FloatControl.Type.VOLUME.toString() ) );
         }
      }
      catch (LineUnavailableException ex)
      {
         log.error(ex.toString());
         return -1.0F;
      }
   }
   
   /**
    * Changes volume
    * 
    * @param value     New value or new increment
    * @param mode      false for change, true for absolute setting
    * 
    * @return true if change was made
    */
   public boolean changeVolume(float value, boolean mode)
   {
      try
      {
         if( null == fPort )
         {
            fPort = selectTarget( getOSMasterAudioPort() );
            if( null == fPort )
            {
               return( false );
            }
            fPort.open();
         }

         if( null == fVolumeControl )
            fVolumeControl = selectControl( fPort, FloatControl.Type.VOLUME.toString() );
   
         if( null == fVolumeControl )
         { 
            return( false );
         }
         else
         {
            // The clamped value, not the requested one, becomes the remembered level.
            if (changeValueInControl(fVolumeControl, FloatControl.Type.VOLUME.toString(), value, mode))
               fLastVolumeValue = fLastSetValue;
            else
               return( false );
         }

         return( true );
      }
      catch (LineUnavailableException ex)
      {
         log.error(ex.toString());
         return false;
      }
   }
   
   /**
    * Always an absolute set and leaves fLastVolumeValue unchanged, which lets rampVolume step
    * through levels without losing the saved level.
    */
   public boolean setVolume( float value )
   {
      try
      {
         if( null == fPort )
         {
            fPort = selectTarget( getOSMasterAudioPort() );
            if( null == fPort )
            {
               return( false );
            }
            fPort.open();
         }

         if( null == fVolumeControl )
            fVolumeControl = selectControl( fPort, FloatControl.Type.VOLUME.toString() );
   
         if( null == fVolumeControl )
         { 
            return( false );
         }
         else
         {
            if (!changeValueInControl(fVolumeControl, FloatControl.Type.VOLUME.toString(), value, true))
               return( false );
         }

         return( true );
      }
      catch (LineUnavailableException ex)
      {
         log.error(ex.toString());
         return false;
      }

   }
   
   /**
    * @param direction on/off, respectively - API
    * 
    * Fades the volume in/out
    */
   public boolean rampVolume( boolean direction )
   {
      float volume;
      
      // Each loop sleeps before testing its bound, and an interrupted sleep is ignored, so a ramp
      // always runs to its end. A fade up always starts at 0.10, whatever the current level. With
      // a saved 0.3 it sets about 0.10, 0.15, 0.20 and 0.25, then 0.3 exactly; float accumulation
      // can add one near-0.3 step.
      if( direction )
      {
         // up
         for( volume = VOLUME_AMBIENT + VOLUME_RAMP_STEP; ; volume += VOLUME_RAMP_STEP )
         {
            try {
               Thread.sleep( VOLUME_RAMP_DELAY);
            } catch (InterruptedException e) {
            }

            if( volume >= fLastVolumeValue )
            {
               setVolume(fLastVolumeValue);
               // restore the synthesizer volume saved during the ramp down
               TCTTSHub.setVolume(fLastSynthesizerVolume);
               return( true );
            }
            
            setVolume( volume );
         }
      }
      else
      {
         // down
         if( fLastVolumeValue > VOLUME_AMBIENT )
         {
            // remember synthesizer volume
            fLastSynthesizerVolume = TCTTSHub.getVolume();
            
            // With a saved 0.3 the steps are 0.25, 0.20, 0.15 and 0.10, then exactly 0.05 once the
            // running value reaches about 0.05. fLastVolumeValue is left at 0.3 for the fade up.
            for( volume = fLastVolumeValue - VOLUME_RAMP_STEP; ; volume -= VOLUME_RAMP_STEP )
            {
               try {
                  Thread.sleep( VOLUME_RAMP_DELAY);
               } catch (InterruptedException e) {
               }

               if( volume <= VOLUME_AMBIENT )
               {
                  setVolume(VOLUME_AMBIENT);
                  // increase synthesizer volume
                  TCTTSHub.setVolume(fLastSynthesizerVolume+VOLUME_SYNTHESIZER_DIFFERENTIAL);
                  return( true );
               }
               
               setVolume( volume );
            }
         }
         else
         {
            return( true );
         }
      }
   }
  
   public boolean isSpeedSupported()
   {
      // Master audio has no speed control; changeSpeed below also returns false without acting.
      return false;
   }
   
   public boolean changeSpeed( float value, boolean mode )
   {
      return false;
   }

   public boolean isBalanceSupported()
   {
      return false;
   }

   /**
    * Same lazy port opening as the volume path, with its own cached balance control. A successful
    * change updates fLastBalanceValue.
    */
   public boolean changeBalance( float value, boolean mode )
   {
      try
      {
         if( null == fPort )
         {
            fPort = selectTarget( getOSMasterAudioPort() );
            if( null == fPort )
            {
               return( false );
            }
            fPort.open();
         }

         if( null == fBalanceControl )
            fBalanceControl = selectControl( fPort, FloatControl.Type.BALANCE.toString() );
   
         if( null == fBalanceControl )
         { 
            return( false );
         }

         if (changeValueInControl(fBalanceControl, FloatControl.Type.BALANCE.toString(), value, mode))
            fLastBalanceValue = fLastSetValue;
         else
            return( false );

         return( true );
      }
      catch (LineUnavailableException ex)
      {
         log.error(ex.toString());
         return false;
      }
   }

   public String volumeMessage()
   {
      // Uses the remembered level, so 0.3 reads as 30%; a -1 level from a failed read would read
      // as -100%.
      int level = Math.round(fLastVolumeValue * 100.0F);
      String message = "Master volume " + String.valueOf( level ) + "%";
      return (message);
   }
   
   public String speedMessage()
   {
      String message = "Variable speed is not applicable to master audio";
      return (message);
   }

   public String balanceMessage()
   {
      String message = "";
      
      // Maps balance from -1 to 1 onto 0 to 100 in 5% steps. -1 gives 0%, 0 gives 50%, and 0.25
      // rounds to 3 and gives 65%.
      int level = Math.round(fLastBalanceValue * 10.0F);
      message = "Master balance " + String.valueOf((level+10)*5) + "%";
      return (message);
   }
   
   private String getOSMasterAudioPort()
   {
	   // Any configured value takes priority over the OS default.
	   String masterAudioPort = SConfig.getProperty("masterAudioPort");
	   if( null != masterAudioPort )
	   {
		   return( masterAudioPort );
	   }
	   
	   if( OS.isWindows())
	   {
		   return( SPEAKER );
	   }
	   
	   return( MASTER );
   }
   
   public void ensureMinimumMasterVolume()
   {
       float currentVolume = getVolume();
       // A -1 from a failed read also counts as below the minimum, so an absolute set to 0.3 is
       // attempted, and it simply returns false if the port is still unavailable.
       if( currentVolume < INITIAL_MASTER_VOLUME )
       {
           changeVolume(INITIAL_MASTER_VOLUME, true);
       }
   }
}
