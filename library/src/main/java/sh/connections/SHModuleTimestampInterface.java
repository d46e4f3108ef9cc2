package sh.connections;

import java.util.Date;

/**
 * The Speech Hub module timestamp interface - common for all modules
 */
public interface SHModuleTimestampInterface
{
    /**
     * Sets cancel timestamp for the module just after the given timestamp.
     * Used for all cancel and local mute requests.
     *
     * @param cancelTimestamp cancel timestamp
     */
    public void setCancelTimestampJustAfter(Date cancelTimestamp);

    /**
     * Sets cancel timestamp for the module to the current time.
     * Used for the global mute request.
     */
    public void setCancelTimestampToNow();

    /**
     * Checks if a message with the given timestamp has been cancelled.
     *
     * @param timestamp messages' timestamp
     * @param greaterOrEqual weak or strict condition should be used
     * @return true if the message has been cancelled
     */
    public boolean isMessageCancelled(Date timestamp, boolean greaterOrEqual);

    /**
     * Gets module's timestamp
     *
     * @return timestamp
     */
    public Date getTimestamp();
}
