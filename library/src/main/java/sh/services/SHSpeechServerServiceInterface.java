package sh.services;

//##################################################################
//##################################################################

public interface SHSpeechServerServiceInterface
	{
	}
