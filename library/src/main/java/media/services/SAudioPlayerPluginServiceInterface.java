package media.services;

import media.connections.SAudioPlayerEventsPluginInterface;
import media.connections.STListenerInterface;

// Services we might offer to other bundles

public interface SAudioPlayerPluginServiceInterface {
	/**
	 * Get audio player for given type
	 */
	public SAudioPlayerEventsPluginInterface getAudioPlugin(STListenerInterface listenerInterface);
	
	/**
	 * Indicates whether or not the audio player plugin service is available
	 */
	public boolean isAvailable();
}
