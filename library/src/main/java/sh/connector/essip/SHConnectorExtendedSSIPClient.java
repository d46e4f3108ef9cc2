/*
 * Adapts an SSIP speech client to the engine connector interface. Most public operations forward
 * one call to fSSIP while holding this object's monitor, log any exception and report failure as
 * false or null instead of throwing. The speak methods can first pass the message to an optional
 * message data handler. In synchronous mode they then block in waitForEndEvent until ssipEvent
 * reports a non-audio event for the awaited speech ID, an engine control call releases the wait,
 * or a length-based timeout expires. This flow only works after initialize, because initialize
 * enables end and cancel notifications and registers this object as the event listener.
 */
package sh.connector.essip;

import hrpc.common.HRTransportInterface;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.List;

import log.common.CascadingLoggerInterface;

import sh.comm.SHClientCommMessageData;
import sh.comm.SHCommMessageDataHandlerInterface;
import sh.connections.SHAudioDataHandlerInterface;
import sh.connections.SHCustomeHandlersInterface;
import sh.connections.SHEngineConnectorInterface;
import sh.connections.SHEventsListenerInterface;
import sh.essip.handler.ID;
import sh.essip.handler.JSSIP;
import sh.essip.handler.SSIPEvent;
import sh.essip.handler.SSIPEventListener;

/**
 * Engine connector on top of an extended SSIP client.
 */
