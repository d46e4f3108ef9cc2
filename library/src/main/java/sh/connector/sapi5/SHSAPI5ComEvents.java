package sh.connector.sapi5;

import com.jacob.com.Variant;

/**
 * Callbacks for SAPI5 COM stream events. It simply prints something for each
 * event.
 */
public class SHSAPI5ComEvents {
    public SHSAPI5ComEvents() {

    }

    /**
     * The method name must match the COM event name, since events are dispatched by name.
     */
    public void StartStream(Variant[] args) {
        System.err.println("stream started");
    }

    public void EndStream(Variant[] args) {
        System.err.println("stream ended");
    }
}
