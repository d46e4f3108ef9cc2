package main.kernal.internal;

import core.TCOperationInterface;

import java.util.ArrayList;
import java.util.List;

import main.hub.SDelayedOperationHub;
import main.kernal.SApplicationListInterface;
import main.kernal.SCommand;
import main.sit.tasks.app.SApplicationInterface;

import selbeMex.hub.TCTTSHub;

/**
 * The SApplicationList singleton is a list of application objects.
 * <br> Maintains the current application active and provides methods to view and change the current application.
 */
public class SApplicationList implements SApplicationListInterface
{
	private static SApplicationListInterface fApplicationList = null;
	private List<SApplicationInterface> fApplicationArrayList = new ArrayList<SApplicationInterface>();
	private int fIndex = -1;
	private Operation fOperation = new Operation();
	
	private SApplicationList()
	{ 
	}
	
	/** 
	 * Get the one and only instance of the SApplicationList
	 * @return The one and only instance of the SApplicationList
	 */
	public static synchronized SApplicationListInterface getInstance()
	{
		if(fApplicationList == null)
		{
			fApplicationList = new SApplicationList();
		}
		
		return fApplicationList;
	}
	
	/**
	 * Add an application to the application list and make it the current application
	 * @param application The application object to be added
	 */
	@Override
	public void add(SApplicationInterface application)
	{
		fApplicationArrayList.add(application);
		fIndex = fApplicationArrayList.size() - 1;
	}

	/**
	 * Remove an application from the application list
	 * @param application The application object to be removed
	 */
	@Override
	public void remove(SApplicationInterface application)
	{
		fApplicationArrayList.remove(application);
		fIndex = 0;
	}

	/**
	 * Get the current application
	 * @return The current application
	 */
	@Override
	public SApplicationInterface getApplication()
	{
		return fApplicationArrayList.get(fIndex);
	}

	/**
	 * Go to the next application
	 */
	protected void next()
	{
		fIndex++;
		if(fIndex >= fApplicationArrayList.size())
		{
			fIndex = 0;
		}
	}

	/**
	 * Go to the previous application
	 */
	protected void previous()
	{
		fIndex--;
		if(fIndex < 0)
		{
			fIndex = fApplicationArrayList.size() - 1;
		}
	}
	
	/**
	 * Get the application list size
	 * @return The size of the application list
	 */
	@Override
	public int getSize()
	{
		return fApplicationArrayList.size();
	}

	/**
	 * A command is received from the accessibility adaptor
	 * @param command contains the information about the command
	 * @return True if the command is successful processed; otherwise, false
	 */
	@Override
	public boolean process(SCommand command)
	{
		if(command == null)
		{
			return false;
		}
		
		if(getSize() == 0)
		{
			return false;
		}

		//switch application
		if(command.type == '\u0001' && 
				(command.function == ';'))
		{
			//Give the current application the opportunity to save its states 
			//Give the current application the opportunity to free up resources
			getApplication().onBeforeFocusLost(command);
			
			TCTTSHub.enableAutoSpeak(true);
			TCTTSHub.autoSetSpeak(true);

			next();
			
			//send information downstream for application change
			
			//send information through a delayed operation in order to allow the application to rebuild its data	
			int delay = 250;
			SDelayedOperationHub.action(delay, fOperation, '\u0001', '\u0001', "internal", true);
			
			//Allow the new current application to recover from the queue and restore its states 
			getApplication().onAfterFocusGained(command);
			
			return true;
		}
		
		getApplication().getCommandSingleBuffer().put(command);

		return true;
	}
	
	/**
	 * Reset the current application index to the first application
	 */
	@Override
	public void resetIndex()
	{
		fIndex = 0;
	}
	
	/**
	 * Set the current application index using the specified application object
	 * @param application The application object
	 * @return The application list index of focus assigned to the application object
	 */
	@Override
	public int setIndexToApplication(SApplicationInterface application)
	{
		int tempIndex = fApplicationArrayList.indexOf(application);
		if(tempIndex != -1)
		{
			fIndex = tempIndex;
		}
		
		return tempIndex;
	}

	/**
	 * Sends the focus information downstream to the current application
	 */
	public class Operation implements TCOperationInterface
	{
		@Override
		public boolean action()
		{
			SApplicationList.this.getApplication().infoDownstreamToFocus();

			return true;
		}
	}
}
