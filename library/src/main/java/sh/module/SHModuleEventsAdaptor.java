package sh.module;

import java.util.Date;

import log.common.CascadingLoggerInterface;

import sh.connections.SHConstants.MessageState;
import sh.connections.SHEventsListenerInterface;
import sh.connections.SHMessageEnvelopeInterface;
import sh.connections.SHModuleInterface;

/**
 * This class is the part of the SHModuleInterface implementation that sends Events relative to messages and how
 * to deal with pause and resumes in the engine: the SHModuleInterface on the client.
 */
public class SHModuleEventsAdaptor extends SHModuleBase
{
    // Instance variables
    // ------------------
    /**
     * SH entry Adaptor Events listener to connect with the engine
     */
    private SHEventsListenerInterface fEventsListener;

    // Message related
    // ---------------

    /**
     * Last message envelope sent; used for stop and resume of the current message
     */
    private SHMessageEnvelopeInterface fLastMessageEnvelope;

    /**
     * If module has been paused
     */
    private boolean fPaused = false;

    /**
     * If the paused event has to be sent
     */
    private boolean fMessagePauseEventRequired = false;

    /**
     * A true value means pause and resume commands are not propagated to the module; a false value means they
     * are passed directly to it.
     */
    private boolean fModuleHandlesPauseResume = true;
    // End of Instance Variables Declaration

    /**
     * Constructor for SHModuleEventsAdaptor
     *
     * @param aModule
     * @param aLog
     */
    public SHModuleEventsAdaptor(SHModuleInterface aModule, CascadingLoggerInterface aLog)
    {
        // Create the class handles and variables
        fModule = aModule;
        log = aLog.clone(SHModuleEventsAdaptor.class);
    }
    // End of Constructor
    
    // Interface Functions
    // -------------------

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

    /**
     * Processes the SHMessage Envelope: used by the engine
     *
     * @param aMessageEnvelope
     */
    public boolean speak(SHMessageEnvelopeInterface aMessageEnvelope)
    {
        // Speech runs on the caller's thread, and this returns once fModule.speak returns.
        return processSync(aMessageEnvelope);
    }

    /**
     * processSync
     *
     * @param aMessageEnvelope
     */
    private boolean processSync(SHMessageEnvelopeInterface aMessageEnvelope)
    {
        // Save the message in order to be able to run the STOP command properly.
        fLastMessageEnvelope = aMessageEnvelope;
        return speakWithEvents(aMessageEnvelope);
    }

    /**
     * Pauses the current message
     *
     */
    public boolean pause()
    {
        // A repeated pause returns true without raising the pause-event request again.
        if (fPaused)
        {
            return true;
        }

        // Set the fact that we are paused as opposed to just stopping.
        fMessagePauseEventRequired = true;

        // Only propagate the pause command directly to the module if it does not handle it internally.
        if (!fModuleHandlesPauseResume)
        {
            // Propagate to module and set the flag only on success.
            if (fModule.pause())
            {
                fPaused = true;
                return true;
            }
            return false;
        }
        // When the module handles pause and resume itself, only local state changes here.
        fPaused = true;
        return true;
    }

    /**
     * Resumes the paused message
     *
     */
    public boolean resume()
    {
        if (!fPaused)
        {
            log.error("Can't resume, TTS not paused");
            return false;
        }
        // Fire the resume event for the last message
        if (fEventsListener != null && fLastMessageEnvelope != null)
        {
            // The resume event is sent before the module is resumed, and it is sent even if the
            // module then fails to resume.
            fEventsListener
                    .messageResume(fLastMessageEnvelope.getClientIdentifier(), fLastMessageEnvelope
                            .getMessageIdentifier());
        }

        // Only propagate the resume command directly to the module if it does not handle it internally.
        if (!fModuleHandlesPauseResume)
        {
            // Propagate to module and reset the flag only on success.
            if (fModule.resume())
            {
                fPaused = false;
                return true;
            }
            return false;
        }
        fPaused = false;
        return true;
    }

    /**
     * Cancels/stops the current message
     *
     */
    public boolean stop()
    {
        // Cancel everything up to just after the last message's timestamp
        if (fLastMessageEnvelope != null)
        {
            // Cancelling just after the last message's timestamp covers that message and earlier
            // ones, while messages stamped later still play.
            fModuleTimestamp.setCancelTimestampJustAfter(fLastMessageEnvelope.getTimestamp());
        }
        return fModule.cancel();
    }

    /**
     * speakWithEvents
     *
     * @param aMessageEnvelope
     */
    private boolean speakWithEvents(SHMessageEnvelopeInterface aMessageEnvelope)
    {
        boolean status = false;

        Date messageTimestamp = aMessageEnvelope.getTimestamp();
        MessageState messageState = aMessageEnvelope.getMessageState();
        int messageIdentifier = aMessageEnvelope.getMessageIdentifier();
        String clientIdentifier = aMessageEnvelope.getClientIdentifier();
        String message = aMessageEnvelope.getMessage();

        // This first check, with checkBefore false, decides whether the begin event is sent and
        // whether the module speaks. The end-or-cancel decision below is checked again after
        // speaking, so a cancel issued while speaking turns the end event into a cancel event.
        boolean messageCancelled = fModuleTimestamp.isMessageCancelled(messageTimestamp, false /*checkBefore*/);

        // Check if this message is cancelled: Events (MESSAGE_BEGIN)
        if ((fEventsListener != null) && (messageState.equals(MessageState.SINGLE)
                || messageState.equals(MessageState.BEGIN)) && !messageCancelled)
        {
            // Only send the message begin if the message has not been cancelled.
            fEventsListener.messageBegin(clientIdentifier, messageIdentifier);
        }

        // If not cancelled speak
        if (message != null)
        {
            // A null message skips the module and returns false, but the events are still sent.
            if (!messageCancelled)
            {
                status = fModule.speak(aMessageEnvelope);
            }
        }
        // Pause, cancel and end events
        if (fEventsListener != null)
        {
            // A requested pause is reported once, with the events of the next message handled
            // here, and is then cleared.
            if (fMessagePauseEventRequired)
            {
                // A pause was requested: send the pause event
                fEventsListener.messagePause(clientIdentifier, messageIdentifier);
            }
            fMessagePauseEventRequired = false;

            if (messageState.equals(MessageState.SINGLE) || messageState.equals(MessageState.END))
            {
                // Sending a Cancelled or Ended message

                // If the message has been cancelled
                if (fModuleTimestamp.isMessageCancelled(messageTimestamp, true))
                {
                    // Sending Cancel notification
                    fEventsListener.messageCancel(clientIdentifier, messageIdentifier);
                }
                else
                {
                    // Sending End notification
                    fEventsListener.messageEnd(clientIdentifier, messageIdentifier);
                }
            }
        }
        return status;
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
        if (aKey == null || aValue == null)
        {
            return false;
        }
        // The key is lowercased before matching and is forwarded to the module in lowercase.
        aKey = aKey.toLowerCase();

        if (aKey.equals("module.handles.pause.resume"))
        {
            fModuleHandlesPauseResume = aValue.equalsIgnoreCase("true");
        }
        return fModule.setProperty(aKey, aValue);
    }
    // End of Interface Functions
}
