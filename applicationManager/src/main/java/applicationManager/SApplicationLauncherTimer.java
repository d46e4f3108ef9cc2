package applicationManager;

import core.common.TCConfig;
import core.common.TCConfigProduct;
import core.utilities.DirFileUtilities;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import log.common.CascadingLoggerInterface;

import main.common.SGlobalInfo;

import selbeMex.hub.TCTTSHub;

/**
 * A timer for the application launcher
 */
public class SApplicationLauncherTimer {

	private CascadingLoggerInterface log;

	private final static String ARGS_FILE = "args.txt";

	/**
	 * The singleton instance of this class.
	 */
	private static SApplicationLauncherTimer fApplicationLauncherTimerInstance;

	private SApplicationCollector fApplicationCollector;

	private Timer fApplicationLauncherTimer;

	/**
	 * Whether the source for the application launch is to an Internet location
	 */
	private boolean fInternetResource;

	/**
	 * File where arguments are passed in
	 */
	private File fArgsFile;

	/**
	 * Private constructor
	 * 
	 * @param applicationCollector
	 * @param logger
	 */
	private SApplicationLauncherTimer(SApplicationCollector applicationCollector, CascadingLoggerInterface logger) {
		super();
		this.log = logger.clone(SApplicationLauncherTimer.class);
		this.fApplicationCollector = applicationCollector;

		// The launch request file is args.txt in the system profile data directory. Its lines
		// become tc.arg0, tc.arg1 and so on.
		final String argsFilePath = TCConfig.getSystemProfileDataDirectory() + "/" + ARGS_FILE;
		fArgsFile = new File(argsFilePath);
	}

	public static synchronized SApplicationLauncherTimer getInstance(SApplicationCollector applicationCollector,
			CascadingLoggerInterface logger) {
		// Only the first call's collector and logger are used; later arguments are ignored.
		if (fApplicationLauncherTimerInstance == null) {
			fApplicationLauncherTimerInstance = new SApplicationLauncherTimer(applicationCollector, logger);
		}
		return fApplicationLauncherTimerInstance;
	}

	/**
	 * The timer which launches applications when the args file appears
	 */
	public void startTimer() {
		if (fApplicationLauncherTimer != null) {
			// When called from a running task, this cancels the Timer running it. A Java Timer
			// lets the current task finish, and a new Timer then takes over.
			fApplicationLauncherTimer.cancel();
		}
		// Schedules a single run after 1000 ms. Each run calls startTimer again, which gives
		// polling once per second.
		new TimedApplicationLauncher(1000);
	}

	/**
	 * The timer can be explicitly stopped by calling this method
	 */
	public void stopTimer() {
		if (fApplicationLauncherTimer != null) {
			fApplicationLauncherTimer.cancel();
			fApplicationLauncherTimer = null;
		}
	}

	private class TimedApplicationLauncher {
		// Timer to poll for the availability of the file which signals
		// launching of the application instance.

		public TimedApplicationLauncher(int milisec) {
			fApplicationLauncherTimer = new Timer();
			fApplicationLauncherTimer.schedule(new ApplicationLauncherTask(), milisec);
		}
	}

	private class ApplicationLauncherTask extends TimerTask {
		// Class which handles timer event.

		public void run() {
			try {
				// First convert the args file into the properties
				if (!fileArgsToArgsProperties()) {
					startTimer();
					return;
				}

				// If args properties are available, set the properties from them and
				// commence the processing
				if (!argsToProperties()) {
					startTimer();
					return;
				}

				// Turn off to make existing directors silent
				TCTTSHub.setSpeak(false);

				// Mute any spoken task messages until a start mode is launched
				SGlobalInfo.setSilentTaskSpeechMode(true);
				// Speech is muted and the previous application ended before the new one starts, so
				// that application stops speaking first.
				fApplicationCollector.endApplication();

				if (fInternetResource) {
					TCTTSHub.speakAlways(TCConfigProduct.getTCBrandCaption() + ".  Please wait");
				} else {
					TCTTSHub.speakAlways(TCConfigProduct.getTCBrandCaption());
				}
				String applicationTask = TCConfig.getArgProperty("tc.launch.application.param.task");
				String startMode = TCConfig.getArgProperty("tc.launch.application.param.startMode");
				String sourcePath = TCConfig.getArgProperty("tc.launch.application.param.sourcePath");
				// This makes the manager's start skip its "Ready" announcement.
				TCConfig.setStartedWithResource(true);
				fApplicationCollector.startApplication(applicationTask, startMode, sourcePath);

				// Now restart the timer
				startTimer();
			} catch (Exception ex) {
				SGlobalInfo.setSilentTaskSpeechMode(false);
				log.error("Error in run method;:\n" + ex);
				startTimer();
			}
		}

