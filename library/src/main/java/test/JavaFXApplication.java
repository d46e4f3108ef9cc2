package test;

import audioPlayer.javaFXPlayer.SJavaFXApplication;

import java.util.concurrent.Executors;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.stage.Stage;

/**
 * JavaFX features must be used inside a JavaFX Application thread: this is achieved by starting a JavaFX Application object. When the
 * start function exits the JavaFX thread is also terminated. To prevent this by keeping the JavaFX thread active, a non terminating
 * application must be started overriding the start method.
 *
 */
public class JavaFXApplication extends Application {
	//reference to the single instance of the application object
	private static JavaFXApplication fJavaFxApplication = null;

	public JavaFXApplication() {
		JavaFXApplication.fJavaFxApplication = this;
	}

	@Override
	public void start(Stage primaryStage) {
		// Keeps the JavaFX runtime alive after the last window closes.
		Platform.setImplicitExit(false);
	}
	
	public static JavaFXApplication getInstance() {
		if (fJavaFxApplication != null) {
			return fJavaFxApplication;
		}
		// Application.launch blocks until the application exits and may run only once per JVM, so
		// it runs on its own thread and only while no instance exists.
		Executors.newSingleThreadExecutor().execute(new Runnable() {
			@Override
			public void run() {
				Application.launch(SJavaFXApplication.class);
			}
		});
		try {
			// If the instance has not been constructed within this second, null is returned.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			//do nothing, proceed
		}
		return fJavaFxApplication;
	}


}
