package sh.connections;

/**
 * The Speech Hub watchdog listener interface (voice engine)
 */
public interface SHWatchdogListenerInterface
{
    /**
     * Initializes the watchdog listener
     *
     * @return true if successful
     */
    public boolean initialize();

    /**
     * Closes the watchdog listener.
     * This function is used to unregister and close the watchdog listener from the client.
     *
     * @return true if successful
     */
    public boolean close();

    /**
     * Selects the engine directly; runs the next unchecked engine if engine not specified.
     * If the engine not available a next unchecked engine will be selected.
     *
     * @param engineIdentifier engine identifier
     * @return true if successful
     */
    public boolean selectEngineDirectly(String engineIdentifier);

    /**
     * Starts the watchdog listener thread
     */
    public void startThread();

    /**
     * Interrupts the watchdog listener thread
     */
    public void interruptThread();

    /**
     * Gets the client identifier assigned to this watchdog listener
     *
     * @return identifier string
     */
    public String getClientIdentifier();

    /**
     * Gets the voice engine's client engine voice selector handler
     *
     * @return client engine voice selector handler
     */
    public SHClientEngineVoiceSelectorHandlerInterface getClientEngineVoiceSelectorHandler();
}
