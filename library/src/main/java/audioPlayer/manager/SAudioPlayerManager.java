/*
 * Routes each player request to a per-platform manager chosen from the running operating system.
 * It checks Windows, then Linux, then Mac, and uses the unknown-platform manager for anything
 * else. Each platform manager is created on first use and kept, so the players it caches live on
 * between calls.
 */
package audioPlayer.manager;

import audioPlayer.detector.SAudioPlayerDetector;

import core.support.TCBundleConfig;
import core.utilities.OS;

import media.connections.SAudioPlayerInterface;
import media.connections.SAudioPlayerManagerInterface;
import media.connections.SGarneVikInterface;

public class SAudioPlayerManager implements SAudioPlayerManagerInterface {
    
    /**
     * Created lazily; only managers whose branch has been taken exist.
     */
    private SAudioPlayerWindowsManager fAudioPlayerWindowsManager;
    private SAudioPlayerLinuxManager fAudioPlayerLinuxManager;
    private SAudioPlayerMacManager fAudioPlayerMacManager;
    private SAudioPlayerUnknownManager fAudioPlayerUnknownManager;
    
    /**
     * The flag goes into the detector singleton, so it affects every later detection, including
     * ones made for other manager instances.
     */
    public SAudioPlayerManager(boolean isStreamingNavigationAllowed){
        SAudioPlayerDetector.getInstance().setStreamingNavigationAllowed(isStreamingNavigationAllowed);
    }
    
    /**
     * No exception handling here: null paths, unsupported media and failures are turned into a
     * null return by the platform manager.
     */
    public SAudioPlayerInterface getAudioPlayer(SGarneVikInterface vlcPlayer, TCBundleConfig bundleConfig, String sourcePath){

        if(OS.isWindows()){
            if(fAudioPlayerWindowsManager == null){
                fAudioPlayerWindowsManager = new SAudioPlayerWindowsManager();
            }
            return fAudioPlayerWindowsManager.getAudioPlayer(vlcPlayer, bundleConfig, sourcePath);
        }
        
        else if(OS.isLinux()){
            if(fAudioPlayerLinuxManager == null){
                fAudioPlayerLinuxManager = new SAudioPlayerLinuxManager();
            }
            return fAudioPlayerLinuxManager.getAudioPlayer(vlcPlayer, bundleConfig, sourcePath);
        }
        
        else if(OS.isMac()){
            if(fAudioPlayerMacManager == null){
                fAudioPlayerMacManager = new SAudioPlayerMacManager();
            }
            return fAudioPlayerMacManager.getAudioPlayer(vlcPlayer, bundleConfig, sourcePath);
        }
        
        else{
            if(fAudioPlayerUnknownManager == null){
                fAudioPlayerUnknownManager = new SAudioPlayerUnknownManager();
            }
            return fAudioPlayerUnknownManager.getAudioPlayer(vlcPlayer, bundleConfig, sourcePath);
        }

    }
    
}
