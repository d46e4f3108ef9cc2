/*
 * One regex group match: its text and its start and end offsets.
 */
package core.utilities;

public interface RegexpMatchGroupInterface
{
	public String getGroup();

	public int getGroupStart();

	public int getGroupEnd();
}
