package sh.connections;

/**
 * The Speech Hub update parameters handler interface - used for creating a map of handlers for available update items
 */
public interface SHUpdateParametersHandlerInterface
{
    /**
     * Updates parameters object
     *
     * @param messageEnvelope message envelope to be updated
     * @return true if successful
     */
    public boolean updateParameters(SHMessageEnvelopeInterface messageEnvelope);
}
