package dalneNix.swing;

import java.util.Timer;
import java.util.TimerTask;

/**
 * An operation that runs its action once after a delay. Starting it again restarts the delay;
 * cancelling it stops a pending action.
 */
public abstract class TimedOperation {

	/**
	 * One daemon timer thread, shared by all operations, which never keeps the JVM alive. Actions
	 * run on it one after another, so a slow action delays the others.
	 */
	private static final Timer fTimer = new Timer("dalneNix-timed-operation", true);

	private TimerTask fTask;

	public abstract void action();

	public synchronized void start(int milliseconds) {
		// Cancelling first makes a restart replace the pending action instead of adding a second
		// one.
		cancel();
		fTask = new TimerTask() {
			@Override
			public void run() {
				try {
					action();
				} catch (RuntimeException e) {
					// an action failing must not stop the shared timer of the other operations
					e.printStackTrace();
				}
			}
		};
		fTimer.schedule(fTask, milliseconds);
	}

	/**
	 * An action that is already running is not interrupted; only a pending one is stopped.
	 */
	public synchronized void cancel() {
		if (fTask != null) {
			fTask.cancel();
			fTask = null;
		}
	}
}
