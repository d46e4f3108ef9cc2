package evsaTec.bundle;

import core.TCOperationInterface;
import core.common.TCConfig;
import core.support.TCBundleConfig;
import core.support.TCBundleConfigDirectories;
import core.support.TCBundleConfigException;

import downloadManager.bundle.service.SDownloadManagerServiceInterface;

import briveFen.bundle.service.SBriveFenServiceInterface;

import global.bundle.service.SGlobalServiceInterface;

import listener.bundle.service.SListenerServiceInterface;

import log.common.CascadingLoggerInterface;
import log.common.LinkLogger;
import log.tc.TCBundleLogger;

import main.bundle.service.SMainLibraryServiceInterface;
import main.common.SGlobalInfo;
import main.hub.SCommandFilterHub;
import main.kernal.SDelayedOperationInterface;
import main.services.SFrameworkServiceInterface;
import main.sit.tasks.app.SApplication;
import main.sit.tasks.app.SApplicationControlInterface;
import main.sit.tasks.app.SApplicationIdentities;
import main.sit.tasks.app.SApplicationParametersTransfer;

import media.services.SAudioPlayerPluginServiceInterface;
import media.services.SGarneVikServiceInterface;

import evsaTec.SAEvsaTec;

import org.apache.felix.ipojo.annotations.Component;
import org.apache.felix.ipojo.annotations.Instantiate;
import org.apache.felix.ipojo.annotations.Invalidate;
import org.apache.felix.ipojo.annotations.Requires;
import org.apache.felix.ipojo.annotations.Validate;
import org.osgi.framework.BundleContext;
import org.osgi.service.log.LogService;

import brireRel.bundle.service.BrireRelServiceInterface;

import selbeMex.hub.TCTTSHub;

/**
 * Controller of the evsaTec (text publications) application bundle: gathers the services the
 * application uses and starts SAEvsaTec (written like podcast.bundle.SPodcastController).
 */
@Component
@Instantiate
public class SEvsaTecController {

	/* The log */
	private CascadingLoggerInterface log;
	private static SEvsaTecController fEvsaTecController;
	/* The bundle context */
	private BundleContext fBundleContext;
	/* String symbolic bundle name */
	private String fBundleSymbolicName;
	/* The main application */
	private SApplication fApplication;
	/* The application start timer */
	private SDelayedOperationInterface fdotApplicationTimer;
	@Requires
	private LogService fLogService;
	@Requires
	private SMainLibraryServiceInterface mainService;
	@Requires
	private SFrameworkServiceInterface fFrameworkService;
	@Requires
	private SGlobalServiceInterface fGlobalService;
	@Requires
	private SListenerServiceInterface fListenerService;
	@Requires
	private SBriveFenServiceInterface fBriveFenService;
	@Requires
	private SDownloadManagerServiceInterface fDownloadManagerService;
	@Requires(proxy = false, nullable = false, optional = true)
	private SAudioPlayerPluginServiceInterface fAudioPlayerPluginService;
	@Requires
	private BrireRelServiceInterface fBrireRelService;
	@Requires
	private SGarneVikServiceInterface fGarneVikService;

	public SEvsaTecController(final BundleContext bundleContext) {
		fBundleContext = bundleContext;
		fEvsaTecController = this;
	}

	public synchronized static SEvsaTecController getInstance() {
		return fEvsaTecController;
	}

	public SGlobalServiceInterface getGlobalService() {
		return fGlobalService;
	}

	public SListenerServiceInterface getListenerService() {
		return fListenerService;
	}

	public SBriveFenServiceInterface getBriveFenService() {
		return fBriveFenService;
	}

	public SDownloadManagerServiceInterface getDownloadManagerService() {
		return fDownloadManagerService;
	}

	public SAudioPlayerPluginServiceInterface getAudioPlayerPluginService() {
		return fAudioPlayerPluginService;
	}

	public SGarneVikServiceInterface getGarneVikService() {
		return fGarneVikService;
	}

	@Validate
	private void start() {
		log = new LinkLogger(new TCBundleLogger(fBundleContext, fLogService), SEvsaTecController.class);
		try {
			final TCBundleConfig bundleConfig = new TCBundleConfig(fBundleContext);
			final String applicationFileName = SApplicationParametersTransfer.getApplicationName();
			TCBundleConfigDirectories.generateApplicationDirectories(bundleConfig,
					SApplicationIdentities.nameAddUnderline(applicationFileName));
			SRef.setBundleConfig(bundleConfig);
			/* Start the main application via a delayed operation */
			fdotApplicationTimer = fFrameworkService.getNewDelayedOperation();
			SCommandFilterHub.setIgnoreStartApplicationCommand(true);
			fdotApplicationTimer.action(50, new ApplicationOperation(), '\u0001', '\u0001', null, false);
			log.info("Controller started");
		} catch (final Exception ex) {
			SCommandFilterHub.setIgnoreStartApplicationCommand(false);
			log.error("Can't start " + SApplicationParametersTransfer.getApplicationName()
					+ " application\n" + ex.toString());
		}
	}

	private void startApplication() {
		try {
			fBundleSymbolicName = fBundleContext.getBundle().getSymbolicName();
			final SApplicationControlInterface applicationControl = fBrireRelService.getApplicationControl();
			fApplication = new SAEvsaTec(applicationControl, fBundleContext, log);
			/* installs the HTML speech filter */
			fApplication.onStart();
			applicationControl.addApplication(fBundleSymbolicName, fApplication);
			TCTTSHub.disableSetSpeakAndCancel(true, true);
			if (!TCConfig.isStartedWithResource()) {
				TCTTSHub.speakAsyncAlways("Ready");
			}
		} finally {
			TCTTSHub.disableSetSpeakAndCancel(false);
			SCommandFilterHub.setIgnoreStartApplicationCommand(false);
			SGlobalInfo.setSilentTaskSpeechMode(false);
			TCConfig.setStartedWithResource(false);
		}
	}

	@Invalidate
	private void stop() {
		try {
			if (SRef.getBundleConfig() != null) {
				SRef.getBundleConfig().save();
			}
		} catch (final TCBundleConfigException ex) {
			log.error(ex);
		}
		if (fApplication != null) {
			fApplication.onStop();
			final SApplicationControlInterface applicationControl = fBrireRelService.getApplicationControl();
			applicationControl.removeApplication(fBundleSymbolicName);
			applicationControl.infoCurrentApplication();
			fApplication = null;
		}
		fEvsaTecController = null;
		log.info("Controller stopped");
	}

	private class ApplicationOperation implements TCOperationInterface {

		@Override
		public boolean action() {
			SEvsaTecController.this.startApplication();
			return true;
		}
	}
}
