package test;

import java.nio.file.Paths;

public class JavaFXPlayerTest {
	private static String sourcePath = "http://a.files.bbci.co.uk/media/live/manifesto/audio/simulcast/hls/uk/sbr_high/ak/bbc_radio_three.m3u8";

	public static void main(String[] args) {
		try {
			// sourcePath must not be null.
			if (!isInternetSource(sourcePath))
			{
				// Turns a local path into a "file:" URI string for the player.
				sourcePath = Paths.get(sourcePath).toUri().toString();
			}
			System.err.println(sourcePath);
			JavaFXPlayer player = new JavaFXPlayer();
			// Clears earlier errors so the check after load reflects only this load.
			player.resetErrorDetection();
			boolean ready = player.load(sourcePath);
			if (player.isErrorDetected())
			{
				return;
			}
			if (!ready)
			{
				System.err.println("Player not ready after 15 seconds, operation aborted");
				return;
			}
			//play for a while, then move to 20 seconds 
			player.play();
			Thread.sleep(5000);
			// Seeking is attempted only when the player reports it available.
			if (player.isSeekAvailable()) {
				player.seek(20);
			}
			Thread.sleep(5000);
			player.stop();
			System.err.println(player.getArtist());
			System.err.println(player.getAlbum());
			System.err.println(player.getYear());
			System.err.println(player.getTitle());
		}
		catch (Exception ex) {
			System.err.println(ex.toString());
		}
	}
	
	/**
	 * 
	 * @param sourcePath is a source path starting with "file:" or with "http://", true means Internet source
	 * @return true only if the sourcePath is an Internet source path
	 */
	public static boolean isInternetSource(String sourcePath)
	{
		if (sourcePath.toLowerCase().startsWith("http://")){
			return true;
		}
		return false;
	}
}
