package sh.connector.sapi5;

import core.utilities.StackTrace;

import log.common.CascadingLoggerInterface;

import sh.connections.SHAudioDataHandlerInterface;
import sh.connections.SHCustomeHandlersInterface;
import sh.connections.SHEngineConnectorInterface;
import sh.connections.SHEventsListenerInterface;

/**
 * Adaptor to SAPI5, delivering the synthesized speech as audio data.
 */
public class SHConnectorSAPI5AdaptorAudioPlugin implements
        SHEngineConnectorInterface {
	private CascadingLoggerInterface log;
	

    private static final String VOICE_IDENTIFIER_DEFAULT = "Microsoft";
    private static final int SINGLE_CHAR_InCREASED_TTS_RATE = 5;

    private SHSAPI5ComWrapperAudioPlugin fSCW;

    // 'none' means no punctuation
    private String fPunctuationLevel = "none";

    private String[] fVoiceIdentifiersCache;

    private SHAudioDataHandlerInterface fAudioDataHandler;

    private int fTTSRate = 0;
    private int fTTSSingleCharRate = 0;
    private boolean fSingleCharMode = false;

    /**
     * Constructor for the audio plugin.
     */
    public SHConnectorSAPI5AdaptorAudioPlugin(CascadingLoggerInterface logger) {
    	this.log = logger.clone(SHConnectorSAPI5AdaptorAudioPlugin.class);
    }

    /**
     * Initialization method. This method initializes the engine.
     */
    public boolean initialize() {
        try {
            // create speech wrapper and initialize it if it is not created already
            if (fSCW == null) {
                SHSAPI5ComWrapperAudioPlugin scw = new SHSAPI5ComWrapperAudioPlugin(log);
                // fSCW is assigned only after initialize() succeeds, so a failed start leaves it
                // null and checkEngine() tries again.
                scw.initialize();
                fSCW = scw;
                // This must run after fSCW is set, so that a handler given before the wrapper
                // existed is passed on to it.
                setAudioDataHandler(fAudioDataHandler);
            }
            return true;
        } catch (Exception ex) {
            log.error("Error in initialize method:\n"
                    + ex);
            return false;
        }
    }

    /**
     * Closes the engine. The initialize method can be invoked again after
     * calling this method.
     */
    public boolean close() {
        try {
            if (fSCW != null) {
                fSCW.close();
                // Clearing the wrapper lets initialize() create a new one. If close() throws, the
                // old wrapper is kept.
                fSCW = null;
            }
            return true;
        } catch (Exception ex) {
            log.error("Error in close method:\n"
                    + ex);
            return false;
        }
    }

    /**
     * Make sure the engine is initialized. If it's not, the method
     * initializes it.
     */
    public void checkEngine() {
        if (fSCW == null)
            initialize();
    }

    /**
     * Get a list of available engine identifiers. We always have a single TTS
     * engine, so we implement a hard coded String array.
     */
    public String[] getEngineIdentifiers() {
        String[] engineIdentifiers = {"sapi5"};
        return engineIdentifiers;
    }

    /**
     * Select a spesific engine by identifier. We always have a single TTS
     * engine, so we implement a hard coded true (=TTS engine selected).
     */
    public boolean selectEngine(String engineIdentifier) {
        // we do not use an engine identifier, so we always return true.
        return true;
    }

    /**
     * Returns the list of voice identifiers. We invoke the
     * SHSAPI5ComWrapperAudioPlugin class to do the job.
     */
    public String[] getVoiceIdentifiers() {
        try {
            // The cache is never cleared, not even by close(). Without a wrapper the call fails
            // and returns null, and the cache stays empty so a later call tries again.
            if (fVoiceIdentifiersCache == null)
                fVoiceIdentifiersCache = fSCW.getAllVoicesWithLanguageCode();
            return fVoiceIdentifiersCache;
        } catch (Exception ex) {
            log.error("Error in getVoiceIdentifiers method:\n" + ex);
            return null;
        }
    }

    public boolean selectVoice(String voiceIdentifier) {
        try {
        	// remove language codes from the UI names
        	voiceIdentifier = voiceIdentifier.replaceAll(" [a-zA-Z]+ [a-zA-Z]+$", "");
            if (voiceIdentifier
                    .equalsIgnoreCase("default")) {
                // 'default' is not a native concept..
                voiceIdentifier = VOICE_IDENTIFIER_DEFAULT;
            }
            // A null identifier fails in the replace above and returns false.
            return fSCW.setVoice(voiceIdentifier);
        } catch (Exception ex) {
            log.error("Error in selectVoice method:\n"
                    + ex);
            return false;
        }
    }

    /**
     * Returns the list of variant identifiers. We always have a single variant,
     * so we implement a hard coded empty String array.
     */
    public String[] getVariantIdentifiers() {
        return new String[0];
    }

    /**
     * Select a spesific variant by identifier. We always have a single variant,
     * so we implement a hard coded true (=variant selected).
     */
    public boolean selectVariant(String variantIdentifier) {
        // we do not use a variant identifier, so we always return true.
        return true;
    }

    /**
     * Speak an utterance. Single characters are spoken at an increased rate.
     */
    public boolean speak(int messageIdentifier, String message,
            boolean speakSync) {
        try {
            if (message.length() == 1) {
                // The wrapper rate is changed only when switching between single-character and
                // longer messages, and fSingleCharMode records which of the two rates is applied.
                // An empty message counts as a longer one, and a null message fails here and
                // returns false.
                if (!fSingleCharMode) {
                    // setting rate for single char..
                    fSCW.rate(fTTSSingleCharRate);
                }
                fSingleCharMode = true;
            } else {
                if (fSingleCharMode) {
                    // setting back rate
                    fSCW.rate(fTTSRate);
                }
                fSingleCharMode = false;
            }

            return speak(message, speakSync);

        } catch (Exception ex) {
            log.error("Error in speakMessage method:\n"
                    + ex);
            return false;
        }
    }

    /**
     * Escapes the message for the engine, speaks it and processes the
     * resulting audio.
     */
    private boolean speak(String message, boolean speakSync) {
        try {
        	// for XML like strings we need to replace the < and > with the HTML entities:

        	// first we replace the HTML entities (if any) with the '<', '>' or '&' characters. So '&lt;' becomes '<', '&gt;' become '>' and '&amp;' become '&':
        	if (message.contains("&")) {
        		// replacing 'lt' entity with '<':
        		message = message.replaceAll("&[lL][tT];","<");
        		// replacing 'gt' entity with '>':
        		message = message.replaceAll("&[gG][tT];",">");
        		// replacing 'amp' entity with '&':
        		message = message.replaceAll("&[aA][mM][pP];","&");

        		// we replace all remaining '&' occurances with '&amp;':
        		if (message.contains("&")){        		
        			// This '&' escaping must run before '<' and '>' are escaped, since those
        			// replacements add '&' characters that must stay as they are.
        			message = message.replaceAll("&","&amp;");
        		}
        	}

    		// we escape the < and > with entities:
    		if (message.contains("<")){        		
    			message = message.replaceAll("<","&lt;");
    		}
    		if (message.contains(">")){        		
    			message = message.replaceAll(">","&gt;");
    		}
        	
            // The text is queued first, and the audio it produced is then handed to the audio data
            // handler by processAudio().
            fSCW.speak(message);
            fSCW.processAudio();
        } catch (Exception ex) {
            log.error("Error in speak method:\n" + StackTrace.stackToString(ex));
            return false;
        }
        return true;
    }

    /**
     * Pause utterance.
     */
    public boolean pause() {
        try {
            // Without a wrapper this call fails, and false is returned.
            fSCW.pause();
        } catch (Exception ex) {
            log.error("Error in pause method:\n"
                    + ex);
            return false;
        }
        return true;
    }

    /**
     * Resume utterance.
     */
    public boolean resume() {
        try {
            fSCW.resume();
        } catch (Exception ex) {
            log.error("Error in resume method:\n"
                    + ex);
            return false;
        }
        return true;
    }

    /**
     * Cancels all utterances in queue. We invoke the cancelAll method of the
     * SAPI5 wrapper.
     */
    public boolean cancel() {
        try {
            // When the engine is not initialized there is nothing to cancel, and true is returned.
            if (fSCW != null)
                fSCW.cancelAll();
        } catch (Exception ex) {
            log.error("Error in cancel method:\n"
                    + ex);
            return false;
        }
        return true;
    }

    /**
     * Sets the engine pitch.
     */
    public boolean setPitch(float pitch) {
        try {
            // the given value is scaled down by ten for the engine
            int ttsPitch = (int) (pitch / 10);
            fSCW.pitch(ttsPitch);
        } catch (Exception ex) {
            log.error("Error in setPitch: " + ex);
            return false;
        }

        return true;
    }

    /**
     * Sets the engine rate.
     */
    public boolean setRate(float rate) {
        try {
            // the given value is scaled down by ten for the engine
            fTTSRate = (int) (rate / 10);

            // we increase the rate for single chars:
            if (fTTSRate > 0) {
                fTTSSingleCharRate = fTTSRate + SINGLE_CHAR_InCREASED_TTS_RATE;
                if (fTTSSingleCharRate > 10) {
                    fTTSSingleCharRate = 10;
                }
            } else {
                fTTSSingleCharRate = 0;
            }
            fSCW.rate(fTTSRate);
        } catch (Exception ex) {
            log.error("Error in setRate: " + ex);
            return false;
        }
        return true;
    }

    public boolean selectLanguage(String languageCode) {
        return true;
    }

    /**
     * Sets the engine volume.
     */
    public boolean setVolume(float volume) {
        try {
            // The volume is passed unscaled, with any fraction dropped.
            fSCW.volume((int) volume);
        } catch (Exception ex) {
            log.error("Error in setVolume: " + ex);
            return false;
        }
        return true;
    }

    /**
     * Get the engine property based on the property name
     */
    public String getProperty(String key) {
        try {
            if (key == null)
                return null;

            if (key.equals("engine.supports.speak.sync"))
                return "true";

            if (key
                    .equals("engine.requires.isolation.restart")) {
                return "true";
            }

            // whether the engine supports punctuation as an option
            if (key
                    .equals("engine.supports.punctuation"))
                return "true";

            if (key
                    .equals("engine.punctuation.level"))
                return fPunctuationLevel;

            // does the engine support pause and resume options
            if (key
                    .equals("engine.supports.pause.resume"))
                return "true";

            if (key.equals("engine.supports.ssml"))
                return "false";

            if (key
                    .equals("engine.supports.audio.data"))
                return "true";

            if (key
                    .equals("engine.sample.rate")) {
                // This needs the wrapper. Without it the error is logged and null is returned.
                return Integer.toString(fSCW.getSampleRate());
            }

            if (key
            		.equals("engine.identifier.default")) {
                return "sapi5";
            }

        } catch (Exception ex) {
            log.error("Error in getProperty method:\n"
                    + StackTrace.stackToString(ex));
        }
        // An unknown key gives null.
        return null;
    }

    public boolean setProperty(String key, String value) {
        try {
            if (key == null || value == null)
                return false;

            if (!key
                    .equals("engine.punctuation.level"))
                return false;

            // "some", "most" and "all" all turn punctuation on and are stored as "some". Any other
            // value turns it off. The level is stored only after the wrapper call succeeds.
            if (value.equals("some")
                    || value.equals("most")
                    || value.equals("all")) {
                // we set Punctuation to true for some, most or all...
                fSCW.setPunctuation(true);
                fPunctuationLevel = "some";
            } else {
                fSCW.setPunctuation(false);
                fPunctuationLevel = "none";
            }
        } catch (Exception ex) {
            log.error("Error in setProperty method:\n"
                    + StackTrace.stackToString(ex));
            return false;
        }

        return true;
    }

    public boolean setEventsListener(SHEventsListenerInterface eventsListener) {
        return false;
    }

    public boolean setAudioDataHandler(
            SHAudioDataHandlerInterface audioDataHandler) {
        // remember the audio handler, so initialize() can pass it on once the
        // wrapper is created
        fAudioDataHandler = audioDataHandler;

        // Before initialize() the handler is only remembered, and true is returned.
        if (fSCW == null)
            return true;

        return fSCW.setAudioDataHandler(audioDataHandler);
    }

    public boolean setCustomeHandlers(SHCustomeHandlersInterface customeHandlers) {
        return false;
    }

    /**
     * Check if the engine is installed and available. We invoke the SAPI5
     * wrapper for this. This is a static method. Hence we do not initialize
     * any other fields as in initialize().
     * 
     * @return true if the engine is available, false otherwise.
     */
    public static boolean isAvailable(CascadingLoggerInterface logger) {
        return SHSAPI5ComWrapperAudioPlugin.isAvailable(logger);
    }
}
