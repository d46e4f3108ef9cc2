/*
 * Starts the JavaFX runtime once so the player can build Media and MediaPlayer objects. The
 * launcher constructs this class, and the constructor publishes the instance through a static
 * field that getInstance returns.
 */
package audioPlayer.javaFXPlayer;

import java.util.concurrent.Executors;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.stage.Stage;

/**
 SJavaFXApplication is a SJavaFXPlayer application
 */
public class SJavaFXApplication extends Application {

  private static SJavaFXApplication fJavaFxApplication = null;


  /**
   The class constructor.
   */
  public SJavaFXApplication() {
    super();

    SJavaFXApplication.fJavaFxApplication = this;
  }//SJavaFXApplication()

  @Override
  public void start(Stage primaryStage) {
    // Stops the JavaFX runtime from exiting when no window is open, since this application never
    // shows one.
    Platform.setImplicitExit(false);
  }//start(Stage)

  public static SJavaFXApplication getInstance() {
    if (SJavaFXApplication.fJavaFxApplication == null) {
      // launch blocks until the application exits, so it runs on its own thread. The one-second
      // sleep gives the constructor time to set the field; if it has not, null is returned.
      Executors.newSingleThreadExecutor().execute(new Runnable() {
        public void run() {
          SJavaFXApplication.launch(SJavaFXApplication.class);
        }
      });

      try {
        Thread.sleep(1000);
      } catch (InterruptedException ex) {
      }
    }

    return SJavaFXApplication.fJavaFxApplication;
  }//getInstance()
}//class SJavaFXApplication
