package sh.essip.handler;

import hrpc.common.HRTransportInterface;

import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import log.common.CascadingLoggerInterface;

/**
 * SSIP client (speech-dispatcher's protocol plus the speech server's additions) over an
 * hrpc transport. Commands block until their reply; replies are read by the SocketInputHandler
 * thread, events (7xx) are handed to the listeners on their own thread.
 */
public class JSSIP {
	/**
	 * Each command waits at most 10 seconds for its reply.
	 */
	private static final long REPLY_TIMEOUT_MILLISECONDS = 10000;

	private CascadingLoggerInterface log;
	private HRTransportInterface fTransport;
	private PrintStream fOutput;
	private volatile boolean fConnected = false;
	/**
	 * Holds either a JSSIPResponse or an SSIPException; transact tells them apart with instanceof.
	 */
	private final BlockingQueue<Object> fReplies = new LinkedBlockingQueue<Object>();
	private final List<SSIPEventListener> fListeners = new CopyOnWriteArrayList<SSIPEventListener>();
	/**
	 * A single daemon thread hands events out in arrival order, keeps slow listeners off the
	 * reader thread, and does not keep the JVM alive.
	 */
	private final ExecutorService fEventThread = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable runnable) {
			Thread thread = new Thread(runnable, "SSIP events");
			thread.setDaemon(true);
			return thread;
		}
	});

	public JSSIP(HRTransportInterface transport, CascadingLoggerInterface logger) throws IOException {
		this.log = logger.clone(JSSIP.class);
		this.fTransport = transport;
		transport.open();
		this.fOutput = transport.getStdout();
		// Set before the reader starts, so an EOF that arrives at once is not overwritten to true.
		this.fConnected = true;
		new SocketInputHandler(this, transport.getStdin());
	}

	/* called by the SocketInputHandler */

	void gotResponse(JSSIPResponse response) {
		this.fReplies.add(response);
	}

	void gotEvent(JSSIPResponse response) {
		final SSIPEvent event = new SSIPEvent(response);
		this.fEventThread.execute(new Runnable() {
			@Override
			public void run() {
				for (SSIPEventListener listener : fListeners) {
					listener.ssipEvent(event);
				}
			}
		});
	}

	void gotEOF() {
		this.fConnected = false;
		// Queued as a reply so a command waiting in transact wakes up and throws it instead of
		// timing out.
		this.fReplies.add(new SSIPNoConnectionException("connection closed by the SSIP server"));
	}

	void gotException(Exception exception) {
		this.fConnected = false;
		this.fReplies.add(new SSIPNoConnectionException(exception));
	}

	/* sending */

	private synchronized JSSIPResponse transact(String command) throws SSIPException {
		if (!this.fConnected) {
			throw new SSIPNoConnectionException("not connected to the SSIP server");
		}
		// drop replies left over from a command that timed out
		this.fReplies.clear();
		this.fOutput.print(command + "\r\n");
		this.fOutput.flush();
		// PrintStream swallows IOException, so checkError is the only sign that the write failed.
		if (this.fOutput.checkError()) {
			this.fConnected = false;
			throw new SSIPNoConnectionException("cannot write to the SSIP server");
		}
		Object reply;
		try {
			reply = this.fReplies.poll(REPLY_TIMEOUT_MILLISECONDS, TimeUnit.MILLISECONDS);
		} catch (InterruptedException ex) {
			// Restores the interrupt flag that poll cleared.
			Thread.currentThread().interrupt();
			throw new SSIPNotReadyException(ex);
		}
		if (reply == null) {
			// Only the first line, so the text of a SPEAK data block is not copied into the
			// message.
			throw new SSIPNotReadyException("no reply from the SSIP server to " + firstLine(command));
		}
		if (reply instanceof SSIPException) {
			throw (SSIPException) reply;
		}
		return (JSSIPResponse) reply;
	}

	private JSSIPResponse command(String command) throws SSIPException {
		JSSIPResponse response = transact(command);
		if (response.isError()) {
			throw new SSIPException(firstLine(command) + ": " + response);
		}
		return response;
	}

	/* an addition of the speech server: null when this server does not know it */
	private JSSIPResponse extension(String command) throws SSIPException {
		JSSIPResponse response = transact(command);
		if (response.isError()) {
			this.log.debug(command + " not supported by this SSIP server: " + response);
			return null;
		}
		return response;
	}

	private static String firstLine(String command) {
		int end = command.indexOf('\r');
		return end < 0 ? command : command.substring(0, end);
	}

	private static String onOff(boolean mode) {
		return mode ? "on" : "off";
	}

	private static ID messageID(JSSIPResponse response) {
		// Throws IndexOutOfBoundsException if the reply has no data lines.
		return new ID(response.getData().get(0));
	}

	/* connection */

	public void setClientName(String name) throws SSIPException {
		command("SET self CLIENT_NAME " + name);
	}

	public void setNotifyEnd(boolean mode) throws SSIPException {
		command("SET self NOTIFICATION END " + onOff(mode));
	}

	public void setNotifyCancel(boolean mode) throws SSIPException {
		command("SET self NOTIFICATION CANCEL " + onOff(mode));
	}

	public void addSSIPEventListener(SSIPEventListener listener) {
		this.fListeners.add(listener);
	}

	public ID getClientID() throws SSIPException {
		return messageID(command("HISTORY GET CLIENT_ID"));
	}

	public void quit() throws SSIPException {
		try {
			command("QUIT");
		} finally {
			this.fConnected = false;
			this.fEventThread.shutdown();
			try {
				this.fTransport.close();
			} catch (IOException ex) {
				this.log.debug("closing the SSIP transport: " + ex);
			}
		}
	}

	/* speaking */

	public synchronized ID speak(String text) throws SSIPException {
		command("SPEAK");
		StringBuilder data = new StringBuilder();
		// The -1 keeps trailing empty lines; "a\n.b" is sent as "a\r\n..b\r\n." plus the final
		// "\r\n".
		for (String line : text.split("\r\n|\n|\r", -1)) {
			// a line starting with a dot is sent with the dot doubled
			if (line.startsWith(".")) {
				data.append('.');
			}
			data.append(line).append("\r\n");
		}
		// A lone dot ends the data block; transact appends the closing "\r\n".
		data.append('.');
		return messageID(command(data.toString()));
	}

	public ID character(String character) throws SSIPException {
		// A single space is sent as the word "space".
		return messageID(command("CHAR " + (character.equals(" ") ? "space" : character)));
	}

	public ID key(String key) throws SSIPException {
		return messageID(command("KEY " + key));
	}

	public void pause() throws SSIPException {
		command("PAUSE self");
	}

	public void resume() throws SSIPException {
		command("RESUME self");
	}

	public void stop() throws SSIPException {
		command("STOP self");
	}

	public void cancel() throws SSIPException {
		command("CANCEL self");
	}

	/* engines and voices */

	public List<String> listOutputModules() throws SSIPException {
		return command("LIST OUTPUT_MODULES").getData();
	}

	public void setOutputModule(String module) throws SSIPException {
		command("SET self OUTPUT_MODULE " + module);
	}

	/* "name language variant", separated by spaces */
	public List<String> listSynthesisVoices() throws SSIPException {
		List<String> voices = new ArrayList<String>();
		for (String voice : command("LIST SYNTHESIS_VOICES").getData()) {
			voices.add(voice.replace('\t', ' '));
		}
		return voices;
	}

	/* "default" is the program's name of the engine's own voice: the first listed */
	public void setSynthesisVoice(String voice) throws SSIPException {
		// Takes the name before the first tab, so "name\tlang\tvariant" gives "name"; throws if no
		// voices are listed.
		if (voice.equals("default")) voice = command("LIST SYNTHESIS_VOICES").getData().get(0).split("\t")[0];
		command("SET self SYNTHESIS_VOICE " + voice);
	}

	public List<String> listVoices() throws SSIPException {
		return command("LIST VOICES").getData();
	}

	/* a voice type replaces the chosen voice (speech-dispatcher 0.11's generic module then may lose the
	   voice's name): the "default" variant leaves the voice */
	public void setVoice(String voiceType) throws SSIPException {
		if (!voiceType.equals("default")) command("SET self VOICE_TYPE " + voiceType);
	}

	/* parameters */

	public void setPriority(String priority) throws SSIPException {
		command("SET self PRIORITY " + priority);
	}

	public void setLanguage(String languageCode) throws SSIPException {
		command("SET self LANGUAGE " + languageCode);
	}

	public void setPitch(int pitch) throws SSIPException {
		command("SET self PITCH " + pitch);
	}

	public void setRate(int rate) throws SSIPException {
		command("SET self RATE " + rate);
	}

	public void setVolume(int volume) throws SSIPException {
		command("SET self VOLUME " + volume);
	}

	public void setPunctuations(String level) throws SSIPException {
		command("SET self PUNCTUATION " + level);
	}

	/* none, spell and icon are SSIP's; other modes (pitch, pitchLevel=n) are the speech server's */
	public void setCaptionLetterRecognition(String mode) throws SSIPException {
		if (mode.equals("none") || mode.equals("spell") || mode.equals("icon")) {
			command("SET self CAP_LET_RECOGN " + mode);
		} else {
			extension("SET self CAP_LET_RECOGN " + mode);
		}
	}

	public void setSpelling(boolean mode) throws SSIPException {
		command("SET self SPELLING " + onOff(mode));
	}

	public void setSsml(boolean mode) throws SSIPException {
		command("SET self SSML_MODE " + onOff(mode));
	}

	/* the speech server's additions */

	public void setNotifyAudioAvailable(boolean mode) throws SSIPException {
		extension("SET self NOTIFICATION AUDIO_AVAILABLE " + onOff(mode));
	}

	public void setRateBoost(boolean mode) throws SSIPException {
		extension("SET self RATE_BOOST " + onOff(mode));
	}

	public void setSilenceBeforeMessage(int milliseconds) throws SSIPException {
		extension("SET self SILENCE_BEFORE_MESSAGE " + milliseconds);
	}

	public String getEngineFactoryProperty(String engineIdentifier, String key) throws SSIPException {
		JSSIPResponse response = extension("GET ENGINE_FACTORY_PROPERTY " + engineIdentifier + " " + key);
		return (response == null || response.getData().isEmpty()) ? null : response.getData().get(0);
	}

	public void setMessageData(boolean mode) throws SSIPException {
		extension("SET self MESSAGE_DATA " + onOff(mode));
	}

	public String getMessageData(String type, String identifier) throws SSIPException {
		JSSIPResponse response = extension("GET MESSAGE_DATA " + type + " " + identifier);
		return (response == null || response.getData().isEmpty()) ? null : response.getData().get(0);
	}
}
