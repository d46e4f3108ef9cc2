package utilities;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

/** Lets one program instance run per lock file: the lock is held for the life of the process */
public class InstanceHandler
{
	private static FileLock	fLock;

	public static boolean lockInstance(String lockPath)
	{
		try
		{
			File file = new File(lockPath);
			file.getParentFile().mkdirs();
			// The lock is kept in a static field so it stays held. Null means another process
			// holds it.
			fLock = new RandomAccessFile(file, "rw").getChannel().tryLock();
			return fLock != null;
		}
		catch (Exception ex)
		{
			return false;
		}
	}
}
