/*
 * Reports the virtual machine's data model and whether the JavaFX media classes can be loaded.
 */
package core.utilities;

public class JVM
{
	/** "64" or "32", the data model of the running virtual machine */
	public static String getJVMArchitecture()
	{
		String model = System.getProperty("sun.arch.data.model");
		if (model == null)
		{
			// Used when the property is missing: "amd64" gives "64" and "x86" gives "32".
			model = System.getProperty("os.arch", "").contains("64") ? "64" : "32";
		}
		return model;
	}

	public static boolean isJavaFXSupported()
	{
		try
		{
			Class.forName("javafx.scene.media.MediaPlayer");
			return true;
		}
		catch (Throwable ex)
		{
			return false;
		}
	}
}
