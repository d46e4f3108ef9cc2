/*
 * Callback the shared emulator uses to end an emulated press on a key.
 */
package dalneNix.swing.touch;

public interface SMouceEventManipulatorInterface {
	public void processMouseReleased();
}
