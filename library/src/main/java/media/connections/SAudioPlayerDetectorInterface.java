package media.connections;

/*
 * Interface for media player detectors.
 * 
 */

public interface SAudioPlayerDetectorInterface {

    // Sets media streaming navigation allowed.
    void setStreamingNavigationAllowed(boolean streamingNavigationAllowed);
    
    // Returns the default preferred media player.
    SPlayerConstants.Players getDefaultPreferredPlayer();
    
    // Sets default preferred media player.
    void setDefaultPreferredPlayer(SPlayerConstants.Players defaultPreferredPlayer);

    // Returns preferred media player.
    SPlayerConstants.Players getPreferredPlayer();
    
    // Sets current preferred media player.
    void setPreferredPlayer(SPlayerConstants.Players preferredPlayer);

    // Detects the media player for the source path.
    SPlayerConstants.Players detectPlayer(String sourcePath) throws SAudioPlayerDetectorException;
    
    // Evaluates whether the common support is required for the source path.
    boolean isCommonSupportRequired(String sourcePath);
    
    // Detects the media player from the protocol and extension of the source path.
    SPlayerConstants.Players detectPlayerFromProtocolExtension(String sourcePath);
    
    // Detects and returns the connection content type for the source path.
    String getConnectionContentType(String sourcePath) throws SAudioPlayerDetectorException;
    
    // Detects the media player from a connection content type.
    SPlayerConstants.Players detectPlayerFromContentType(String contextType, String sourcePath);

    // Opens a remote playlist for the source path and gets the first entry from it.
    String getFirstMediaFromRemotePlaylist(String sourcePath, String contentType) throws SAudioPlayerDetectorException;
    
    // Returns the detected format information.
    String getDetectedFormatInfo();
    
    // Returns the indicated format information.
    String getIndicatedFormatInfo();
    
    // Sets the indicated format information.
    void setIndicatedFormatInfo(String indicatedFormatInfo);

}
