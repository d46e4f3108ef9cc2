package sh.module;

import java.util.Iterator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import log.common.CascadingLoggerInterface;

import sh.common.SHMessageEnvelope;
import sh.connections.SHClientParametersInterface;
import sh.connections.SHConstants;
import sh.connections.SHConstants.CapitalIndicator;
import sh.connections.SHConstants.MessageState;
import sh.connections.SHConstants.MessageType;
import sh.connections.SHEventsListenerInterface;
import sh.connections.SHMessageEnvelopeInterface;
import sh.connections.SHModuleInterface;

/**
 * This class is the implementation of the SHModuleInterface on the message server that interacts with the engine. It
 * adds general flag processing to any SHModuleInterface implementation and handles its execution on the message
 * server (Asynchronicity/synchronicity, sh module properties, speak()/SpeakSync, cancel(), events handling).
 */
public class SHModuleEntryAdaptor extends SHModuleBase implements SHModuleInterface, Runnable
{
    // Instance variables
    // ------------------
    /**
     * Queue of message envelopes waiting to be sent to the module
     */
    private BlockingQueue<SHMessageEnvelopeInterface> fMessageEnvelopeList = 
        new LinkedBlockingQueue<SHMessageEnvelopeInterface>();

    /**
     * If a message synchronized is in process
     */
    private boolean fMessageSynchronizedInProcess = false;

    /**
     * Message id to unblock speak sync
     */
    private int fMessageSynchronizedIdentifier = 0;

    /**
     * Message priority level
     */
    private int fMessagePriorityLevel = 4;

    /**
     * Lets the message cancel messages with a lesser priority level.
     */
    private boolean fMessageSelfCancel = false;

    /**
     * Sh module property representing if we need to route message to CHAR
     */
    private boolean fModuleRouteMessageToChar = true;

    /**
     * Sh module property representing Language Char Capital Indicator
     */
    private SHConstants.CapitalIndicator fModuleCharCapitalIndicator = SHConstants.CapitalIndicator.PITCH;

    /**
     * Sh module property representing if we need to use spelling mode
     */
    private boolean fModuleSpellMode = false;

    /**
     * Sh module property representing if we need to use SSML mode
     */
    private boolean fModuleSSMLMode = false;

    /**
     * Sync messages EventListener
     */
    private SHEventsListenerInterface fEntryEventsListener;

    /**
     * EventsListener to connect with the engine
     */
    private SHEventsListenerInterface fEventsListener;

    /**
     * Client parameters whose update parameters are attached to each queued message
     */
    private SHClientParametersInterface fClientParameters;

    /**
     * Silence to insert before the next message; reset once applied.
     */
    private int fSilenceBeforeMessage = 0;
    // End of Instance Variables Declaration

    // Constructor
    // -----------
    /**
     * ShEntryAdaptor constructor
     *
     * @param aModule
     * @param aClientParameters
     * @param aLog
     */
    public SHModuleEntryAdaptor(SHModuleInterface aModule, SHClientParametersInterface aClientParameters, 
            CascadingLoggerInterface aLog)
    {
        log = aLog.clone(SHModuleEntryAdaptor.class);

        // Create the class handles and variables
        fModule = aModule;
        fClientParameters = aClientParameters;

        // Creating the Entry events listener
        fEntryEventsListener = new EntryEvents();
        // The module reports to EntryEvents rather than straight to fEventsListener, so messageEnd
        // can release synchronous callers before the event is forwarded.
        fModule.setEventsListener(fEntryEventsListener);
        // The dispatch thread is started last, after fModule and its listener are set, because it
        // calls fModule.speak as soon as an envelope is queued.
        Thread dispatchThread = new Thread(this);
        dispatchThread.setName(SHModuleEntryAdaptor.class.getName());
        dispatchThread.start();
    }
    // End of Constructor
    
    // Interface Functions
    // -------------------

