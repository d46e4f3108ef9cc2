package core.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/**
 * The watchdog: each record() starts the quiet period again on a new timer (the previous one is cancelled) and
 * cancel() stops it, so no shutdown follows. The period is fixed at 60 s with no shorter path, so the shutdown
 * when it elapses is not run here; the timers are seen through their threads.
 */
public class TCWatchdogTest {

	/**
	 * java.util.Timer names its threads "Timer-" plus a number, so this is how the watchdog's
	 * timers are found.
	 */
	private static Set<Thread> timerThreads() {
		Set<Thread> threads = new HashSet<Thread>();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().startsWith("Timer-") && thread.isAlive()) {
				threads.add(thread);
			}
		}
		return threads;
	}

	/**
	 * Exactly one thread must have appeared since the snapshot "before", otherwise the assertion
	 * fails.
	 */
	private static Thread newTimerThread(Set<Thread> before) {
		Set<Thread> threads = timerThreads();
		threads.removeAll(before);
		assertEquals(1, threads.size());
		return threads.iterator().next();
	}

	@Test
	public void recordRestartsQuietPeriodAndCancelStopsIt() throws Exception {
		TCWatchdog watchdog = new TCWatchdog(null);
		watchdog.cancel();                                  // nothing recorded yet: nothing to cancel

		Set<Thread> before = timerThreads();
		watchdog.record("tc-bst-library", "Service starting");
		Thread first = newTimerThread(before);

		watchdog.record("tc-bst-library", "Service started");
		// Waits up to 5 s for the cancelled timer's thread to end.
		first.join(5000);
		assertFalse(first.isAlive());                       // the earlier quiet period is cancelled
		// Reusing the same snapshot only works because the first timer thread has already exited.
		Thread second = newTimerThread(before);

		watchdog.cancel();
		second.join(5000);
		assertFalse(second.isAlive());
	}
}
