package main.kernal;

import core.TCOperationInterface;

/**
 * Runs an operation after a delay in ms; cancel() ends a wait that has no time-out of its own.
 */
public interface SDelayedOperationInterface
{	
	/**
	 * Start a delayed operation: wait for delay milliseconds, then perform the operation
	 * 
	 * @param delay The delay time in ms
	 * @param operation The operation performed
	 * @param type The operation type
	 * @param nextOperation The next operation to be actioned after the timer period expires
	 * @param operationName The operation name
	 * @param nextOperationCancel true if the operation is cancelled during wait state
	 */
	public void action(int delay, TCOperationInterface operation, char type, char nextOperation, String operationName, boolean nextOperationCancel);
	
	/**
	 * External force stopping of application blocking if a time out is not provided
	 */
	public void cancel();
}