    /**
     * Processes the given message, either waiting until it is spoken or returning as soon as it is queued
     *
     * @param aMessageIdentifier
     * @param aMessage
     * @param aSpeakSync
     * @return
     */
    public boolean speak(int aMessageIdentifier, String aMessage, boolean aSpeakSync)
    {
        // A null message is treated as empty so the length check cannot throw; an empty message is
        // never routed to CHAR, which needs exactly one character.
        if (aMessage == null)
        {
            aMessage = "";
        }

        // Precedence: SSML mode overrides everything; otherwise a single character goes to CHAR
        // unless spell mode is on; then SPELL; else STANDARD. Only CHAR and SPELL carry the
        // configured capital indicator; the others keep NONE. With defaults, "a" becomes CHAR with
        // PITCH and "ab" becomes STANDARD with NONE.
        MessageType messageType;
        CapitalIndicator capitalIndicator = CapitalIndicator.NONE;
        // SSML mode has the priority over Char mode
        if (fModuleSSMLMode)
        {
            messageType = MessageType.SSML;
        }
        else
        {            // Message to be routed to CHAR
            if (fModuleRouteMessageToChar && (aMessage.length() == 1) && (!fModuleSpellMode))
            {
                messageType = MessageType.CHAR;
                capitalIndicator = fModuleCharCapitalIndicator;
            }
            else
            {
                if (fModuleSpellMode)
                {
                    messageType = MessageType.SPELL;
                    capitalIndicator = fModuleCharCapitalIndicator;
                }
                else
                {
                    messageType = MessageType.STANDARD;
                }
            }
        }
        if (aSpeakSync)
        {
            return processSync(messageType, capitalIndicator, aMessageIdentifier, aMessage);
        }
        return processAsync(messageType, capitalIndicator, aMessageIdentifier, aMessage);
    }

    /**
     * Speaks the given char
     *
     * @param aMessageIdentifier
     * @param aMessage
     * @param aSpeakSync
     * @return
     */
    public boolean speakChar(int aMessageIdentifier, String aMessage, boolean aSpeakSync)
    {
        if (aSpeakSync)
        {
            // CHAR is forced here whatever the length of the message and whatever SSML or spell
            // mode say.
            return processSync(MessageType.CHAR, fModuleCharCapitalIndicator, aMessageIdentifier, aMessage);
        }
        return processAsync(MessageType.CHAR, fModuleCharCapitalIndicator, aMessageIdentifier, aMessage);
    }

    /**
     * Informs the user which key has been pressed
     *
     * @param aMessageIdentifier
     * @param aMessage
     * @param aSpeakSync
     * @return
     */
    public boolean speakKey(int aMessageIdentifier, String aMessage, boolean aSpeakSync)
    {
        if (aSpeakSync)
        {
            return processSync(MessageType.KEY, CapitalIndicator.NONE, aMessageIdentifier, aMessage);
        }
        return processAsync(MessageType.KEY, CapitalIndicator.NONE, aMessageIdentifier, aMessage);
    }

