/*
 * Keeps one shared manager that stands in for a single replaceable audio-player events plugin and
 * hands each lifecycle event (initialize, media load/unload, start, stop) to it. Callers get the
 * manager through getInstance, install a plugin with setAudioPlayerEventsPlugin, and then call the
 * interface methods on the manager. Until a plugin is set, or after it is set to null, every event
 * reports false.
 */
package audioPlayer.plugin;

import media.connections.SAudioPlayerEventsPluginInterface;

/**
 * 将SAudioPlayerEventsPluginInterface接口调用转发给已设置的插件
 */
public class SAudioPlayerEventsPluginManager implements SAudioPlayerEventsPluginInterface {
  /**
   * Created lazily by getInstance and cleared by destroyInstance; both are synchronized on the
   * class, so they cannot race each other.
   */
  private static SAudioPlayerEventsPluginManager fAudioPlayerEventsPluginManager = null;
  /**
   * Only this reference receives forwarded events; assigning a new plugin replaces the old one.
   */
  private SAudioPlayerEventsPluginInterface fAudioPlayerEventsPlugin;

  // Methods
  public synchronized static SAudioPlayerEventsPluginManager getInstance() {
    if (fAudioPlayerEventsPluginManager == null)
      fAudioPlayerEventsPluginManager = new SAudioPlayerEventsPluginManager();

    return fAudioPlayerEventsPluginManager;
  }

  public synchronized static void destroyInstance() {
    fAudioPlayerEventsPluginManager = null;
  }

  /**
   * Passing null is allowed and makes all event methods return false.
   */
  public void setAudioPlayerEventsPlugin(SAudioPlayerEventsPluginInterface audioPlayerEventsPlugin) {
    fAudioPlayerEventsPlugin = audioPlayerEventsPlugin;
  }

  // Interface SAudioPlayerEventsPluginInterface
  @Override
  public boolean initialize() {
    // With no plugin, false is returned.
    if (fAudioPlayerEventsPlugin != null) {
      return fAudioPlayerEventsPlugin.initialize();
    } else {
      return false;
    }
  }


  @Override
  public boolean beforeLoadMedia() {
    if (fAudioPlayerEventsPlugin != null) {
      return fAudioPlayerEventsPlugin.beforeLoadMedia();
    } else {
      return false;
    }
  }

  @Override
  public boolean afterLoadMedia() {
    if (fAudioPlayerEventsPlugin != null) {
      return fAudioPlayerEventsPlugin.afterLoadMedia();
    } else {
      return false;
    }
  }

  @Override
  public boolean beforeUnloadMedia() {
    if (fAudioPlayerEventsPlugin != null) {
      return fAudioPlayerEventsPlugin.beforeUnloadMedia();
    } else {
      return false;
    }
  }

  @Override
  public boolean afterUnloadMedia() {
    if (fAudioPlayerEventsPlugin != null) {
      return fAudioPlayerEventsPlugin.afterUnloadMedia();
    } else {
      return false;
    }
  }

  @Override
  public boolean beforeStart() {
    if (fAudioPlayerEventsPlugin != null) {
      return fAudioPlayerEventsPlugin.beforeStart();
    } else {
      return false;
    }
  }

  @Override
  public boolean afterStart() {
    if (fAudioPlayerEventsPlugin != null) {
      return fAudioPlayerEventsPlugin.afterStart();
    } else {
      return false;
    }
  }

  @Override
  public boolean beforeStop() {
    if (fAudioPlayerEventsPlugin != null) {
      return fAudioPlayerEventsPlugin.beforeStop();
    } else {
      return false;
    }
  }

  @Override
  public boolean afterStop() {
    if (fAudioPlayerEventsPlugin != null) {
      return fAudioPlayerEventsPlugin.afterStop();
    } else {
      return false;
    }
  }
}
