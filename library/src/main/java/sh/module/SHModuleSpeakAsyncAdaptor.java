package sh.module;

import java.util.LinkedList;

import log.common.CascadingLoggerInterface;

import sh.connections.SHEventsListenerInterface;
import sh.connections.SHMessageEnvelopeInterface;
import sh.connections.SHModuleInterface;

/**
 * Adaptor which provides an asynchronous behavior of the engines. Message
 * begin and message end events are produced by this adaptor.
 */
public class SHModuleSpeakAsyncAdaptor extends SHModuleBase implements
        SHModuleInterface, 
        Runnable {
    /** Events Listener */
    private SHEventsListenerInterface fEventsListener;

    /** Message Envelope */
    private SHMessageEnvelopeInterface fMessageEnvelope;

    /** Message Envelopes handed in and not yet taken by the message thread */
    private LinkedList<SHMessageEnvelopeInterface> fMessageEnvelopes = new LinkedList<SHMessageEnvelopeInterface>();

    /** Message arrived flag */
    private boolean fMessageArrived;

    /**
     * Creates a new instance of SHModuleSpeakAsyncAdaptor
     * 
     * @param module a layer immediately below
     * @param logger logger
     */
    public SHModuleSpeakAsyncAdaptor(SHModuleInterface module, 
            CascadingLoggerInterface logger) {
        fMessageArrived = false;
        fModule = module;

        this.log = logger.clone(SHModuleSpeakAsyncAdaptor.class);
        Thread messageThread = new Thread(this);
        messageThread.setName(SHModuleSpeakAsyncAdaptor.class.getName());
        messageThread.start();
    }

    /**
     * Set events listener
     * 
     * @param eventsListener events listener
     * @return always true
     */
    @Override
    public boolean setEventsListener(SHEventsListenerInterface eventsListener) {
        fEventsListener = eventsListener;
        return true;
    }

    /**
     * Hands a message to the message thread. This message is not directly
     * sent to the underlying layer.
     * 
     * @param messageEnvelope message envelope
     * @return always true
     */
    @Override
    public boolean speak(SHMessageEnvelopeInterface messageEnvelope) {
        return processAsync(messageEnvelope);
    }

    /**
     * Thread synchronized method, sets the message arrived flag to true and
     * notifies waiting thread.
     * 
     * @param messageEnvelope message envelope
     * @return always true
     */
    private boolean processAsync(SHMessageEnvelopeInterface messageEnvelope) {
        synchronized (this) {
            fMessageEnvelopes.add(messageEnvelope);
            fMessageArrived = true;
            notifyAll();
        }

        return true;
    }

    /** Endless thread method. */
    @Override
    public void run() {
        while (true) {
            speakSynchronized();
        }
    }

    /**
     * Thread synchronized method blocks, and waits until the message arrived
     * flag is set to true again.
     */
    private synchronized void speakSynchronized() {
        try {
            while (!fMessageArrived) {
                wait();
            }
        } catch (InterruptedException e) {
        }
        fMessageEnvelope = fMessageEnvelopes.removeFirst();
        fMessageArrived = !fMessageEnvelopes.isEmpty();
        speakSyncWithEvents();   
    }

    /**
     * Processing of the message. Event is triggered at the begin and at the end
     * of the message.
     */
    private void speakSyncWithEvents() {
        fMessageEnvelope.setMessageSynchronized(true);
        int messageIdentifier = fMessageEnvelope.getMessageIdentifier();
        String clientIdentifier = fMessageEnvelope.getClientIdentifier();
        
        if (fEventsListener != null) {
            fEventsListener.messageBegin(clientIdentifier, messageIdentifier);
        }
        
        fModule.speak(fMessageEnvelope);
        
        if (fEventsListener != null) {
            fEventsListener.messageEnd(clientIdentifier, messageIdentifier);
        }
    }
}
