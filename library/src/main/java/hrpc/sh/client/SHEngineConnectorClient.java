/*
 * Sets up a connector by copying a supplied message handler, sender handler and logger into the
 * fields that SHEngineConnectorClientBase uses for every remote engine call.
 */
package hrpc.sh.client;

import hrpc.common.HRMessageHandlerJSONInterface;
import hrpc.common.HRSenderHandlerJSONInterface;

import java.io.IOException;

import log.common.CascadingLoggerInterface;

/**
 * client connector
 */

public class SHEngineConnectorClient extends SHEngineConnectorClientBase {
    
    public SHEngineConnectorClient( HRMessageHandlerJSONInterface messageHandler , HRSenderHandlerJSONInterface senderHandler , CascadingLoggerInterface logger ) throws IOException {

        log = logger.clone( SHEngineConnectorClientBase.class );
        
        fMessageHandler = messageHandler;
        fSenderHandler = senderHandler;

    }
    
}
