/*
 * Wraps an ActiveX control, found by its class id, through JACOB, and is registered by Server as
 * the RealPlayer handler. loadPlayer creates the control and stores its dispatch in static fields
 * that every other method uses, so loadPlayer must run first. The fields are static, so the state
 * is shared by all instances, including any the XML-RPC mapping creates for each request. Each
 * method catches any exception, logs it and prints it, then returns false or 0.
 */
package handlers;

import com.jacob.activeX.ActiveXComponent;
import com.jacob.com.Dispatch;
import com.jacob.com.Variant;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SRealPlayer {

 private static Log log = LogFactory.getLog(SRealPlayer.class);
 private static ActiveXComponent realPlayer;
 /**
  * Null until loadPlayer succeeds and again after unloadPlayer.
  */
 private static Dispatch realPlayerController;

 public boolean loadPlayer() {

   try {
     log = LogFactory.getLog(SRealPlayer.class);
     realPlayer = new ActiveXComponent("clsid:{CFCDAA03-8BE4-11cf-B84B-0020AFBBCCFA}");
     realPlayerController = realPlayer.getObject();
     System.out.println("Real Player loaded");
     return true;
   }
   catch (Exception ex) {
     log.error("From RPC loadPlayer:\n" + ex);
     ex.printStackTrace();
     return false;
   }
 }

 public boolean loadMedia(String sourcePathURL) {

   try {
     // The result of play() is not checked, and play catches its own exceptions, so loadMedia
     // returns true even when DoPlay fails.
     Dispatch.call(realPlayerController, "setSource", sourcePathURL);
     play(); // playback starts right after the source is set
     System.out.println("Media loaded");
     return true;
   }
   catch (Exception ex) {
     log.error("From RPC load:\n" + ex);
     ex.printStackTrace();
     return false;
   }
 }

 public boolean play() {

   try {
     Dispatch.call(realPlayerController, "DoPlay");
     return true;
   }
   catch (Exception ex) {
     log.error("From RPC play:\n" + ex);
     ex.printStackTrace();
     return false;
   }
 }

 public boolean stop() {

   try {
     Dispatch.call(realPlayerController, "DoStop");
     return true;
   }
   catch (Exception ex) {
     log.error("From RPC stop:\n" + ex);
     ex.printStackTrace();
     return false;
   }
 }



 public boolean pause() {

   try {
     Dispatch.call(realPlayerController, "DoPause");
     return true;
   }
   catch (Exception ex) {
     log.error("From RPC pause:\n" + ex);
     ex.printStackTrace();
     return false;
   }
 }

     public boolean canSeek(){
       try {
         Variant statusVarient = Dispatch.call(realPlayerController, "GetCanSeek");
         // changeType turns whatever Variant the control returns into a boolean one before it is
         // read.
         return statusVarient.changeType(Variant.VariantBoolean).getBoolean();
       }
       catch (Exception ex) {
           log.error("From RPC pause:\n" + ex);
           ex.printStackTrace();
           return false;
       }
     }

     public int getMediaPositionMilliseconds(){
       try {
         Variant positionVariant = Dispatch.call(realPlayerController,  "GetPosition");
         // A failure returns 0, which looks the same as a position at the very start of the media.
         return positionVariant.changeType(Variant.VariantInt).getInt();
       }
       catch (Exception ex) {
           log.error("From RPC pause:\n" + ex);
           ex.printStackTrace();
           return 0;
       }
     }

     public int getMediaLengthMilliseconds(){
       try {
         Variant lengthVariant = Dispatch.call(realPlayerController,  "GetLength");
         // As with the position, 0 is returned on failure and can't be told apart from an empty
         // length.
         return lengthVariant.changeType(Variant.VariantInt).getInt();
       }
       catch (Exception ex) {
           log.error("From RPC pause:\n" + ex);
           ex.printStackTrace();
           return 0;
       }
     }

     public boolean seekMediaMilliseconds(int mediaRequiredPositionMilliseconds){
       try {
         // The int is boxed so that JACOB can wrap it as a Variant argument.
         Dispatch.call(realPlayerController,  "SetPosition", new Integer(mediaRequiredPositionMilliseconds));
         return true;
       }
       catch (Exception ex) {
           log.error("From RPC pause:\n" + ex);
           ex.printStackTrace();
           return false;
       }
     }

 public boolean unloadMedia() {

   try {
     // stop() catches its own exceptions, so the catch below never sees a stop failure and this
     // method returns true anyway.
     stop();
     System.out.println("Media unloaded");
     return true;
   }
   catch (Exception ex) {
     log.error("From RPC unload:\n" + ex.toString());
     ex.printStackTrace();
     return false;
   }
 }

 public boolean unloadPlayer() {

    try {
      // Dropping both references makes the other methods fail until loadPlayer runs again.
      realPlayer = null;
      realPlayerController = null;
      System.out.println("Real Player unloaded");
      return true;
    }
    catch (Exception ex) {
      log.error("From RPC unloadPlayer:\n" + ex.toString());
      ex.printStackTrace();
      return false;
    }
  }
}
