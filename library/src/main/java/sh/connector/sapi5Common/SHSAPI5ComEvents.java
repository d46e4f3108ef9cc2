/*
 * Event sink whose StartStream and EndStream handlers print notices to standard error, ignoring
 * their arguments.
 */
package sh.connector.sapi5Common;

import com.jacob.com.Variant;

public class SHSAPI5ComEvents
{

    public void StartStream(Variant[] arguments)
    {
        System.err.println("stream started");
    }

    public void EndStream(Variant[] arguments)
    {
        System.err.println("stream ended");
    }

}
