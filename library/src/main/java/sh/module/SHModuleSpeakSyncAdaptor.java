package sh.module;

import log.common.CascadingLoggerInterface;

import sh.connections.SHEventsListenerInterface;
import sh.connections.SHMessageEnvelopeInterface;
import sh.connections.SHModuleInterface;

/**
 * An adaptor which provides synchronous behavior from the underlying layer
 * event layer. It can be used in one thread scenarios to enable synchronous
 * speech production.
 * 
 * @note It requires from the underlying layer the event support.
 * 
 */
public class SHModuleSpeakSyncAdaptor extends SHModuleBase {
    /** Events Listener */
    private SHEventsListenerInterface fEvents; //events from engine layer

    /** Message end message flag */
    private boolean fMessageEnded;

    /**
     * Creates a new instance of SHModuleSpeakSyncAdaptor
     * 
     * @param module a layer immediately below
     * @param logger instance of the logger
     */
    public SHModuleSpeakSyncAdaptor(SHModuleInterface module, 
            CascadingLoggerInterface logger) {
        fMessageEnded = false;
        this.log = logger.clone(SHModuleSpeakSyncAdaptor.class);

        fModule = module;
        // The lower layer's listener slot is taken by this adaptor. If the lower layer never
        // reports messageEnd, speak blocks forever.
        fEvents = new Events();
        fModule.setEventsListener(fEvents);
    }

    /**
     * Set events listener. Not implemented and this module cannot work without
     * events interface.
     * 
     * @param eventsListener events listener
     * @return always false
     */    
    @Override
    public boolean setEventsListener(SHEventsListenerInterface eventsListener) {
        // No outside listener can be attached, because this adaptor itself consumes the lower
        // layer's events.
        return false;
    }

    /**
     * Speak message. Method ends when the speak call has been forwarded to the
     * underlying layer and the message end event has been returned from the
     * underlying layer.
     * 
     * @param messageEnvelope message envelope
     * @return always true
     */    
    @Override
    public boolean speak(SHMessageEnvelopeInterface messageEnvelope) {
        return processSync(messageEnvelope);
    }

    /**
     * Method which locks the calling thread until the message is finished.
     * Calling thread is unlocked when the end of the message is reported over
     * the events listener.
     * 
     * @param messageEnvelope message envelope
     * @return always true
     */
    private boolean processSync(SHMessageEnvelopeInterface messageEnvelope) {
        synchronized (this) {
            // The flag is reset before speaking so that an end left over from an earlier message
            // does not release this wait.
            fMessageEnded = false;
            messageEnvelope.setMessageSynchronized(false);
            // speak runs while holding the lock. A messageEnd raised on this same thread re-enters
            // the lock and sets the flag before wait. A messageEnd raised on another thread waits
            // until wait() releases the lock.
            fModule.speak(messageEnvelope);
            try {
                // Any messageEnd releases the wait, whatever its identifiers. An interrupt also
                // ends the wait early, and true is still returned.
                while (!fMessageEnded) {
                    wait();
                }
            } catch (InterruptedException e) {
            }
            
        }
        return true;
    }

    /**
     * Called from event listener.
     */
    private synchronized void messageEndSynchronized() {
        fMessageEnded = true;
        notifyAll();
    }

    /** Interface for receiving events. */
    private class Events implements SHEventsListenerInterface {
        /**
         * Only messageEnd is acted on; every other event is ignored.
         */
        @Override
        public void messageBegin(String clientIdentifier, 
                int messageIdentifier) {
        }

        @Override
        public void messageEnd(String clientIdentifier, 
                int messageIdentifier) { 
            messageEndSynchronized();
        }

        @Override
        public void messagePause(String clientIdentifier, 
                int messageIdentifier) {
        }

        @Override
        public void messageResume(String clientIdentifier, 
                int messageIdentifier) {
        }

        @Override
        public void messageCancel(String clientIdentifier, 
                int messageIdentifier) {
        }

        @Override
        public void messageAudioAvailable(String clientIdentifier, 
                int messageIdentifier) {
        }
    }
}
