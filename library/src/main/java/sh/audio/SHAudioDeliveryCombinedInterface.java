/*
 * Declares the calls a combined audio output offers: open, start, stop and close for its
 * lifecycle, write, flush and drain for sample bytes, speak and cancel notices, a settable count
 * of written bytes, mute and gain.
 */
package sh.audio;

public interface SHAudioDeliveryCombinedInterface {
	public void open() throws SHAudioDeliveryException;
	public void close() throws SHAudioDeliveryException;
	public void start() throws SHAudioDeliveryException;
	public void stop() throws SHAudioDeliveryException;
	public int available();
	public void write(byte[] samples) throws SHAudioDeliveryException;
	public void flush() throws SHAudioDeliveryException;
	public void drain() throws SHAudioDeliveryException;
	public void indicateSpeak(String message);
	public void indicateCancel();
	/**
	 * Callers keep this count themselves, resetting it per message and adding each written length.
	 */
	public void setTotalWritten(int totalWritten);
	public int getTotalWritten();
	public void setMute(boolean status);
	public void setGain(float gain);
}