    /**
     * processSync
     *
     * @param aMessageType
     * @param capitalIndicator
     * @param aMessageIdentifier
     * @param aMessage
     */
    private boolean processSync(MessageType aMessageType, CapitalIndicator capitalIndicator, int aMessageIdentifier, 
            String aMessage)
    {
        // The flag is raised and waited on under this monitor; messageEnd and cancel clear it and
        // call notifySpeakSync under the same monitor. One flag is shared, so it covers only the
        // latest synchronized message.
        synchronized(this)
        {
            messageToQueue(aMessageType, capitalIndicator, aMessageIdentifier, aMessage, true /*speakSync*/);
            while (fMessageSynchronizedInProcess)
            {
                try
                {
                    wait();
                }
                catch (InterruptedException e)
                {
                    // On interruption the caller returns false, but the envelope stays queued and
                    // is still spoken.
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * processASync
     *
     * @param aMessageType
     * @param aCapitalIndicator
     * @param aMessageIdentifier
     * @param aMessage
     */
    private boolean processAsync(MessageType aMessageType, CapitalIndicator aCapitalIndicator, int aMessageIdentifier, 
            String aMessage)
    {
        // True only means the envelope was handed to messageToQueue; an interrupted put() there is
        // just logged.
        messageToQueue(aMessageType, aCapitalIndicator, aMessageIdentifier, aMessage, false /*aSpeakSync*/);
        return true;
    }

    /**
     * Processes the SHMessage Envelope: used by the engine
     *
     * @param aMessageEnvelope
     */
    public boolean speak(SHMessageEnvelopeInterface aMessageEnvelope)
    {
        // The envelope's own flag picks blocking or not; messageToQueue then writes the same value
        // back into it.
        if (aMessageEnvelope.getMessageSynchronized())
        {
            return processSync(aMessageEnvelope);
        }
        return processAsync(aMessageEnvelope);
    }

    /**
     * processSync
     *
     * @param aMessageEnvelope
     */
    private boolean processSync(SHMessageEnvelopeInterface aMessageEnvelope)
    {
        synchronized(this)
        {
            messageToQueue(aMessageEnvelope, true /*speakSync*/);
            while (fMessageSynchronizedInProcess)
            {
                try
                {
                    wait();
                }
                catch (InterruptedException e)
                {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * processASync
     *
     * @param aMessageEnvelope
     */
    private boolean processAsync(SHMessageEnvelopeInterface aMessageEnvelope)
    {
        messageToQueue(aMessageEnvelope, false /*speakSync*/);
        return true;
    }

    /**
     * Lets the message cancel messages with a lesser priority level.
     *
     * @param aPriorityLevel
     * @param aSelfCancel
     */
    public boolean setPriority(int aPriorityLevel, boolean aSelfCancel)
    {
        // Priority is copied into each envelope when it is queued, so this affects only messages
        // queued after the call.
        fMessagePriorityLevel = aPriorityLevel;
        fMessageSelfCancel = aSelfCancel;
        return true;
    }

    /**
     * Cancels/flushes all the queued messages (and the current one)
     *
     */
    public boolean cancel()
    {
        if (fMasterCancel)
        {
            fModuleTimestamp.setCancelTimestampToNow();
        }
        boolean queueStatus = true;
        // The drain locks the same queue object as messageToQueue(envelope), so an envelope added
        // that way cannot land between iterator steps. The dispatch thread's take() does not use
        // this lock, so an envelope it has already taken is not removed here; the fModule.cancel()
        // call below covers that one.
        synchronized(fMessageEnvelopeList)
        {
            try
            {
                Iterator<SHMessageEnvelopeInterface> i = fMessageEnvelopeList.iterator();
                while (i.hasNext())
                {
                    i.next();
                    i.remove();
                }
            }
            catch (Exception ex)
            {
                log.error("Error in cancel method in removing messageEnvelope\n" + ex);
                queueStatus = false;
            }
        }
        // The module is cancelled even if draining the queue failed; true is returned only if both
        // steps succeeded.
        boolean moduleStatus = fModule.cancel();
        // Stop Syncing if so
        fMessageSynchronizedInProcess = false;
        notifySpeakSync();
        if (queueStatus && moduleStatus)
        {
            return true;
        }
        return false;
    }
    // End of Interface Functions
    
    // Private Functions
    // -----------------

    /**
     * messageToQueue (message only)
     *
     * @param aMessageType
     * @param aCapitalIndicator
     * @param aMessageIdentifier
     * @param aMessage
     * @param aMessageSynchronized
     */
    private void messageToQueue(MessageType aMessageType, CapitalIndicator aCapitalIndicator, int aMessageIdentifier, 
            String aMessage, boolean aMessageSynchronized)
    {
        // The flag is raised before the envelope is queued because the dispatch thread may speak
        // it and clear the flag on messageEnd at any time after put(). Raising it afterwards could
        // leave processSync waiting on a flag that nothing will clear again.
        if (aMessageSynchronized)
        {
            fMessageSynchronizedInProcess = true;
        }
        // The timestamp is taken at queue time, so cancel timestamps are compared against when the
        // message was queued, not when it is spoken.
        SHMessageEnvelopeInterface messageEnvelope = new SHMessageEnvelope(aMessageIdentifier, aMessage);
        messageEnvelope.setTimestamp(fModuleTimestamp.getTimestamp());
        messageEnvelope.setMessageType(aMessageType);
        messageEnvelope.setMessageState(MessageState.SINGLE);
        messageEnvelope.setCapitalIndicator(aCapitalIndicator);
        messageEnvelope.setMessageSynchronized(aMessageSynchronized);
        messageEnvelope.setPriorityLevel(fMessagePriorityLevel);
        messageEnvelope.setSelfCancel(fMessageSelfCancel);
        // The configured silence is attached only to the next message built here and is then
        // cleared. Zero or negative values are never attached, and envelopes passed to
        // speak(envelope) never receive it. After setting 200, the next message carries 200 and
        // the ones after it carry none.
        if (fSilenceBeforeMessage > 0)
        {
            messageEnvelope.setSilenceBeforeMessage(fSilenceBeforeMessage);
            fSilenceBeforeMessage = 0;
        }
        if (fClientParameters != null)
        {
            // Update parameters are read from the client when the message is queued, not when it
            // is spoken.
            messageEnvelope.setUpdateParameters(fClientParameters.getClonedUpdateParameters());
        }
        try
        {
            fMessageEnvelopeList.put(messageEnvelope);
        }
        catch (InterruptedException ex)
        {
            log.error("Error in messageToQueue method:\n" + ex);
        }
    }

    /**
     * messageToQueue (messageEnvelope)
     *
     * @param aMessageEnvelope
     * @param aMessageSynchronized
     */
    private void messageToQueue(SHMessageEnvelopeInterface aMessageEnvelope, boolean aMessageSynchronized)
    {
        // The adaptor's current priority and self-cancel values overwrite whatever the caller put
        // in the envelope.
        aMessageEnvelope.setPriorityLevel(fMessagePriorityLevel);
        aMessageEnvelope.setSelfCancel(fMessageSelfCancel);
        synchronized(fMessageEnvelopeList)
        {
            if (aMessageSynchronized)
            {
                fMessageSynchronizedInProcess = true;
            }
            aMessageEnvelope.setMessageSynchronized(aMessageSynchronized);
            try
            {
                fMessageEnvelopeList.put(aMessageEnvelope);
            }
            catch (InterruptedException ex)
            {
                log.error("Error in messageToQueue method:\n" + ex);
            }
        }
    }

    /**
     * Takes the next message from the queue and sends it to the module
     */
    private void queueToModule()
    {
        SHMessageEnvelopeInterface messageEnvelope = null;
        try
        {
            messageEnvelope = fMessageEnvelopeList.take();
        }
        catch (InterruptedException ex)
        {
            log.error("Error in queueToModule method:\n" + ex);
        }
        // Setting the speak sync identifier
        boolean messageSynchronized = messageEnvelope.getMessageSynchronized();
        if (messageSynchronized)
        {
            // Only a synchronized envelope records its identifier here; an asynchronous one stores
            // -1, so its end event never releases a caller waiting in processSync.
            fMessageSynchronizedIdentifier = messageEnvelope.getMessageIdentifier();
        }
        else
        {
            fMessageSynchronizedIdentifier = -1;
        }
        // Sending to the TTS
        fModule.speak(messageEnvelope);
    }

    /**
     * Wakes up the threads waiting in a synchronous speak
     */
    private void notifySpeakSync()
    {
        synchronized(this)
        {
            notifyAll();
        }
    }

    /**
     * Thread's Run method
     */
    public void run()
    {
        // This never exits; while the queue is empty the thread blocks in take().
        while (true)
        {
            queueToModule();
        }
    }

    /**
     * Sets the properties defined in SHConstants onto the module
     *
     * @param aKey
     * @param aValue
     * @return
     */
    public boolean setProperty(String aKey, String aValue)
    {
        try
        {
            if (aKey == null || aValue == null)
            {
                return false;
            }
            // Keys match case-sensitively. Every key, known or not, is still forwarded to the
            // module, and the module's result is returned.
            if (aKey.equals("module.route.message.to.char"))
            {
                fModuleRouteMessageToChar = aValue.equalsIgnoreCase("true");
            }
            else if (aKey.equals("module.char.capital.indicator"))
            {
                if (aValue.equals("spell"))
                {
                    fModuleCharCapitalIndicator = CapitalIndicator.SPELL;
                }
                else if (aValue.equals("pitch"))
                {
                    fModuleCharCapitalIndicator = CapitalIndicator.PITCH;
                }
                else if (aValue.equals("icon"))
                {
                    fModuleCharCapitalIndicator = CapitalIndicator.ICON;
                }
                else
                {
                    // Any unrecognised value turns the capital indicator off.
                    fModuleCharCapitalIndicator = CapitalIndicator.NONE;
                }
            }
            else if (aKey.equals("module.spelling.mode"))
            {
                fModuleSpellMode = aValue.equalsIgnoreCase("true");
            }
            else if (aKey.equals("module.ssml.mode"))
            {
                // Unlike the other boolean keys, only lowercase "true" enables SSML mode.
                fModuleSSMLMode = aValue.equals("true");
            }
            else if (aKey.equals("module.silence.before.message"))
            {
                // A non-numeric value throws here; the catch below logs it and returns false
                // without forwarding the key to the module.
                fSilenceBeforeMessage = Integer.valueOf(aValue);
            }
            return fModule.setProperty(aKey, aValue);
        }
        catch (Exception ex)
        {
            log.error("Error in setProperty method:\n" + ex);
        }
        return false;
    }

    /**
     * Sets the events' listener to be notified of the applicable events.
     *
     * @param aEventsListener
     */
    public boolean setEventsListener(SHEventsListenerInterface aEventsListener)
    {
        fEventsListener = aEventsListener;
        return true;
    }
    
    // Members Classes
    // ---------------
    // EntryEvents
    // -----------
    private class EntryEvents implements SHEventsListenerInterface
    {

        // Constructor
        EntryEvents()
        {
        }
        // End of Constructor
        
        // Interface Functions
        // -------------------
        /**
         * Defines that the message has been queued and looked at
         *
         * @param aClientIdentifier = Identifies the client to which the message is sent
         * @param aMessageIdentifier = Identifies the id of the message
         */
        public void messageBegin(String aClientIdentifier, int aMessageIdentifier)
        {
            if (fEventsListener != null)
            {
                fEventsListener.messageBegin(aClientIdentifier, aMessageIdentifier);
            }
        }

        /**
         * Defines the end of the message just spoken match it with the id passed previously to unblock speak sync
         *
         * @param aClientIdentifier
         * @param aMessageIdentifier
         */
        public void messageEnd(String aClientIdentifier, int aMessageIdentifier)
        {
            // A pending synchronous caller is released by an end event whose identifier is equal
            // to or greater than the recorded one. For example, with identifier 5 recorded, ends
            // for 5 or 7 release it and an end for 4 does not. The value -1 means no synchronized
            // message is being spoken.
            if (fMessageSynchronizedIdentifier != -1 && aMessageIdentifier >= fMessageSynchronizedIdentifier)
            {
                fMessageSynchronizedInProcess = false;
                notifySpeakSync();
            }
            if (fEventsListener != null)
            {
                fEventsListener.messageEnd(aClientIdentifier, aMessageIdentifier);
            }
        }

        /**
         * Defines that the message has been paused
         *
         * @param aClientIdentifier
         * @param aMessageIdentifier
         */
        public void messagePause(String aClientIdentifier, int aMessageIdentifier)
        {
            if (fEventsListener != null)
            {
                fEventsListener.messagePause(aClientIdentifier, aMessageIdentifier);
            }
        }

        /**
         * Defines that the message has been resumed
         *
         * @param aClientIdentifier
         * @param aMessageIdentifier
         */
        public void messageResume(String aClientIdentifier, int aMessageIdentifier)
        {
            if (fEventsListener != null)
            {
                fEventsListener.messageResume(aClientIdentifier, aMessageIdentifier);
            }
        }

        /**
         * Defines that the message has been cancelled
         *
         * @param aClientIdentifier
         * @param aMessageIdentifier
         */
        public void messageCancel(String aClientIdentifier, int aMessageIdentifier)
        {
            if (fEventsListener != null)
            {
                fEventsListener.messageCancel(aClientIdentifier, aMessageIdentifier);
            }
        }

        /**
         * Audio data blocks are available; not forwarded
         *
         * @param aClientIdentifier
         * @param aMessageIdentifier
         */
        public void messageAudioAvailable(String aClientIdentifier, int aMessageIdentifier)
        {
        }
        // End of Interface Functions
    }

    // End of Members Classes
}
