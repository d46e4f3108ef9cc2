package sh.module;

import core.utilities.StackTrace;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import log.common.CascadingLoggerInterface;

import sh.common.SHMethodEnvelope;
import sh.common.SHUpdateParameters;
import sh.connections.SHAudioDataHandlerInterface;
import sh.connections.SHClientEngineVoiceSelectorHandlerInterface;
import sh.connections.SHConstants;
import sh.connections.SHCustomeHandlersInterface;
import sh.connections.SHEventsListenerInterface;
import sh.connections.SHMessageEnvelopeInterface;
import sh.connections.SHMethodEnvelopeInterface;
import sh.connections.SHModuleInterface;
import sh.connections.SHUpdateParametersInterface;
import sh.connections.SHWatchdogListenerInterface;
import sh.engine.SHEngineWatchdog;

/**
 * An adaptor which reacts when a method fails. All method calls are put into
 * a queue and forwarded to the underlying layer by a dispatch thread. When a
 * speech fails or the dispatch thread gets an exception, the watchdog is
 * started for the current engine and voice.
 * 
 * The dispatch thread may be interrupted from outside (see interruptThread);
 * such an interruption is not reported as an error.
 */
public class SHModuleIsolationRestartAdaptor extends SHModuleBase implements
        SHModuleInterface, Runnable, SHWatchdogListenerInterface {
    /** Message List, BlockingQueue is used to dispatch message in FIFO queue */
    private BlockingQueue<SHMethodEnvelopeInterface> fMessageList;

    /** Events Listener */
    private SHEventsListenerInterface fEvents; // events from engine layer

    /** Watchdog */
    private SHEngineWatchdog fWatchdog;

    /** Flag used to indicate that message synchronization is required or not */
    private boolean fSpeakSyncRequired;

    /** Message Envelope */
    private SHMessageEnvelopeInterface fCurrentMessageEnvelope;

    /**
     * Get Engine Identifiers return flag, set to true, when the method really
     * ends.
     */
    private boolean fGetEngineIdentifiersEnded;
    /** Results of the getEngineIdentifiers method */
    private String[] fGetEngineIdentifiersResult;

    /**
     * Get Voice Identifiers return flag, set to true, when the method really
     * ends.
     */
    private boolean fGetVoiceIdentifiersEnded;
    /** Results of the getVoiceIdentifiers method */
    private String[] fGetVoiceIdentifiersResult;

    /**
     * Get Variant Identifiers return flag, set to true, when the method really
     * ends.
     */
    private boolean fGetVariantIdentifiersEnded;
    /** Results of the getVariantIdentifiers method */
    private String[] fGetVariantIdentifiersResult;

    /** Speak return flag, set to true, when the method really ends. */
    private boolean fSpeakEnded;
    /** True if the speak method ends successfully, false otherwise */
    private boolean fSpeakStatus;

    /** SetProperty return flag, set to true, when the method really ends. */
    private boolean fSetPropertyEnded;
    /** True if the setProperty method ends successfully, false otherwise */
    private boolean fSetPropertyStatus;

    /**
     * setAudioDataHandler return flag, set to true, when the method really
     * ends.
     */
    private boolean fSetAudioDataHandlerEnded;
    /**
     * True if the setAudioDataHandler method ends successfully, false otherwise
     */
    private boolean fSetAudioDataHandlerStatus;

    /**
     * updateParametersDirectly return flag, set to true, when the method really
     * ends.
     */
    private boolean fUpdateParametersDirectlyEnded;
    /**
     * True if the updateParametersDirectly method ends successfully, false
     * otherwise
     */
    private boolean fUpdateParametersDirectlyStatus;

    /** Message dispatch thread */
    private Thread fDispatchThread;

    /** Client identifier */
    private String fClientIdentifier = "unknown";

    /** Set when the dispatch thread is interrupted on purpose */
    private boolean fThreadForceInterrupted = false;

    /** Custom handlers */
    private SHClientEngineVoiceSelectorHandlerInterface fClientEngineVoiceSelectorHandler;

    /**
     * Creates a new instance of SHModuleIsolationRestartAdaptor
     * 
     * @param module a layer immediately below
     * @param speakSyncRequired flag indicating if a synchronization with respect
     *            to speech is required
     * @param logger logger
     */
    public SHModuleIsolationRestartAdaptor(SHModuleInterface module,
            boolean speakSyncRequired, CascadingLoggerInterface logger) {

        fMessageList = new LinkedBlockingQueue<SHMethodEnvelopeInterface>();

        fSpeakSyncRequired = false;

        fGetEngineIdentifiersEnded = false;

        fGetVoiceIdentifiersEnded = false;

        fGetVariantIdentifiersEnded = false;

        fSpeakEnded = false;
        fSpeakStatus = false;

        fSetPropertyEnded = false;
        fSetPropertyStatus = false;

        fSetAudioDataHandlerEnded = false;
        fSetAudioDataHandlerStatus = false;

        fUpdateParametersDirectlyEnded = false;
        fUpdateParametersDirectlyStatus = false;
        
        
        this.log = logger.clone(SHModuleIsolationRestartAdaptor.class);

        fModule = module;
        fSpeakSyncRequired = speakSyncRequired;
        // With speak sync required, speak() is released by the module's messageEnd event;
        // otherwise the dispatch thread releases it as soon as fModule.speak returns. The internal
        // listener is installed only in that case, and setEventsListener accepts none from
        // outside.
        if (fSpeakSyncRequired) {
            fEvents = new Events();
            fModule.setEventsListener(fEvents);
        }
        
        fWatchdog = new SHEngineWatchdog(this, this.log);
        startThread();
    }

    /** Create and start thread. */
    @Override
    public void startThread() {
        // The speak-ended flag is set and waiters are woken first, so a caller blocked in speak()
        // for a thread that has stopped is released.
        notifySpeakSync();
        fDispatchThread = new Thread(this);
        fDispatchThread.setName(SHModuleIsolationRestartAdaptor.class.getName());
        fDispatchThread.start();
    }

    /**
     * Interrupt dispatch thread. Special interruption flag is set which notifies
     * that interruption is not an error..
     */
    @Override
    public void interruptThread() {
        if (fDispatchThread != null) {
            // The flag is set before interrupting so that queueToModule treats the resulting
            // InterruptedException as expected and does not log it; it is cleared after one such
            // interruption.
            fThreadForceInterrupted = true;
            fDispatchThread.interrupt();
        }
    }

    /**
     * Set events listener. Not supported by this adaptor.
     * 
     * @param eventsListener events listener
     * @return always false
     */
    @Override
    public boolean setEventsListener(SHEventsListenerInterface eventsListener) {
        // Events are received only through the internal Events listener.
        return false;
    }


    /**
     * Get the available engine identifiers
     * 
     * @return array of currently available engine identifiers or null if no
     *         engines are available return value
     */
    @Override
    public String[] getEngineIdentifiers() {
        SHMethodEnvelopeInterface methodEnvelope = new SHMethodEnvelope();
        methodEnvelope.setCommandType(SHConstants.MethodName.GET_ENGINE_IDENTIFIERS);

        // Each call clears its own ended flag and queues under the monitor; the dispatch thread
        // sets the flag, then calls notifyAll under the same monitor, and the loop guards against
        // early wakeups.
        synchronized (this) {
            fGetEngineIdentifiersEnded = false;
            commandToQueue(methodEnvelope);
            try {
                while (!fGetEngineIdentifiersEnded) {
                    wait();
                }
            } catch (InterruptedException e) {
            }
        }

        // If the wait is interrupted, this returns whatever an earlier call left here; it is also
        // null when markCommandFailed cleared it.
        return fGetEngineIdentifiersResult;
    }

    /**
     * Add a message into the message queue and wait until the speech ends. The
     * speech is serialized by the dispatch thread. The messageSynchronized flag
     * within SHMessageEnvelopeInterface is set to true when no speak
     * synchronization over events is required.
     * 
     * @param messageEnvelope message envelope
     * @return true if the speech has succeeded, false otherwise
     */
    @Override
    public boolean speak(SHMessageEnvelopeInterface messageEnvelope) {
        // This local copy shadows the field. It is read while the monitor is held, so a later
        // speech overwriting the field cannot change this call's result.
        boolean fSpeakStatus;
        synchronized (this) {
            fSpeakEnded = false;
            // The envelope is marked synchronized only when speech end is not signalled through
            // events.
            messageEnvelope.setMessageSynchronized(!fSpeakSyncRequired);
            commandToQueue(messageEnvelope);
            try {
                while (!fSpeakEnded) {
                    wait();
                }
            } catch (InterruptedException e) {
            }
            
            fSpeakStatus = this.fSpeakStatus;
        }
        return fSpeakStatus;
    }

    /**
     * Notify thread which waits until the speech ends
     * 
     */
    private void notifySpeakSync() {
        fSpeakEnded = true;
        synchronized (this) {
            notifyAll();
        }
    }

    /**
     * Get the available voice identifiers
     * 
     * @return array of currently available voice identifiers or null if no
     *         voices are available
     */
    @Override
    public String[] getVoiceIdentifiers() {
        SHMethodEnvelopeInterface methodEnvelope = new SHMethodEnvelope();
        methodEnvelope.setCommandType(SHConstants.MethodName.GET_VOICE_IDENTIFIERS);

        synchronized (this) {
            fGetVoiceIdentifiersEnded = false;
            commandToQueue(methodEnvelope);
            try {
                while (!fGetVoiceIdentifiersEnded) {
                    wait();
                }
            } catch (InterruptedException e) {
            }
        }

        return fGetVoiceIdentifiersResult;
    }

    /**
     * Get the available variant identifiers
     * 
     * @return array of currently available variant identifiers or null if no
     *         variants are available
     */
    @Override
    public String[] getVariantIdentifiers() {
        SHMethodEnvelopeInterface methodEnvelope = new SHMethodEnvelope();
        methodEnvelope.setCommandType(SHConstants.MethodName.GET_VARIANT_IDENTIFIERS);

        synchronized (this) {
            fGetVariantIdentifiersEnded = false;
            commandToQueue(methodEnvelope);
            try {
                while (!fGetVariantIdentifiersEnded) {
                    wait();
                }
            } catch (InterruptedException e) {
            }
        }

        return fGetVariantIdentifiersResult;
    }

    /**
     * Set the current property (see SHConstants for the predefined keys and
     * values).
     * 
     * @param key key
     * @param value value
     * @return true if the property could be set to the requested value, false
     *         otherwise
     */
    @Override
    public boolean setProperty(String key, String value) {
        if (key == null) {
            return false;
        }

        // The client identifier is stored locally before the property is forwarded, whatever the
        // module's result; a null value is accepted here.
        if (key.equals("module.client.identifier")) {
            fClientIdentifier = value;

        }

        SHMethodEnvelopeInterface methodEnvelope = new SHMethodEnvelope();
        methodEnvelope.setCommandType(SHConstants.MethodName.SET_PROPERTY);
        methodEnvelope.setArgString1(key);
        methodEnvelope.setArgString2(value);

        synchronized (this) {
            fSetPropertyEnded = false;
            commandToQueue(methodEnvelope);
            try {
                while (!fSetPropertyEnded) {
                    wait();
                }
            } catch (InterruptedException e) {
            }
        }

        return fSetPropertyStatus;
    }

    /**
     * Update engine voice variant parameters. The update is dispatched over the
     * queue to the underlying layer and the caller waits for the result.
     * 
     * @param updateParameters current updateParamets to be used, i.e. the
     *            effective parameters as they should be set
     * @return true if the update was successful, false otherwise
     */
    @Override
    public boolean updateParametersDirectly(
            SHUpdateParametersInterface updateParameters) {
                SHMethodEnvelopeInterface methodEnvelope = new SHMethodEnvelope();
                methodEnvelope.setCommandType(SHConstants.MethodName.UPDATE_PARAMETERS_DIRECTLY);
                methodEnvelope.setUpdateParametersDirectly(updateParameters);

                synchronized (this) {
                    fUpdateParametersDirectlyEnded = false;
                    commandToQueue(methodEnvelope);
                    try {
                        while (!fUpdateParametersDirectlyEnded) {
                            wait();
                        }
                    } catch (InterruptedException e) {
                    }
                }

                return fUpdateParametersDirectlyStatus;
            }

    /**
     * Set custom audio data handler for audio.
     * 
     * @param audioDataHandler audio data handler, set it to null, if none used
     * @return true if the custom audio data handler instance could be set, false
     *         otherwise
     */
    @Override
    public boolean setAudioDataHandler(
            SHAudioDataHandlerInterface audioDataHandler) {
        SHMethodEnvelopeInterface methodEnvelope = new SHMethodEnvelope();
        methodEnvelope.setCommandType(SHConstants.MethodName.SET_AUDIO_DATA_HANDLER);
        methodEnvelope.setAudioDataHandler(audioDataHandler);

        synchronized (this) {
            fSetAudioDataHandlerEnded = false;
            commandToQueue(methodEnvelope);
            try {
                while (!fSetAudioDataHandlerEnded) {
                    wait();
                }
            } catch (InterruptedException e) {
            }
        }

        return fSetAudioDataHandlerStatus;
    }

    /**
     * Command storage thread safe method
     * 
     * @param methodEnvelope method envelope
     */
    public void commandToQueue(SHMethodEnvelopeInterface methodEnvelope) {
        try {
            // The queue has no capacity limit, so put() does not wait for space.
            fMessageList.put(methodEnvelope);
        } catch (InterruptedException ex) {
            this.log.error("Error in commandToQueue method:\n" + ex);
        }
    }

    /**
     * Command dispatch
     * 
     * @return false if the dispatch thread should end, true otherwise
     */
    public boolean queueToModule() {
        SHMethodEnvelopeInterface methodEnvelope = null;
        try {
            methodEnvelope = fMessageList.take();
            SHConstants.MethodName commandType = methodEnvelope.getCommandType();
            // SPEAK returns before the notifyAll at the end; its caller is released through
            // notifySpeakSync, either right here or on the module's messageEnd event.
            if (commandType.equals(SHConstants.MethodName.SPEAK)) {
                fCurrentMessageEnvelope = (SHMessageEnvelopeInterface) methodEnvelope;
                fSpeakStatus = fModule.speak(fCurrentMessageEnvelope);
                if (fSpeakStatus) {
                    // A successful speech resets the engine fail counter, while a failed one
                    // starts the watchdog for the engine and voice of that message.
                    fWatchdog.resetEngineFailCounter();
                } else {
                    fWatchdog
                            .start(
                                    fCurrentMessageEnvelope
                                            .getUpdateParameters()
                                            .getEngineIdentifier(),
                                    fCurrentMessageEnvelope
                                            .getUpdateParameters()
                                            .getVoiceIdentifier(),
                                    "speech method failed", fDispatchThread);
                    // After a failed speech the dispatch thread waits up to 100 ms on this monitor
                    // before taking the next command. A notifyAll can end that wait early.
                    synchronized (this) {
                        this.wait(100L);
                    }
                }
                if (!fSpeakSyncRequired) {
                    notifySpeakSync();
                }
                return true;
            } else if (commandType.equals(SHConstants.MethodName.GET_ENGINE_IDENTIFIERS)) {
                fGetEngineIdentifiersResult = fModule.getEngineIdentifiers();
                fGetEngineIdentifiersEnded = true;
            } else if (commandType.equals(SHConstants.MethodName.GET_VOICE_IDENTIFIERS)) {
                fGetVoiceIdentifiersResult = fModule.getVoiceIdentifiers();
                fGetVoiceIdentifiersEnded = true;
            } else if (commandType.equals(SHConstants.MethodName.GET_VARIANT_IDENTIFIERS)) {
                fGetVariantIdentifiersResult = fModule.getVariantIdentifiers();
                fGetVariantIdentifiersEnded = true;
            } else if (commandType.equals(SHConstants.MethodName.SET_PROPERTY)) {
                fSetPropertyStatus = fModule.setProperty(methodEnvelope
                        .getArgString1(), methodEnvelope.getArgString2());
                fSetPropertyEnded = true;
            } else if (commandType.equals(SHConstants.MethodName.UPDATE_PARAMETERS_DIRECTLY)) {
                fUpdateParametersDirectlyStatus = fModule
                        .updateParametersDirectly(methodEnvelope
                                .getUpdateParametersDirectly());
                fUpdateParametersDirectlyEnded = true;
            } else if (commandType.equals(SHConstants.MethodName.SET_AUDIO_DATA_HANDLER)) {
                fSetAudioDataHandlerStatus = fModule
                        .setAudioDataHandler(methodEnvelope
                                .getAudioDataHandler());
                fSetAudioDataHandlerEnded = true;
            }
        } catch (InterruptedException ex) {
            // Whether or not the interrupt was expected, the thread ends, and the watchdog is
            // started for the engine and voice of the last speak command.
            if (!fThreadForceInterrupted) {
                this.log.error("Error in queueToModule method:\n" + ex);
            }
            fThreadForceInterrupted = false;
            if (fCurrentMessageEnvelope != null) {
                fWatchdog.start(fCurrentMessageEnvelope.getUpdateParameters()
                        .getEngineIdentifier(), fCurrentMessageEnvelope
                        .getUpdateParameters().getVoiceIdentifier(),
                        "exception in queueToModule method", fDispatchThread);
            }
            // False ends the run loop; only a new startThread call resumes dispatching.
            return false;
        } catch (Exception ex) {
            this.log.error("Error in queueToModule method:\n"
                    + StackTrace.stackToString(ex));
            // For any other exception, a waiting non-speak command is marked failed so its caller
            // wakes, and the thread keeps running.
            markCommandFailed(methodEnvelope);
            // The engine and voice come from the last speak command, which may not be the command
            // that threw.
            if (fCurrentMessageEnvelope != null) {
                fWatchdog.start(fCurrentMessageEnvelope.getUpdateParameters()
                        .getEngineIdentifier(), fCurrentMessageEnvelope
                        .getUpdateParameters().getVoiceIdentifier(),
                        "exception in queueToModule method", fDispatchThread);
            }
            return true;
        }
        // One notifyAll serves every non-speak command; each waiter checks only its own ended
        // flag.
        synchronized (this) {
            this.notifyAll();
        }
        return true;
    }

    /**
     * Mark the given non-speak command as ended with a failed result and wake
     * up the waiting caller.
     * 
     * @param methodEnvelope method envelope
     */
    private void markCommandFailed(SHMethodEnvelopeInterface methodEnvelope) {
        if (methodEnvelope == null) {
            return;
        }
        SHConstants.MethodName commandType = methodEnvelope.getCommandType();
        if (SHConstants.MethodName.GET_ENGINE_IDENTIFIERS.equals(commandType)) {
            fGetEngineIdentifiersResult = null;
            fGetEngineIdentifiersEnded = true;
        } else if (SHConstants.MethodName.GET_VOICE_IDENTIFIERS.equals(commandType)) {
            fGetVoiceIdentifiersResult = null;
            fGetVoiceIdentifiersEnded = true;
        } else if (SHConstants.MethodName.GET_VARIANT_IDENTIFIERS.equals(commandType)) {
            fGetVariantIdentifiersResult = null;
            fGetVariantIdentifiersEnded = true;
        } else if (SHConstants.MethodName.SET_PROPERTY.equals(commandType)) {
            fSetPropertyStatus = false;
            fSetPropertyEnded = true;
        } else if (SHConstants.MethodName.UPDATE_PARAMETERS_DIRECTLY.equals(commandType)) {
            fUpdateParametersDirectlyStatus = false;
            fUpdateParametersDirectlyEnded = true;
        } else if (SHConstants.MethodName.SET_AUDIO_DATA_HANDLER.equals(commandType)) {
            fSetAudioDataHandlerStatus = false;
            fSetAudioDataHandlerEnded = true;
        }
        synchronized (this) {
            this.notifyAll();
        }
    }

    /** Thread method for queue dispatching */
    @Override
    public void run() {
        // The loop ends only after the thread is interrupted.
        while (queueToModule()) {
        }
    }

    /**
     * Get the client identifier
     * 
     * @return client identifier
     */
    @Override
    public String getClientIdentifier() {
        return fClientIdentifier;
    }

    /**
     * Select an engine directly. In contrast to the updateParametersDirectly
     * method the current voice selection is ignored in this method.
     * 
     * @param engineIdentifier engine name
     * @return true if engine name is correctly set, false otherwise
     */
    @Override
    public boolean selectEngineDirectly(String engineIdentifier) {
        // The engine is selected on the caller's thread, bypassing the dispatch queue, using
        // disabled update parameters with only the engine identifier set.
        SHUpdateParametersInterface engineUpdateParameters = SHUpdateParameters
                .getNewDisabledUpdateParameters(fClientIdentifier);
        engineUpdateParameters.setEngineIdentifier(engineIdentifier);
        return fModule.updateParametersDirectly(engineUpdateParameters);
    }

    /**
     * Set custom handlers used to provide client, engine and voice selector
     * functionality. The client engine voice selector handler is kept and the
     * custom handlers are forwarded to the underlying layer.
     * 
     * @param customHandlers custom handlers
     * @return true if the custom handlers could be set, false otherwise
     */
    @Override
    public boolean setCustomeHandlers(SHCustomeHandlersInterface customHandlers) {
        if (customHandlers == null) {
            this.log.error("Error in setCustomeHandlers method: customHandlers null");
            return false;
        }

        // The handler is kept even if the module then rejects the custom handlers.
        fClientEngineVoiceSelectorHandler = customHandlers
                .getClientEngineVoiceSelectorHandler();
        return fModule.setCustomeHandlers(customHandlers);
    }

    /**
     * Get client engine voice selector handler.
     * 
     * @return client engine voice selector handler
     */
    @Override
    public SHClientEngineVoiceSelectorHandlerInterface getClientEngineVoiceSelectorHandler() {
        return fClientEngineVoiceSelectorHandler;
    }

    /** Interface for receiving events. */
    private class Events implements SHEventsListenerInterface {
        @Override
        public void messageBegin(String clientIdentifier, 
                int messageIdentifier) {
        }

        @Override
        public void messageEnd(String clientIdentifier, 
                int messageIdentifier) { 
            // Any end event releases the waiting speak(), whatever its message identifier.
            notifySpeakSync();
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
