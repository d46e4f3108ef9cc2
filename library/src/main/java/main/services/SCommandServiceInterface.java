package main.services;

import main.kernal.SCommandListenerInterface;

/**
 * A source of commands (keys, keypad, touch, gestures); each command is handed to the
 * registered command listener.
 */
public interface SCommandServiceInterface
{
    /**
     * Sets the listener that receives the commands of this service.
     * @param commandListener The command listener.
     */
    public void setCommandListener(SCommandListenerInterface commandListener);
}