		/**
		 * Set the start arguments into the properties
		 * 
		 * @return true if a source path was found among the arguments
		 */
		private boolean argsToProperties() {
			// Returns true only if a source path argument was seen. A request with only -m or -s
			// options launches nothing.
			if (TCConfig.getArgProperty("tc.arg0") == null) {
				return false;
			} else {
				boolean status = false;
				try {
					// First make sure these are removed
					TCConfig.getArgProperties().remove("tc.launch.application.param.task");
					TCConfig.getArgProperties().remove("tc.launch.application.param.startMode");
					TCConfig.getArgProperties().remove("tc.launch.application.param.sourcePath");

					// Only tc.arg0 to tc.arg9 are read and removed; any further arguments stay in
					// the properties.
					for (int n = 0; n < 10; n++) {
						final String key = "tc.arg" + Integer.toString(n);
						String value = TCConfig.getArgProperty(key);
						TCConfig.getArgProperties().remove(key);
						if (value != null) {
							if (value.startsWith("-m")) {
								value = value.replaceAll("^-m", "");
								TCConfig.setArgProperty("tc.launch.application.param.task", value);
							} else if (value.startsWith("-s")) {
								value = value.replaceAll("^-s", "");
								String startMode = "library";
								// "-s" or "-sl" gives library, "-slu" library-user, "-sp"
								// player-load and "-spa" player-add. Any other letters fall back
								// to library.
								if (value.equals("") || value.equals("l")) {
									startMode = "library";
								} else if (value.equals("lu")) {
									startMode = "library-user";
								} else if (value.equals("p")) {
									startMode = "player-load";
								} else if (value.equals("pa")) {
									startMode = "player-add";
								}
								TCConfig.setArgProperty("tc.launch.application.param.startMode", startMode);
							} else {
								// value is the source path
								// Assume this is either a local or internet url
								fInternetResource = false;
								if (value.matches("^[a-z]{3,5}://.+$")) {
									fInternetResource = true;
								}
								TCConfig.setArgProperty("tc.launch.application.param.sourcePath", value);
								// A source path always selects "Other Media", even if -m was
								// given, whatever the order.
								String applicationTask = "Other Media";
								TCConfig.setArgProperty("tc.launch.application.param.task", applicationTask);
								String startMode = TCConfig.getArgProperty("tc.launch.application.param.startMode");
								// Only a -s value given before the path is checked here. A later
								// -s overrides this default.
								if ((startMode == null)
										|| (!startMode
												.equals("player-load"))
										&& !startMode.equals("player-add")) {
									startMode = "player-load";
									TCConfig.setArgProperty("tc.launch.application.param.startMode", startMode);
								}
								status = true;
							}
						}
					}
					return status;
				} catch (Exception ex) {
					log.error(ex);
					return false;
				}
			}
		}

		public boolean fileArgsToArgsProperties() {
			try {
				if (!fArgsFile.exists()) {
					return false;
				}
				String argsString = DirFileUtilities.fileToStringLocked(fArgsFile.getAbsolutePath());
				argsString = argsString.trim();

				// Each non-empty line becomes a sequential argument property
				String[] args = argsString.split("\n");
				int count = 0;
				for (int n = 0; n < args.length; n++) {
					if (args[n] == null) {
						break;
					}
					String value = args[n].trim();
					if (!value.equals("")) {
						final String key = "tc.arg" + Integer.toString(count);
						TCConfig.setArgProperty(key, value);
						count++;
					}
				}

				// Now remove argsFile, since once the properties are set it is no longer
				// needed
				if (!fArgsFile.delete()) {
					log.error("Error in fileArgsToArgsProperties method: cannot delete argsFile");
					return false;
				}
				return true;
			} catch (Exception ex) {
				log.error("Error in fileArgsToArgsProperties method:\n" + ex);
				return false;
			}
		}
	}
}
