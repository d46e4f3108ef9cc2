package main.kernal.internal;

import main.kernal.SCommand;
import main.kernal.SInternalCommand;
import main.kernal.SKeyCommand;

/**
 * Generator for single commands, internal or emulating external commands
 */
public class SCommandGenerator
{
	/**
	 * Create an internal command
	 * @param functionMarker internal command
	 * @return The internal command with a new id
	 */
	public static SCommand makeInternalCommand(char functionMarker)
	{
		SInternalCommand command = new SInternalCommand();
		command.type = '\u0002';
		command.function = functionMarker;
		command.id = SCommandID.generateID();

		return command;
	}
	
	/**
	 * Create an external command that is normally generated from the keyboard
	 * @param functionMarker external command
	 * @return The key command with a new id
	 */
	public static SCommand emulateExternalCommand(char functionMarker)
	{
		SKeyCommand command = new SKeyCommand();
		command.type = '\u0001';
		command.function = functionMarker;
		command.id = SCommandID.generateID();

		return command;		
	}
}
