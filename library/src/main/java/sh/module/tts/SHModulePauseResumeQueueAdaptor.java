/*
 * Puts a queue between callers and a wrapped module: speak only enqueues the envelope, and a
 * dispatch thread started by the constructor keeps asking the queue for the next message. The
 * queue is built with this adaptor as its handler, whose processMessage passes each envelope to
 * the wrapped module's speak and whose cancelCurrentMessage cancels it there. Pause, resume and
 * cancel act on the queue under one fixed client identifier, and pause also cancels current speech
 * in the module. A property can instead route pause and resume straight to the wrapped module.
 */
package sh.module.tts;

import log.common.CascadingLoggerInterface;

import sh.common.SHMessageQueue;
import sh.connections.SHCustomeHandlersInterface;
import sh.connections.SHMessageEnvelopeInterface;
import sh.connections.SHMessageQueueHandlerInterface;
import sh.connections.SHModuleInterface;
import sh.module.SHModuleBase;

//##################################################################
//##################################################################

public class SHModulePauseResumeQueueAdaptor extends SHModuleBase implements Runnable, SHMessageQueueHandlerInterface
	{
	/**
	 * Every envelope queued by speak is tagged with this identifier, and pause, resume and cancel
	 * address the queue by the same one, so they reach those messages.
	 */
	private static final String DEFAULT_CLIENT_IDENTIFIER = "default-client";
	private SHMessageQueue fMessageQueue;
	/**
	 * True by default, so pause and resume go through the queue here; the
	 * module.handles.pause.resume property set to anything but true passes them straight to the
	 * wrapped module instead.
	 */
	private boolean fModuleHandlesPauseResume = true;
	
//******************************************************************
// SHModulePauseResumeQueueAdaptor : constructor
//******************************************************************
	
	public SHModulePauseResumeQueueAdaptor(SHModuleInterface module, CascadingLoggerInterface logger) 
		{
		log = logger.clone(SHModulePauseResumeQueueAdaptor.class);
		
		fModule = module;
		// The queue must exist before the dispatch thread starts, because run uses it immediately.
		fMessageQueue = new SHMessageQueue(this, log);
		
		Thread dispatchThread = new Thread(this);
		dispatchThread.setName(SHModulePauseResumeQueueAdaptor.class.getName());
		dispatchThread.start();
		}

//******************************************************************
///. Public methods
//******************************************************************

	public boolean speak(SHMessageEnvelopeInterface messageEnvelope)
		{
		// Overwrites whatever identifier the envelope carried, and returns true without waiting
		// for the message to be spoken.
		messageEnvelope.setClientIdentifier(DEFAULT_CLIENT_IDENTIFIER);
		fMessageQueue.addMessageToQueue(messageEnvelope);
		return true;
		}
	
	public boolean pause()
		{
		boolean status;
		
		if (fModuleHandlesPauseResume)
			{
			status = fMessageQueue.pause(DEFAULT_CLIENT_IDENTIFIER);
			// Current speech is cancelled only when the queue accepted the pause, so a failed
			// pause leaves the module untouched.
			if (status) fModule.cancel();
			return status;
			}
		else
			{
			return fModule.pause();
			}
		}

	public boolean resume()
		{
		boolean status;
		
		if (fModuleHandlesPauseResume)
			{		
			status = fMessageQueue.resume(DEFAULT_CLIENT_IDENTIFIER);
			return status;
			}
		else
			{
			return fModule.resume();
			}
		}
	
	public boolean cancel()
		{
		boolean status1 = false;
		
		// Both cancels always run, even when the queue cancel fails, and true comes back only when
		// both succeed.
		status1 = fMessageQueue.cancel(DEFAULT_CLIENT_IDENTIFIER);
		
		boolean status2 = fModule.cancel();
		
		if (status1 && status2) return true;
		else return false;
		}
	
//******************************************************************
///. SHMessageQueueHandlerInterface methods
//******************************************************************

	public void processMessage(SHMessageEnvelopeInterface messageEnvelope)
		{
		fModule.speak(messageEnvelope);
		}

	public boolean cancelCurrentMessage()
		{
		return fModule.cancel();
		}
	
//******************************************************************
///. Runnable methods
//******************************************************************

	public void run() 
		{
		// The loop has no exit condition; each pass asks the queue to take the next message for
		// dispatch.
		while (true)
			{
			fMessageQueue.removeMessageFromQueue();		// Dispatch queued messages
			}
		}
	
	//******************************************************************
	///. Property / Handler methods
	//******************************************************************
	
	public boolean setProperty(String key, String value)
		{
		if ((key == null) || (value == null)) return false;
		// Lower-cased both for the comparison and for forwarding, so the wrapped module receives
		// the lower-case key; the flag becomes true only for true in any letter case.
		key = key.toLowerCase();
		
		if (key.equals("module.handles.pause.resume"))
			{
			fModuleHandlesPauseResume = value.equalsIgnoreCase("true");
			}
		
		return fModule.setProperty(key, value);
		}
	
	public boolean setCustomeHandlers(SHCustomeHandlersInterface customeHandlers)
		{
		// The queue is registered as the message queue peek handler before the same handlers
		// object is passed to the wrapped module; customeHandlers must not be null.
		customeHandlers.setMessageQueuePeekHandler(fMessageQueue);
		return fModule.setCustomeHandlers(customeHandlers);
		}
	
	public boolean parametersToModuleEngine(SHMessageEnvelopeInterface messageEnvelope)
		{
		return true;	// Do nothing
		}
	}
