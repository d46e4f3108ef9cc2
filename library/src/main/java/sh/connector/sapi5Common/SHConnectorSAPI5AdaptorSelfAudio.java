/*
 * Adapts a SAPI5 COM wrapper to the engine connector interface by delegating to one
 * SHSAPI5ComWrapperSelfAudio held in fSCW, with every wrapper call but setProperty and isAvailable
 * catching and logging failures. cancel only raises fCancelRequired and wakes a background thread
 * started in the constructor; that thread calls cancelAll, so callers never block on it. The
 * thread and cancel share the flag under this object's monitor. initialize must have created fSCW
 * before cancellation or any other engine call can reach it.
 */
package sh.connector.sapi5Common;

import log.common.CascadingLoggerInterface;

import sh.connections.SHAudioDataHandlerInterface;
import sh.connections.SHCustomeHandlersInterface;
import sh.connections.SHEngineConnectorInterface;
import sh.connections.SHEventsListenerInterface;

public class SHConnectorSAPI5AdaptorSelfAudio implements SHEngineConnectorInterface, Runnable {

	private CascadingLoggerInterface log;

	// constants
	private static final String VOICE_IDENTIFIER_DEFAULT = "Microsoft";

	// variables
	private SHSAPI5ComWrapperSelfAudio fSCW;
	private String fPunctuationLevel = "none";
	private String[] fVoiceIdentifiersCache;
	/**
	 * Runs run() for the adapter's whole life; it is started in the constructor before initialize,
	 * so it may wait while fSCW is still null.
	 */
	private Thread fCancelThread;

	public SHConnectorSAPI5AdaptorSelfAudio(CascadingLoggerInterface logger) {
		log = logger.clone(SHConnectorSAPI5AdaptorSelfAudio.class);

		fCancelThread = new Thread(this);
		// Naming the thread after the class makes it identifiable among running threads.
		fCancelThread.setName(SHConnectorSAPI5AdaptorSelfAudio.class.getName());
		fCancelThread.start();
	}

	/**
	 * Builds the wrapper in a local and stores it only after its initialize returns, so a failing
	 * start leaves fSCW null and a later call retries; an existing wrapper is kept.
	 */
	public boolean initialize() {
		try {
			if (fSCW == null) {
				SHSAPI5ComWrapperSelfAudio scw = new SHSAPI5ComWrapperSelfAudio(log);
				scw.initialize();
				fSCW = scw;
			}

			return true;
		} catch (Exception ex) {
			log.error("Error in initialize method:\n" + ex);
			return false;
		}
	}

	public boolean close() {
		try {
			if (fSCW != null) {
				// fSCW is cleared only after close succeeds; if close throws, the field keeps the
				// wrapper and false is returned.
				fSCW.close();
				fSCW = null;
			}

			return true;
		} catch (Exception ex) {
			log.error("Error in close method:\n" + ex);
			return false;
		}
	}

	/**
	 * Starts the engine lazily when no wrapper exists; the result of initialize is discarded.
	 */
	public void checkEngine() {
		if (fSCW == null) {
			initialize();
		}
	}

	public String[] getEngineIdentifiers() {
		String[] engineIdentifiers = { "sapi5c" };
		return engineIdentifiers;
	}

	public boolean selectEngine(String engineIdentifier) {
		return true;
	}

	public String[] getVoiceIdentifiers() {
		try {
			// The cache is filled on the first successful call and kept across close and
			// initialize; a null result or a failure leaves it null, so the wrapper is asked
			// again.
			if (fVoiceIdentifiersCache == null) {
				fVoiceIdentifiersCache = fSCW.getAllVoicesWithLanguageCode();
			}

			return fVoiceIdentifiersCache;
		} catch (Exception ex) {
			log.error("Error in getVoiceIdentifiers method:\n" + ex);
			return null;
		}
	}

	public boolean selectVoice(String voiceIdentifier) {
		try {
			// Strips a trailing pair of letter-only words, so "Alpha Beta en US" becomes "Alpha
			// Beta", then maps "default" in any case to VOICE_IDENTIFIER_DEFAULT.
			voiceIdentifier = voiceIdentifier.replaceAll(" [a-zA-Z]+ [a-zA-Z]+$", "");
			if (voiceIdentifier.equalsIgnoreCase("default")) {
				voiceIdentifier = VOICE_IDENTIFIER_DEFAULT;
			}

			return fSCW.setVoice(voiceIdentifier);
		} catch (Exception ex) {
			log.error("Error in selectVoice method:\n" + ex);
			return false;
		}
	}

	public String[] getVariantIdentifiers() {
		return new String[0];
	}

	public boolean selectVariant(String variantIdentifier) {
		return true;
	}

	/**
	 * messageIdentifier is not used; the text goes to the private overload.
	 */
	public boolean speak(int messageIdentifier, String message, boolean speakSync) {
		try {
			return speak(message, speakSync);
		} catch (Exception ex) {
			log.error("Error in speakMessage method:\n" + ex);
			return false;
		}
	}

