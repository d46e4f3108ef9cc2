package sh.audio.javasound;

import core.utilities.StackTrace;

import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.Port;
import javax.sound.sampled.SourceDataLine;

import log.common.CascadingLoggerInterface;

/** Methods for getting information of all audio mixers and their ports. */

public class SHAudioMixersJavasound {

  // Log

  private CascadingLoggerInterface log;
  
  /** Identifier for the system default mixer */

  public static String SYSTEM_DEFAULT_MIXER = "default";

  /** Constructor */

  public SHAudioMixersJavasound(CascadingLoggerInterface parentLog) {

    // Log

    log = parentLog.clone(SHAudioMixersJavasound.class);    
  }

  /** Returns the mixer object requested or the default system mixer. The Java sound API treats
   * speakers as ports.
   * @param mixerIdentifier - Substring of the mixer name as seen by the operating system.
   * SYSTEM_DEFAULT_MIXER gets the default system mixer.
   * @return - The named or default mixer to open.
   * @throws Exception
   */

  public Mixer getMixer(String mixerIdentifier) throws Exception {
    // mixerIdentifier must not be null. The value "default" selects the system default mixer
    // without any name search.
    if (mixerIdentifier.equals(SHAudioMixersJavasound.SYSTEM_DEFAULT_MIXER))
      return getSystemDefaultMixer();
    
    // A named mixer is returned only if it has source data lines and a port mixer with a matching
    // name opened a speaker or headphone port. Otherwise the default mixer is used.
    Mixer mixer = getMixerSourceDataLine(mixerIdentifier);

    if (mixer != null) {
      if (openMixerPorts(mixerIdentifier)) {
        return mixer;
      }
    }

    log.error("Mixer " + mixerIdentifier + " not found, reverting to default mixer");
    return getSystemDefaultMixer();
  }

  /** Returns the system default mixer object  */

  private Mixer getSystemDefaultMixer() {
    try {
      // Passing null asks AudioSystem for the default mixer. This method returns null if that
      // fails.
      return AudioSystem.getMixer(null);
    } catch (Exception ex) {
      log.error("Error in getSystemDefaultMixer method:\n" + StackTrace.stackToString(ex));
    }
    return null;
  }

  /** Returns the list of identifiers of the mixers that support speaker or headphone ports. 
   * @return Array of mixer identifiers.
   * @throws Exception */

  public String[] getMixerWithPortsIdentifiers() throws Exception {
    try {
      List<String> mixerIdentifierList = new ArrayList<String>();
  
      Mixer.Info mixerInfos[] = AudioSystem.getMixerInfo();
  
      for (Mixer.Info mixerInfo : mixerInfos) {
        Mixer mixer = AudioSystem.getMixer(mixerInfo);
  
        // Only mixers that offer speaker or headphone ports are listed.
        if (mixer.isLineSupported(Port.Info.SPEAKER) || mixer.isLineSupported(Port.Info.HEADPHONE)) {
          String mixerIdentifier = mixerInfo.getName();
          // Port mixer names start with "Port", so "Port X" becomes "X". That substring also
          // matches the playback mixer's name in getMixer.
          mixerIdentifier = mixerIdentifier.replaceAll("^Port", ""); // Remove "Port" from beginning
          mixerIdentifier = mixerIdentifier.trim();
          mixerIdentifierList.add(mixerIdentifier);
        }
      }
  
      // This is an empty array when no mixer qualifies. null is returned after an error.
      return mixerIdentifierList.toArray(new String[0]);
    } catch (Exception ex) {
      log.error("Error in getMixersWithPortsIdentifiers method:\n" + 
        StackTrace.stackToString(ex));
    }
    return null;
  }

  /** Opens the speaker and headphone ports of the mixers whose name contains the identifier
   * (several mixers may have the same name). 
   * @param mixerIdentifier - Substring of the mixer name as seen by the operating system.
   * @return True if was able to open the ports.
   * @throws Exception
   */

  private boolean openMixerPorts(String mixerIdentifier) throws Exception {

    try {
      boolean status = false;
      Mixer.Info mixerInfos[] = AudioSystem.getMixerInfo();
      for (Mixer.Info mixerInfo : mixerInfos) {
        Mixer mixer = AudioSystem.getMixer(mixerInfo);
        // Every port mixer whose name contains the identifier, ignoring case, is handled. status
        // is true if any speaker or headphone port opened, and the opened ports are not closed
        // here.
        if (mixer.isLineSupported(new Line.Info(Port.class))) {
          String mixerName = mixerInfo.getName();
          if (mixerName.toLowerCase().contains(mixerIdentifier.toLowerCase())) {
            // Open the speaker and headphone ports
            if (mixer.isLineSupported(Port.Info.SPEAKER)) {
              mixer.getLine(Port.Info.SPEAKER).open();
              status = true;
            }
            if (mixer.isLineSupported(Port.Info.HEADPHONE)) {
              mixer.getLine(Port.Info.HEADPHONE).open();
              status = true;
            }
          }
        }
      }
      return status;
    } catch (Exception ex) {
      log.error("Error in openMixersWithPorts method:\n" + 
          StackTrace.stackToString(ex));
    }
    
    return false;
  }

  /** Returns the first mixer supporting source data lines whose name contains the identifier
   * (there may be several mixers with same name). 
   * @param mixerIdentifier - Substring of the mixer name as seen by the operating system.
   * @return The mixer, or null if mixer was not found.
   * @throws Exception
   */

  private Mixer getMixerSourceDataLine(String mixerIdentifier) throws Exception {

    try {
      Mixer.Info mixerInfos[] = AudioSystem.getMixerInfo();
      for (Mixer.Info mixerInfo : mixerInfos) {
        Mixer mixer = AudioSystem.getMixer(mixerInfo);
        if (mixer.isLineSupported(new Line.Info(SourceDataLine.class))) {
          String mixerName = mixerInfo.getName();
          // Matching ignores case, and the first match in getMixerInfo order wins.
          if (mixerName.toLowerCase().contains(mixerIdentifier.toLowerCase()))
            return mixer;
        }
      }
    } catch (Exception ex) {
      log.error("Error in getMixerSourceDataLine method:\n" + 
          StackTrace.stackToString(ex));
    }

    return null;
  }

  /** Logs all mixers, their source lines and their target lines. */

  public void allMixersProbe() {

    try {
      // A Line.Info for Object matches every line type, so all lines are listed.
      Line.Info showAll = new Line.Info(Object.class);
      Mixer.Info mixerInfos[] = AudioSystem.getMixerInfo();
      for (Mixer.Info info: mixerInfos) {
        Mixer m = AudioSystem.getMixer(info);
        log.notify(info.toString() + "(" + m.toString() + ")\n");
        Line.Info srcLineInfos[] = m.getSourceLineInfo(showAll);
        for (Line.Info lineinfo: srcLineInfos)
          log.notify("...source line: " + lineinfo.toString() + 
              " (" + lineinfo.getClass().getName() + ")\n");                   
        Line.Info trgLineInfos[] = m.getTargetLineInfo(showAll);
        for (Line.Info lineinfo: trgLineInfos)
          log.notify("...target line: " + lineinfo.toString() + 
            " (" + lineinfo.getClass().getName() + ")\n");                   
      }
    } catch (Exception ex) {
      log.error("Error in allMixersProb method:\n" + 
          StackTrace.stackToString(ex));
    }
  }
  
} // End class
