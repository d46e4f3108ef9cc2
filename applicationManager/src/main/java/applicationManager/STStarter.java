package applicationManager;

import main.common.TCExtendedConfigProduct;
import main.sit.SEventListenerAdapter;
import main.sit.SKeyEvent;
import main.sit.tasks.app.SApplicationParametersTransfer;
import main.sit.tasks.app.SInterface;
import main.sit.tasks.ui.SCList;
import main.sit.tasks.ui.STask;

import selbeMex.hub.TCTTSHub;

/**
 * A task which acts as a starter framework. This standard task would allow limited adaption if
 * needed for different starter functinality
 * 
 */
public final class STStarter extends STask {

	private SCList flstAvailableTasks;

	private SApplicationCollector fApplicationCollector;

	private String fListEmptyMessage = "List empty, no tasks available, you need to add at least one PlugIn to enable functionality";

	/**
	 * The constructor
	 * 
	 * @param sInterface
	 *            the interface
	 * @param applicationCollector
	 *            the application collector
	 * @param lstAvailableTasks
	 *            the list of available tasks
	 */
	public STStarter(SInterface sInterface, SApplicationCollector applicationCollector, SCList lstAvailableTasks) {
		super(sInterface);
		fApplicationCollector = applicationCollector;
		flstAvailableTasks = lstAvailableTasks;
		// Called last so that the collector and list fields are already set when start() runs.
		start();
	}

	/**
	 * This method initializes the task.
	 */
	protected void initialize() {
		setCaption("Starter");
		setContext("tStarter");

		setVirtualCaption("Main");
		setVirtualContext("tMain");

		flstAvailableTasks.setCaption("Available " + TCExtendedConfigProduct.getManagerTaskType() + " tasks");
		flstAvailableTasks.setContext("lstAvailableTasks");
		flstAvailableTasks.setListEmptyMessage(fListEmptyMessage);

		// Register the list of available tasks with the collector
		fApplicationCollector.registerList(flstAvailableTasks);

		// Now load into the list
		fApplicationCollector.applicationTasksToManagerList();

		// Activate starts the selected task in the normal mode, and 'I' starts it in the
		// alternative mode.
		flstAvailableTasks.addEventListener(new SEventListenerAdapter(flstAvailableTasks) {

			public void activate(SKeyEvent sKeyEvent) {
				// While starting is disabled, input is ignored silently, with no spoken feedback.
				if (!SApplicationParametersTransfer.isStartEnabled()) {
					return;
				}
				// On an empty list, the explanation is spoken instead of starting anything.
				if (flstAvailableTasks.getSize() == 0) {
					TCTTSHub.speakAlways(fListEmptyMessage);
					return;
				}
				fApplicationCollector.startApplication(flstAvailableTasks.getItemCaption(), TCExtendedConfigProduct
						.getManagerApplicationStartModeActivate(), null);
				// The started task moves to the top, so recently used tasks come first.
				flstAvailableTasks.moveCurrentItemToFirst();
			}

			/**
			 * Start the current task with the alternative start mode on the 'I' function
			 */
			public void keyAfter(SKeyEvent keyEvent) {
				if (!SApplicationParametersTransfer.isStartEnabled()) {
					return;
				}
				// A null key event is ignored before the list is checked.
				if (keyEvent == null) {
					return;
				}
				if (flstAvailableTasks.getSize() == 0) {
					TCTTSHub.speakAlways(fListEmptyMessage);
					return;
				}
				// Only the 'I' function starts a task here; other keys do nothing.
				if (keyEvent.function == 'I') {
					fApplicationCollector.startApplication(flstAvailableTasks.getItemCaption(), TCExtendedConfigProduct
							.getManagerApplicationStartModeActivateE(), null);
					flstAvailableTasks.moveCurrentItemToFirst();
				}
			}
		});

		addControl(flstAvailableTasks);
	}
}