public class SHConnectorExtendedSSIPClient
implements
	SSIPEventListener,
	SHEngineConnectorInterface,
	SHCommMessageDataHandlerInterface
{
    // log
    private CascadingLoggerInterface log;

    // essip client
    private JSSIP fSSIP;

    // state
    enum WaitState {WAIT, READY}
    /**
     * Speech ID a synchronous speak is currently blocked on, or null when nobody waits. It is set
     * by waitForEndEvent, cleared by cancelWait and compared in ssipEvent without taking the
     * monitor, hence volatile.
     */
    private volatile ID fWaitForSpeechID = null;
    /**
     * Speech ID of the most recent non-audio event. It lets waitForEndEvent notice that the event
     * for its message already arrived between the engine call returning and the wait starting,
     * which would otherwise leave the waiter sleeping until the timeout.
     */
    private volatile ID fLastEventSpeechID = null;
    /**
     * WAIT while a synchronous speak is blocked, READY otherwise. The speak methods set WAIT and
     * only cancelWait sets READY. Pause, resume, stop and cancel check it so they can release a
     * blocked caller.
     */
    WaitState fFSM = WaitState.READY;

    // ssip connection ident
    private String fUserName = "unknown";
    /**
     * Joined with fUserName by initialize into the SSIP client name, for example user "u" and
     * application "app" give "u:app:TTS-ESSIP".
     */
    private String fApplicationName = "unknown";

    // message data handling
    private SHClientCommMessageData fClientCommMessageData;

    // characters delivered since the last wait, used for the wait timeout
    private int fCharactersDelivered = 0;

    /**
     * Constructor.
     *
     * @param transportClient transport level client
     * @param userName message identification
     * @param applicationName message identification
     * @param log log
     * @throws UnknownHostException
     * @throws IOException
     */

    public SHConnectorExtendedSSIPClient(
    	HRTransportInterface transportClient,
    	String userName,
    	String applicationName,
    	CascadingLoggerInterface log
    )
    throws
    	UnknownHostException,
    	IOException
    {
        // create log
        this.log = log.clone(SHConnectorExtendedSSIPClient.class);
        // set own attributes
        fUserName = userName;
        fApplicationName = applicationName;
        // establish client
        fSSIP = new JSSIP(transportClient, log);
    }


	/*
	 * Functionality
	 */


    public boolean initialize()
    {
        // The four registration steps run under the monitor in order. If any step throws, the
        // method logs and returns false, and the steps that already succeeded stay in effect.
        try
        {
            synchronized(this)
            {
                // engine name
                final String commModule = "TTS-ESSIP";
                // register to ssip
                fSSIP.setClientName(
                    new StringBuilder()
                    	.append(fUserName)
                    	.append(":")
                    	.append(fApplicationName)
                    	.append(":")
                    	.append(commModule)
                    	.toString()
                );
                // register for end of speak event
                fSSIP.setNotifyEnd(true);
                // register for end of cancel event
                fSSIP.setNotifyCancel(true);
                // register event listener
                fSSIP.addSSIPEventListener(this);
            }
            // Reached only when the name, both notifications and the listener were all set.
            return true;
        }
        catch (Exception exception)
        {
            log.error(
                new StringBuilder()
                    .append("Exception in initialize from SSIP ")
                    .append(exception.getMessage())
                    .toString()
            );
        }
        return false;
    }


    /**
     * Ends the SSIP session through quit and reports whether that call threw.
     */
    public boolean close()
    {
        try
        {
            synchronized(this)
            {
                fSSIP.quit();
            }
            return true;
        }
        catch (Exception exception)
        {
            log.error(
                new StringBuilder()
                    .append("Exception in close from SSIP ")
                    .append(exception.getMessage())
                    .toString()
            );
        }
        return false;
    }


    /**
     * The priority string goes to the engine unchanged, so its accepted values are decided there.
     */
    public boolean setPriority(String priority)
    {
        try
        {
            synchronized(this)
            {
                fSSIP.setPriority(priority);
            }
            return true;
        }
        catch (Exception exception)
        {
            log.error(
                new StringBuilder()
                    .append("Exception in setPriority from SSIP ")
                    .append(exception.getMessage())
                    .toString()
            );
        }
        return false;
    }


    /**
     * Counts the text, hands it to the message data handler if one is attached, then sends it to
     * the engine. The count adds up over asynchronous calls until the next synchronous wait resets
     * it, so the timeout also covers queued text. For example, three asynchronous 100-character
     * calls and then a 50-character synchronous call give 350 characters and a wait of up to 10500
     * ms. A null message throws from length() before anything is sent.
     */
    public boolean speak(
        int messageIdentifier,
        String message,
        boolean speakSync
    )
    {
        // count characters for the wait timeout
        fCharactersDelivered += message.length();
        // only if audio client is connected
        if (fClientCommMessageData != null)
        {
            // deliver message identifier and text (and facilitate the synchronized)
            fClientCommMessageData.indicateSpeak(messageIdentifier, message, speakSync);
        }
        // call engine
        ID speechID = null;
        // Only the engine call holds the monitor. On failure the method returns false without
        // waiting, and the characters already counted stay in fCharactersDelivered.
        synchronized(this)
        {
            try
            {
                speechID = fSSIP.speak(message);
            }
            catch (Exception exception)
            {
                log.error(
                    new StringBuilder()
                        .append("Exception in speak from SSIP ")
                        .append(exception.getMessage())
                        .toString()
                );
                return false;
            }
        }
        // Asynchronous callers return once the engine has accepted the text, without touching the
        // wait state.
        if (speakSync == false)
        {
            return true;
        }
        // sync mode
        fFSM = WaitState.WAIT;
        // Each normal exit of waitForEndEvent goes through cancelWait and sets READY, whether an
        // event arrived, a control call cancelled the wait or the timeout hit. So this loop
        // normally runs once.
        while (fFSM == WaitState.WAIT)
        {
            try
            {
                waitForEndEvent(speechID);
            }
            catch (Exception ie)
            {
                // Only an interrupt while waiting ends up here, and the caller gets false even
                // though the text was already sent to the engine.
                return false;
            }
        }
        return true;
    }


    /**
     * Same counting, handler and waiting flow as speak, but the text goes through the engine's
     * character command instead of plain speech.
     */
    public boolean speakChar(
        int messageIdentifier,
        String message,
        boolean speakSync
    )
    {
        // count characters for the wait timeout
        fCharactersDelivered += message.length();
        // only if audio client is connected
        if (fClientCommMessageData != null)
        {
            // deliver message identifier and text (and facilitate the synchronized)
            fClientCommMessageData.indicateSpeak(messageIdentifier, message, speakSync);
        }
        // call engine
        ID speechID = null;
        synchronized(this)
        {
            try
            {
                speechID = fSSIP.character(message);
            }
            catch (Exception exception)
            {
                log.error(
                    new StringBuilder()
                        .append("Exception in character from SSIP ")
                        .append(exception.getMessage())
                        .toString()
                );
                return false;
            }
        }
        if (speakSync == false)
        {
            return true;
        }
        // sync mode
        fFSM = WaitState.WAIT;
        while (fFSM == WaitState.WAIT)
        {
            try
            {
                waitForEndEvent(speechID);
            }
            catch (Exception ie)
            {
                return false;
            }
        }
        return true;
    }


    /**
     * Same flow as speak, but the text goes through the engine's key command.
     */
    public boolean speakKey(
        int messageIdentifier,
        String message,
        boolean speakSync
    )
    {
        // count characters for the wait timeout
        fCharactersDelivered += message.length();
        // only if audio client is connected
        if (fClientCommMessageData != null)
        {
            // deliver message identifier and text (and facilitate the synchronized)
            fClientCommMessageData.indicateSpeak(messageIdentifier, message, speakSync);
        }
        // call engine
        ID speechID = null;
        synchronized(this)
        {
            try
            {
                // engine
                speechID = fSSIP.key(message);
            }
            catch (Exception exception)
            {
                log.error(
                    new StringBuilder()
                        .append("Exception in key from SSIP ")
                        .append(exception.getMessage())
                        .toString()
                );
                return false;
            }
        }
        if (speakSync == false)
        {
            return true;
        }
        // sync mode
        fFSM = WaitState.WAIT;
        while (fFSM == WaitState.WAIT)
        {
            try
            {
                waitForEndEvent(speechID);
            }
            catch (Exception ie)
            {
                return false;
            }
        }
        return true;
    }


    /**
     * Prefixes each output module name with "milavia-", so the module "m" is reported as
     * "milavia-m". selectEngine and getEngineFactoryProperty strip that prefix again. set rewrites
     * the list returned by listOutputModules in place before it is copied to an array. An engine
     * with no modules gives an empty array, while a failure gives null.
     */
    public String[] getEngineIdentifiers()
    {
        try
        {
            synchronized(this)
            {
                // get engines
                List<String> engineIdentifiers = fSSIP.listOutputModules();
                // add tag
                for (int n = 0; n < engineIdentifiers.size(); n++)
                {
                    engineIdentifiers.set(n, "milavia-" + engineIdentifiers.get(n));
                }
                return engineIdentifiers.toArray(new String[0]);
            }
        }
        catch (Exception exception)
        {
            log.error(
                new StringBuilder()
                    .append("Exception in getEngineIdentifiers from SSIP ")
                    .append(exception.getMessage())
                    .toString()
            );
        }
        return null;
    }


    /**
     * A null identifier returns false without contacting the engine.
     */
    public boolean selectEngine(String engineIdentifier)
    {
        if (engineIdentifier == null)
        {
            return false;
        }
        try
        {
            // The anchored pattern removes only a leading prefix, so "milavia-m" becomes "m" and
            // an untagged "m" passes unchanged. Both forms are therefore accepted.
            synchronized(this)
            {
                // remove tag
                engineIdentifier = engineIdentifier.replaceAll("^milavia-", "");
                // select engine
                fSSIP.setOutputModule(engineIdentifier);
            }
            return true;
        }
        catch (Exception exception)
        {
            log.error(
                new StringBuilder()
                    .append("Exception in setEngine from SSIP ")
                    .append(exception.getMessage())
                    .toString()
            );
        }
        return false;
    }


    /**
     * Lists the engine's synthesis voices. These are the values selectVoice expects. Null is
     * returned on failure.
     */
    public String[] getVoiceIdentifiers()
    {
        try
        {
            synchronized(this)
            {
                // get voices
                List<String> voices = fSSIP.listSynthesisVoices();
                // return
                return voices.toArray(new String[0]);
            }
        }
        catch (Exception exception)
        {
            log.error(
                new StringBuilder()
                    .append("Exception in getVoiceIdentifiers from SSIP ")
                    .append(exception.getMessage())
                    .toString()
            );
        }
        return null;
    }


    /**
     * Null returns false without contacting the engine. Other values go to setSynthesisVoice
     * unchanged.
     */
    public boolean selectVoice(String voiceIdentifier)
    {
        if (voiceIdentifier == null)
        {
            return false;
        }
        try
        {
            synchronized(this)
            {
                // select voice
                fSSIP.setSynthesisVoice(voiceIdentifier);
            }
            return true;
        }
        catch (Exception exception)
        {
            log.error(
                new StringBuilder()
                    .append("Exception in setVoice from SSIP ")
                    .append(exception.getMessage())
                    .toString()
            );
        }
        return false;
    }


    /**
     * Variants come from listVoices, the counterpart of setVoice used by selectVariant, not from
     * the synthesis voice list.
     */
    public String[] getVariantIdentifiers()
    {
        try
        {
            synchronized(this)
			{
				// get vars
				List<String> variants = fSSIP.listVoices();
				// return
				return variants.toArray(new String[0]);
			}
		}
        catch (Exception exception)
        {
            log.error(
                new StringBuilder()
                    .append("Exception in getVariantIdentifiers from SSIP ")
                    .append(exception.getMessage())
                    .toString()
            );
        }
        return null;
    }


    /**
     * Null returns false without contacting the engine.
     */
    public boolean selectVariant(String variantIdentifier)
    {
    	if (variantIdentifier == null)
            return false;
        try
        {
            synchronized(this)
            {
                // select var
                fSSIP.setVoice(variantIdentifier);
            }
            return true;
        }
        catch (Exception exception)
        {
            log.error(
                new StringBuilder()
                    .append("Exception in setVariant from SSIP ")
                    .append(exception.getMessage())
                    .toString()
            );
        }
        return false;
    }


    /**
     * Pauses the engine and, if a synchronous speak is blocked, releases it so the caller does not
     * sit out the timeout for a paused message. The monitor is available here because the waiter's
     * wait() releases it.
     */
    public boolean pause()
    {
        try
        {
            // tell engine
            synchronized(this)
            {
                fSSIP.pause();
                if (fFSM == WaitState.WAIT)
                {
                    cancelWait();
                }
            }
            return true;
        }
        catch (Exception exception)
        {
            log.error(
                new StringBuilder()
                    .append("Exception in pause from SSIP: ")
                    .append(exception.getMessage())
                    .toString()
            );
        }
        return false;
    }


    /**
     * Resumes the engine and releases any blocked synchronous speak, the same way pause does.
     */
    public boolean resume()
    {
        try
        {
            synchronized(this)
            {
                // tell engine
                fSSIP.resume();
                if (fFSM == WaitState.WAIT)
                {
                    cancelWait();
                }
            }
            return true;
        }
        catch (Exception exception)
        {
            log.error(
                new StringBuilder()
                .append("Exception in resume from SSIP: ")
                .append(exception.getMessage())
                .toString()
            );
        }
        return false;
    }


    /**
     * Unlike the other controls it returns nothing, so a failure is only visible in the log. The
     * wait state is checked after the monitor is released, and cancelWait takes it again.
     */
    public void stop()
    {
        try
        {
            synchronized(this)
            {
                // tell engine
                fSSIP.stop();
            }
            // Releasing the waiter after the engine call lets a synchronous speak whose message
            // was stopped return true right away.
            if (fFSM == WaitState.WAIT)
            {
                cancelWait();
            }
        }
        catch (Exception exception)
        {
            log.error(
                new StringBuilder()
                    .append("Exception in stop from SSIP ")
                    .append(exception.getMessage())
                    .toString()
            );
        }
    }


    /**
     * The order is: drop the handler's outstanding messages, cancel the engine, then release any
     * waiter. If the handler's cancel throws, the engine is not cancelled and false is returned.
     */
    public boolean cancel()
    {
        try
        {
            // cancel outstanding comm messages
            if (fClientCommMessageData != null)
            {
                fClientCommMessageData.cancel();
            }
            // tell engine
            synchronized(this)
            {
                fSSIP.cancel();
            }
            if (fFSM == WaitState.WAIT)
            {
                cancelWait();
            }
            return true;
        }
        catch (Exception exception)
        {
            log.error(
                new StringBuilder()
                    .append("Exception in cancel from SSIP ")
                    .append(exception.getMessage())
                    .toString()
            );
        }
        return false;
    }


    /**
     * The language code goes to the engine unchanged, and a null code is not checked here.
     */
    public boolean selectLanguage(String languageCode)
    {
        try
        {
            synchronized(this)
            {
                // tell engine
                fSSIP.setLanguage(languageCode);
            }
            return true;
        }
        catch (Exception exception)
        {
            log.error(
                new StringBuilder()
                    .append("Exception in setLanguage from SSIP ")
                    .append(exception.getMessage())
                    .toString()
            );
        }
        return false;
    }


    /**
     * The cast truncates toward zero, so 12.9 becomes 12 and -3.7 becomes -3.
     */
    public boolean setPitch(float pitch)
    {
        try
        {
            synchronized(this)
            {
                // tell engine
                fSSIP.setPitch((int)pitch);
            }
            return true;
        }
        catch (Exception exception)
        {
            log.error(
                new StringBuilder()
                    .append("Exception in setPitch from SSIP ")
                    .append(exception.getMessage())
                    .toString()
            );
        }
        return false;
    }


    /**
     * Truncated like pitch, so 1.5 becomes 1.
     */
    public boolean setRate(float rate)
    {
        try
        {
            synchronized(this)
            {
                // tell engine
                fSSIP.setRate((int)rate);
            }
            return true;
        }
        catch (Exception exception)
        {
            log.error(
                new StringBuilder()
                    .append("Exception in setRate from SSIP ")
                    .append(exception.getMessage())
                    .toString()
            );
        }
        return false;
    }


    /**
     * Truncates, then maps through mapping, so 0 gives -100, 50 gives 0 and 100 gives 100.
     */
    public boolean setVolume(float volume)
    {
        try
        {
            synchronized(this)
            {
                // tell engine
                fSSIP.setVolume(mapping((int)volume));
            }
            return true;
        }
        catch (Exception exception)
        {
            log.error(
                new StringBuilder()
                    .append("Exception in setVolume from SSIP ")
                    .append(exception.getMessage())
                    .toString()
            );
        }
        return false;
    }


    /**
     * The level string is passed unchanged to the engine's punctuation setting.
     */
    public boolean setPunctuation(String level)
    {
        try
        {
            synchronized(this)
            {
                // tell engine
                fSSIP.setPunctuations(level);
            }
            return true;
        }
        catch (Exception exception)
        {
            log.error(
                new StringBuilder()
                    .append("Exception in setPunctuations from SSIP: ")
                    .append(exception.getMessage())
                    .toString()
            );
        }
        return false;
    }


    /**
     * This handler logs the whole exception text rather than only its message.
     */
    public boolean setCaptionLetterRecognition(String mode)
    {
        try
        {
            synchronized(this)
            {
                // tell engine
                fSSIP.setCaptionLetterRecognition(mode);
            }
            return true;
        }
        catch (Exception ex)
        {
            log.error(
                new StringBuilder()
                    .append("Exception in setCaptionLetterRecognition from SSIP:\n")
                    .append(ex)
                    .toString()
            );
        }
        return false;
    }


    /**
     * The flag is passed straight to the engine's spelling setting.
     */
    public boolean setSpelling(boolean mode)
    {
        try
        {
            synchronized(this)
            {
                // tell engine
                fSSIP.setSpelling(mode);
            }
            return true;
        }
        catch (Exception exception)
        {
            log.error(
                new StringBuilder()
                    .append("Exception in setSpelling from SSIP: ")
                    .append(exception.getMessage())
                    .toString()
            );
        }
        return false;
    }


    /**
     * Returns nothing, so a failed SSML switch is only logged.
     */
    public void setSsml(boolean mode)
    {
        try
        {
            synchronized(this)
            {
                // tell engine
                fSSIP.setSsml(mode);
            }
        }
        catch (Exception exception)
        {
            log.error(
                new StringBuilder()
                    .append("Exception in setSSML from SSIP: ")
                    .append(exception.getMessage())
                    .toString()
            );
        }
    }


    /**
     * Returns the string form of the engine's client ID, or null if fetching it throws.
     */
    public String getClientID()
    {
        try
        {
            synchronized(this)
            {
                return fSSIP.getClientID().toString();
            }
        }
        catch (Exception exception)
        {
            log.error(
                new StringBuilder()
                    .append("Exception in getClientID from SSIP ")
                    .append(exception.getMessage())
                    .toString()
            );
        }
        return null;
    }


    /**
     * Failures are logged with the full exception text and reported as false.
     */
    public boolean setRateBoost(boolean mode)
    {
        try
        {
            synchronized(this)
            {
                // tell engine
                fSSIP.setRateBoost(mode);
            }
            return true;
        }
        catch (Exception ex)
        {
            log.error(
                new StringBuilder()
                    .append("Exception in setRateBoost from SSIP ")
                    .append(ex)
                    .toString()
            );
        }
        return false;
    }


    /**
     * The delay in milliseconds goes to the engine unchanged, without a range check.
     */
    public boolean setSilenceBeforeMessage(int silenceMilliseconds)
    {
        try
        {
            synchronized(this)
            {
                // tell engine
                fSSIP.setSilenceBeforeMessage(silenceMilliseconds);
            }
            return true;
        }
        catch (Exception ex)
        {
            log.error(
                new StringBuilder()
                    .append("Exception in setSilenceBeforeMessage from SSIP ")
                    .append(ex)
                    .toString()
            );
        }
        return false;
    }


    /**
     * Does nothing, so it never reports a problem with the engine.
     */
    public void checkEngine() {}


    /**
     * Accepts tagged or untagged identifiers, like selectEngine. A null identifier throws on
     * replaceAll, which is caught, logged and turned into null.
     */
    public String getEngineFactoryProperty(
        String engineIdentifier,
        String key
    )
    {
        try
        {
            // transform
            engineIdentifier = engineIdentifier.replaceAll("^milavia-", "");
            // get value
            String value = null;
            synchronized(this)
            {
                value = fSSIP.getEngineFactoryProperty(engineIdentifier, key);
                // The engine's "NONE" reply and a missing value both become null, so callers only
                // need to check for null.
                if (
                    value == null
                    ||
                    value.equals("NONE")
                )
                {
                    return null;
                }
            }
            return value;
        }
        catch (Exception ex)
        {
            log.error(
                new StringBuilder()
                    .append("Exception in getEngineFactoryProperty from SSIP ")
                    .append(ex)
                    .toString()
            );
        }
        return null;
    }


    /**
     * Also called by setAudioDataHandler. There its false result is not checked, so a failure only
     * shows in this log.
     */
    public boolean setMessageData(boolean mode)
    {
        try
        {
            synchronized(this)
            {
                // tell engine
                fSSIP.setMessageData(mode);
            }
            return true;
        }
        catch (Exception ex)
        {
            log.error(
                new StringBuilder()
                    .append("Exception in setMessageData from SSIP ")
                    .append(ex)
                    .toString()
            );
        }
        return false;
    }


    /**
     * Passes type and identifier unchanged and maps "NONE" to null, like getEngineFactoryProperty.
     */
    public String getMessageData(
        String type,
        String identifier
    )
    {
        try
        {
            // get value
            String value = null;
            synchronized(this)
            {
                value = fSSIP.getMessageData(type, identifier);
                if (
                    value == null
                    ||
                    value.equals("NONE")
                )
                {
                    return null;
                }
            }
            return value;
        }
        catch (Exception ex)
        {
            log.error(
                new StringBuilder()
                    .append("Exception in getMessageData from SSIP ")
                    .append(ex)
                    .toString()
            );
        }
        return null;
    }


    /**
     * Answers only "engine.identifier.default", with "tc-ssip-client". A null or any other key
     * gives null.
     */
    public String getProperty(String key)
    {
        try
        {
            // no key, return null
            if (key == null)
            {
                return null;
            }
            // unsupported key, return null
            if (!key.equals("engine.identifier.default"))
            {
                return null;
            }
            // return important identifiers
            StringBuilder value = new StringBuilder();
            // Always true here, because every other key already returned null.
            if (key.equals("engine.identifier.default"))
            {
                value.append("tc-ssip-client");
            }
            // return value
            return value.toString();
        }
        catch (Exception ex)
        {
            log.error(
            	new StringBuilder()
            		.append("Exception in getProperty method:\n")
            		.append(ex)
            		.toString()
            );
        }
        return null;
    }


    /**
     * Every key is refused and an error is logged.
     */
    public boolean setProperty(String key, String value)
    {
        // unused
        log.error("Error in setProperty: method unused");
        return false;
    }


    /**
     * The listener is ignored and false is always returned.
     */
    public boolean setEventsListener(SHEventsListenerInterface eventsListener)
    {
    	return false;
    }


    /**
     * A non-null handler wraps this connector and the audio handler in a new message data handler,
     * then turns on audio-available notifications and message data. Null reverses this in the
     * opposite order, switching both off before dropping the handler. The handler field is set
     * before notifications start and cleared only after they stop. ssipEvent and the speak methods
     * skip the handler while the field is null.
     */
    public boolean setAudioDataHandler(
        SHAudioDataHandlerInterface audioDataHandler
    )
    {
        try
        {
            // create data communication connector
            if (audioDataHandler != null)
            {
                // create message data handler
                fClientCommMessageData =
                	new SHClientCommMessageData(
	                    this,
	                    audioDataHandler,
	                    log
	                );
                // trigger audio data transport
                fSSIP.setNotifyAudioAvailable(true);
                // enable message data transport
                setMessageData(true);
            }
            // remove data communication connector
            else
            {
                // disable message data transport
                setMessageData(false);
                // stop audio data notifications
                fSSIP.setNotifyAudioAvailable(false);
                // disconnect
                fClientCommMessageData = null;
            }
            // Reports true even if the nested setMessageData call failed, because its result is
            // not checked.
            return true;
        }
        catch (Exception ex)
        {
            log.error(new StringBuilder().append("Error in setAudioHandler method:\n").append(ex).toString());
        }
        return false;
    }


    /**
     * Custom handlers are ignored and false is always returned.
     */
    public boolean setCustomeHandlers(
        SHCustomeHandlersInterface customeHandlers
    )
    {
    	return false;
    }


    /**
     * Linear map: doubles the value and subtracts 100, for example 75 becomes 50.
     */
    private int mapping(int value)
    {
        return (2 * value - 100);
    }


    /**
     * Synchronized so that wait() can be called. wait() releases the monitor, which lets ssipEvent
     * and the control methods call cancelWait while a caller sleeps here.
     */
    private synchronized void waitForEndEvent(
        ID speechID
    )
    throws
        InterruptedException
    {
        // remember awaited message and derive the timeout from the delivered characters
        fWaitForSpeechID = speechID;
        // event for the awaited message already arrived
        if (speechID != null && speechID.equals(fLastEventSpeechID))
        {
            // The awaited event already came in before this method ran, so the wait is released at
            // once and the loop below is skipped. Only the latest event is remembered, so a later
            // event for another ID hides an earlier match.
            cancelWait();
        }
        // Allows 30 ms per counted character with a floor of 5000 ms. So 100 characters give 3000
        // ms, raised to 5000, and 400 characters give 12000 ms.
        int maxTimeWaitEvent = (int) (fCharactersDelivered * 30.0F);
        if (maxTimeWaitEvent < 5000)
        {
            maxTimeWaitEvent = 5000;
        }
        // wait for event until the timeout expires
        long deadline = System.currentTimeMillis() + maxTimeWaitEvent;
        long remaining = maxTimeWaitEvent;
        // Recomputing the remaining time handles spurious wakeups and notifications that leave
        // fFSM at WAIT. The remaining > 0 test keeps wait from being called with 0, which would
        // wait without limit.
        while (fFSM == WaitState.WAIT && remaining > 0)
        {
            wait(remaining);
            remaining = deadline - System.currentTimeMillis();
        }
        // timed out
        if (fFSM == WaitState.WAIT)
        {
            log.error(
                new StringBuilder()
                    .append("Error in waitForEndEvent method: Max time wait for event activated\n")
                    .append(" fCharactersDelivered: ")
                    .append(fCharactersDelivered)
                    .append(" maxTimeWaitEvent: ")
                    .append(maxTimeWaitEvent)
                    .toString()
            );
            // Timeout: cancelWait sets READY, so the caller's loop ends and speak still returns
            // true.
            cancelWait();
        }
        // reset character count
        fCharactersDelivered = 0;
    }


    /**
     * Clearing the awaited ID stops later events for that message from matching again. notifyAll
     * wakes the blocked waitForEndEvent, and it must run while holding the monitor, which the
     * synchronized modifier provides.
     */
    private synchronized void cancelWait()
    {
        // reset awaited speech id
        fWaitForSpeechID = null;
        // reset fsm
        fFSM = WaitState.READY;
        // release wait lock
        this.notifyAll();
    }


    // ssip events

    @Override
    public void ssipEvent(SSIPEvent event)
    {
        // Audio-available events only feed the message data handler. They never change the wait
        // state or the last-event ID.
        try
        {
            // audio available
            if ((event.getType()).equals(SSIPEvent.SSIPEventType.AUDIO_AVAILABLE))
            {
                // only if audio client is connected
                if (fClientCommMessageData != null)
                {
                    // deliver message identifier and text (and facilitate the synchronized)
                    fClientCommMessageData.messageAudioAvailable(
                        event.getClientID().getValue(),
                        Integer.valueOf(event.getSpeechID().getValue())
                    );
                }
                // Returning here keeps audio notifications from ending a synchronous wait.
                return;
            }
            // remember the message of the latest event
            fLastEventSpeechID = event.getSpeechID();
            // any other event for the awaited message ends the wait
            if (
                (event.getSpeechID()).equals(fWaitForSpeechID)
            )
            {
                // Any non-audio event whose speech ID matches the awaited one ends the wait,
                // whether it is an end or a cancel notification. An event without a speech ID
                // throws on equals and is only logged.
                cancelWait();
            }
        }
        catch (Exception ex)
        {
            // Exceptions stay here and are logged, so nothing propagates back into the SSIP
            // client's event dispatch.
            log.error(
                new StringBuilder()
                    .append("Error in ssipEvent method:\n")
                    .append(ex)
                    .toString()
            );
        }
    }
}