	private boolean speak(String message, boolean speakSync) {
		try {
			// Entities are decoded and then every & is re-escaped, so "a &lt; b & c" becomes "a <
			// b &amp; c"; the bracket steps then give "a &lt; b &amp; c" without escaping twice.
			if (message.contains("&")) {
				message = message.replaceAll("&[lL][tT];", "<");
				message = message.replaceAll("&[gG][tT];", ">");
				message = message.replaceAll("&[aA][mM][pP];", "&");

				if (message.contains("&")) {
					message = message.replaceAll("&", "&amp;");
				}
			}

			if (message.contains("<")) {
				message = message.replaceAll("<", "&lt;");
			}
			if (message.contains(">")) {
				message = message.replaceAll(">", "&gt;");
			}

			String stringOut = message;
			fSCW.speak(stringOut);

			// With speakSync the call blocks in waitUntilDone; otherwise it returns right after
			// fSCW.speak.
			if (speakSync) {
				fSCW.waitUntilDone();
			}

			return true;
		} catch (Exception ex) {
			log.error("Error in speak method:\n" + ex);
			return false;
		}
	}

	public boolean pause() {
		try {
			fSCW.pause();
			return true;
		} catch (Exception ex) {
			log.error("Error in pause method:\n" + ex);
			return false;
		}
	}

	public boolean resume() {
		try {
			fSCW.resume();
			return true;
		} catch (Exception ex) {
			log.error("Error in resume method:\n" + ex);
			return false;
		}
	}

	/**
	 * Returns at once after setting the flag and waking the waiting thread on the monitor that run
	 * waits on; true means the request was signalled, not that speech has stopped.
	 */
	public boolean cancel() {
		try {
			fCancelRequired = true;

			synchronized (this) {
				this.notifyAll();
			}

			return true;
		} catch (Exception ex) {
			log.error("Error in cancel method:\n" + ex);
			return false;
		}
	}

	public boolean setPitch(float pitch) {
		try {
			// Divides by ten and truncates toward zero, so 55 gives 5 and -15 gives -1; setRate
			// scales the same way.
			int ttsPitch = (int) (pitch / 10f);
			fSCW.pitch(ttsPitch);
			return true;
		} catch (Exception ex) {
			log.error("Error in setPitch: " + ex);
		}

		return false;
	}

	public boolean setRate(float rate) {
		try {
			int ttsRate = (int) (rate / 10f);
			fSCW.rate(ttsRate);
			return true;
		} catch (Exception ex) {
			log.error("Error in setRate: " + ex);
		}

		return false;
	}

	public boolean selectLanguage(String languageCode) {
		return true;
	}

	public boolean setVolume(float volume) {
		try {
			// Truncated rather than rounded and not scaled, so 80.7 becomes 80.
			fSCW.volume((int) volume);
			return true;
		} catch (Exception ex) {
			log.error("Error in setVolume: " + ex);
		}

		return false;
	}

	/**
	 * Answers fixed capability flags; only the punctuation level varies, and unknown or null keys
	 * give null.
	 */
	public String getProperty(String key) {
		if (key == null) {
			return null;
		}

		if (key.equals("engine.supports.speak.sync")) {
			return "true";
		} else if (key.equals("engine.requires.isolation.restart")) {
			return "true";
		} else if (key.equals("engine.supports.punctuation")) {
			return "true";
		} else if (key.equals("engine.punctuation.level")) {
			return fPunctuationLevel;
		} else if (key.equals("engine.supports.pause.resume")) {
			return "true";
		} else if (key.equals("engine.supports.ssml")) {
			return "false";
		} else if (key.equals("engine.supports.audio.data")) {
			return "false";
		} else if (key.equals("engine.identifier.default")) {
			return "sapi5c";
		}

		return null;
	}

	public boolean setProperty(String key, String value) {
		if (key == null || value == null) {
			return false;
		}

		if (key.equals("engine.punctuation.level")) {
			// Any of some, most or all turns punctuation on and is stored as "some"; every other
			// value turns it off as "none". Other keys return false.
			if (value.equals("some") || value.equals("most") || value.equals("all")) {
				fSCW.setPunctuation(true);
				fPunctuationLevel = "some";
			} else {
				fSCW.setPunctuation(false);
				fPunctuationLevel = "none";
			}

			return true;
		}

		return false;
	}

	/**
	 * No events listener, audio data handler or custom handlers are accepted; each of these
	 * setters reports false.
	 */
	public boolean setEventsListener(SHEventsListenerInterface eventsListener) {
		return false;
	}

	public boolean setAudioDataHandler(SHAudioDataHandlerInterface audioDataHandler) {
		return false;
	}

	public boolean setCustomeHandlers(SHCustomeHandlersInterface customeHandlers) {
		return false;
	}

	/**
	 * Static check delegated to the wrapper; it needs no instance.
	 */
	public static boolean isAvailable(CascadingLoggerInterface logger) {
		return SHSAPI5ComWrapperSelfAudio.isAvailable(logger);
	}

	// Speech Cancelling Thread
	private boolean fCancelRequired = true;

	/**
	 * Loops forever: it clears the flag, waits until cancel sets it, then calls cancelAll outside
	 * the lock so cancel is not held up. Any exception, such as one from fSCW still being null, is
	 * logged and the loop continues.
	 */
	@Override
	public void run() {
		while (true) {
			try {
				fCancelRequired = false;

				synchronized (this) {
					// Checking the flag in a loop keeps a spurious wakeup from triggering a
					// cancel.
					while (!fCancelRequired) {
						this.wait();
					}
				}

				fSCW.cancelAll();
			} catch (Exception ex) {
				log.error("Error in run meghod:\n" + ex);
			}
		}
	}

}
