/*
 * Declares a list of applications with one current entry, which getApplication returns and
 * resetIndex or setIndexToApplication move.
 */
package main.kernal;

import main.sit.tasks.app.SApplicationInterface;

public interface SApplicationListInterface {
	public void add(SApplicationInterface application);
	public void remove(SApplicationInterface application);
	public SApplicationInterface getApplication();
	public int getSize();
	public boolean process(SCommand command);
	public void resetIndex();
	public int setIndexToApplication(SApplicationInterface application);
}
