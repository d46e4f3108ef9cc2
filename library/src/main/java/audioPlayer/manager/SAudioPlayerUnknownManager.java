/*
 * Chooses the audio player for a source path when the operating system is none of Windows, Linux
 * or Mac. Only the native and JavaFX kinds from the detector are served, each by a wrapper created
 * once and cached here. Before either is returned, the other is unloaded and dropped. A null path,
 * a null detection, any other kind and any exception all yield null.
 */
package audioPlayer.manager;

import audioPlayer.detector.SAudioPlayerDetector;
import audioPlayer.javaFXPlayer.SJavaFXPlayerWrapper;
import audioPlayer.nativePlayer.SNativePlayerWrapper;

import core.common.TCConfigProduct;
import core.support.TCBundleConfig;
import core.utilities.StackTrace;

import media.connections.SAudioPlayerInterface;
import media.connections.SGarneVikInterface;
import media.connections.SPlayerConstants;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import selbeMex.hub.TCTTSHub;

public class SAudioPlayerUnknownManager {
    
    private Log log = LogFactory.getLog(audioPlayer.manager.SAudioPlayerUnknownManager.class);

    private SAudioPlayerInterface fNativePlayer;
    private SAudioPlayerInterface fJavaFXPlayer;
    
    /**
     * There are no Real or Windows branches here, so those kinds fall into the final else. They
     * are reported as unsupported media, not as unsupported on this OS.
     */
    public SAudioPlayerInterface getAudioPlayer(SGarneVikInterface vlcPlayer, TCBundleConfig bundleConfig, String sourcePath){
        try{
            if(sourcePath == null){
                log.error("sourcePath null");
                return null;
            }
            
            SPlayerConstants.Players player = SAudioPlayerDetector.getInstance().detectPlayer(sourcePath);
            
            if(player == null){
                log.error("audioPlayer null");
                return null;
            }
            else if(player.equals(SPlayerConstants.Players.NATIVE)){
                if(fJavaFXPlayer != null){  // Deal with ensuring only one player in memory at a time
                    fJavaFXPlayer.unloadPlayer();
                    fJavaFXPlayer = null;
                }
                // Repeated native requests reuse the cached wrapper, keeping the vlcPlayer and
                // bundleConfig it was first built with.
                if(fNativePlayer == null){
                    fNativePlayer = new SNativePlayerWrapper(vlcPlayer, bundleConfig);
                }
                return fNativePlayer;
            }
            
            else if(player.equals(SPlayerConstants.Players.JFX)){
                if(fNativePlayer != null){ // Deal with ensuring only one player in memory at a time
                    fNativePlayer.unloadPlayer();
                    fNativePlayer = null;
                }
                if(fJavaFXPlayer == null){
                    fJavaFXPlayer = new SJavaFXPlayerWrapper(vlcPlayer, bundleConfig);
                }
                return fJavaFXPlayer;
            }
            
            else{
                log.error("Media not supported:\n"+sourcePath+"\n");
                TCTTSHub.speakAlways("Media not supported.  "+TCConfigProduct.getTCBrandCaption()+" can support more audio formats with additional plug ins.");
                return null;
            }
            
        }
        
        catch(Exception ex){
            // Any exception is logged and turned into null, including one from a wrapper
            // constructor after the other player was already unloaded, which leaves both fields
            // null.
            log.error(StackTrace.stackToString(ex));
            return null;
        }
    }
    
}
