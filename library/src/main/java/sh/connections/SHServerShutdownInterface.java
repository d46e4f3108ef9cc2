package sh.connections;

/**
 * The Speech Hub server shutdown interface
 */
public interface SHServerShutdownInterface
{
    /**
     * Shuts down the server application immediately
     */
    public void shutdown();
}
