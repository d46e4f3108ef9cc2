/*
 * Measures wall-clock milliseconds from start() to stop(); a zero stop time means still running,
 * so toString reports the time so far.
 */
package core.utilities;

public class Stopwatch
{
	private long	fStartTime;
	private long	fStopTime;

	public void start()
	{
		fStartTime = System.currentTimeMillis();
		fStopTime = 0;
	}

	public void stop()
	{
		fStopTime = System.currentTimeMillis();
	}

	public String toString()
	{
		long end = (fStopTime == 0) ? System.currentTimeMillis() : fStopTime;
		return "Elapsed time: " + (end - fStartTime) + " ms";
	}
}
