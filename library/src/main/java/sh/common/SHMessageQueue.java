/*
 * Orders message envelopes by priority and hands them one at a time to a handler, skipping clients
 * that are paused. Producers call addMessageToQueue, which may drop the client's same-priority
 * messages and may cancel the message being spoken. A consumer loop calls removeMessageFromQueue,
 * which blocks until an unpaused message exists. The envelope list's monitor guards both the list
 * and the paused set, and its wait and notify calls signal between adders, resume and the
 * consumer.
 */
package sh.common;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import log.common.CascadingLoggerInterface;

import sh.connections.SHMessageEnvelopeInterface;
import sh.connections.SHMessageQueueHandlerInterface;
import sh.connections.SHMessageQueuePeekHandlerInterface;
import sh.connections.SHUpdateParametersInterface;

public class SHMessageQueue implements SHMessageQueuePeekHandlerInterface {

	private CascadingLoggerInterface log;
	/**
	 * Kept with the highest priority first; messages of equal priority stay in arrival order.
	 */
	private List<SHMessageEnvelopeInterface> fMessageEnvelopeList = Collections.synchronizedList(new LinkedList<SHMessageEnvelopeInterface>());
	private SHMessageQueueHandlerInterface fHandler;
	private Set<String> fClientPaused = new HashSet<String>();
	/**
	 * These two describe the message currently inside processMessage, and
	 * cancelCurrentMessageBasedOnPriority reads them.
	 */
	private boolean fMessageSpeaking = false;
	private int fCurrentMessagePriorityLevel = 4;
	
	
	public SHMessageQueue(SHMessageQueueHandlerInterface handler, CascadingLoggerInterface logger) {
		fHandler = handler;
		log = logger.clone(SHMessageQueue.class);
	}
	
	public void addMessageToQueue(SHMessageEnvelopeInterface messageEnvelope) {
		// Order matters: stale same-priority messages are removed before the insert so the new one
		// survives, and the notify wakes a consumer waiting for work.
		synchronized(fMessageEnvelopeList) {
			cancelMessagesOfSamePriority(messageEnvelope);
			addMessageInPriorityOrder(messageEnvelope);
			cancelCurrentMessageBasedOnPriority(messageEnvelope);
			fMessageEnvelopeList.notifyAll();
		}
	}
	
	public void removeMessageFromQueue() {
		SHMessageEnvelopeInterface messageEnvelope = null;
		synchronized(fMessageEnvelopeList) {
			int index;
			// Interrupts are caught and ignored, so the loop keeps waiting until an unpaused
			// message is present.
			while ((index = findAvailableMessage()) == -1) {
				try {
					fMessageEnvelopeList.wait();
				} catch (InterruptedException e) {}
			}
			messageEnvelope = fMessageEnvelopeList.remove(index);
		}
		fCurrentMessagePriorityLevel = messageEnvelope.getPriorityLevel();
		fMessageSpeaking = true;
		// Runs outside the lock, so producers can add messages and trigger a cancel while this
		// call is in progress.
		fHandler.processMessage(messageEnvelope);
		fMessageSpeaking = false;
		
		// A message interrupted by a pause goes back to the head of the queue
		synchronized(fMessageEnvelopeList) {
			if (fClientPaused.contains(messageEnvelope.getClientIdentifier())) {
				fMessageEnvelopeList.add(0, messageEnvelope);
			}
		}
	}

	public void addMessageInPriorityOrder(SHMessageEnvelopeInterface messageEnvelope) {
		synchronized(fMessageEnvelopeList) {
			try {
				if (fMessageEnvelopeList.isEmpty()) {
					fMessageEnvelopeList.add(messageEnvelope);
					return;
				}
				
				int messagePriorityLevel = messageEnvelope.getPriorityLevel();
				for (int n=0; n<fMessageEnvelopeList.size(); n++) {
					// Inserts before the first lower-priority entry: with levels 5, 4, 4, 2 a new
					// level-4 message lands at index 3, after the existing 4s.
					if (messagePriorityLevel > fMessageEnvelopeList.get(n).getPriorityLevel()) {
						fMessageEnvelopeList.add(n, messageEnvelope);
						return;
					}
				}
				
				fMessageEnvelopeList.add(messageEnvelope);
			} catch (Exception ex) {
				log.error("Error in addMessageInPriorityOrder method:\n" + ex);
			}
		}		
	}

	private void cancelMessagesOfSamePriority(SHMessageEnvelopeInterface messageEnvelope) {
		synchronized(fMessageEnvelopeList) {
			try {
				if (fMessageEnvelopeList.isEmpty()) return;
				// Only a self-cancelling message removes others, and then only queued messages
				// with its exact client and priority.
				if (messageEnvelope.getSelfCancel() == false) return;
				
				String clientIdentifier = messageEnvelope.getClientIdentifier();
				int priorityLevel = messageEnvelope.getPriorityLevel();
				
				for (Iterator<SHMessageEnvelopeInterface> i = fMessageEnvelopeList.iterator(); i.hasNext();) {
					SHMessageEnvelopeInterface listMessageEnvelope = i.next();
					if (priorityLevel == listMessageEnvelope.getPriorityLevel()) 
						if (clientIdentifier.equals(listMessageEnvelope.getClientIdentifier())) 
							i.remove();
				}
			} catch (Exception ex) {
				log.error("Error in cancelMessagesOfSamePriority method in removing messageEnvelope\n" + ex);
			}
		}		
	}
	
	private void cancelCurrentMessageBasedOnPriority(SHMessageEnvelopeInterface messageEnvelope) {
		try {
			// Only a strictly higher level interrupts: a level-5 message cancels a speaking
			// level-4 one, while another level-4 message does not.
			if (fMessageSpeaking && messageEnvelope.getPriorityLevel() > fCurrentMessagePriorityLevel) {
				fHandler.cancelCurrentMessage();
			}
		} catch (Exception ex) {
			log.error("Error in cancelCurrentMessageBasedOnPriority Message method:\n" + ex);
		}		
	}
	
	private int findAvailableMessage() {
		if (fMessageEnvelopeList.isEmpty()) return -1;
		// With no paused clients, the head of the list is always taken.
		if (fClientPaused.isEmpty()) return 0;
		for (int n=0; n<fMessageEnvelopeList.size(); n++) {
			if (fClientPaused.contains(fMessageEnvelopeList.get(n).getClientIdentifier()) == false) {
				return n;
			}
		}
		return -1;
	}
	
	public boolean pause(String clientIdentifier) {
		synchronized(fMessageEnvelopeList) {
			fClientPaused.add(clientIdentifier);
		}
		return true;
	}
	
	public boolean resume(String clientIdentifier) {
		synchronized(fMessageEnvelopeList) {
			fClientPaused.remove(clientIdentifier);
			fMessageEnvelopeList.notifyAll();
		}
		return true;
	}
	
	public boolean cancel(String clientIdentifier) {
		boolean status = true;
		synchronized(fMessageEnvelopeList) {
			try {
				for (Iterator<SHMessageEnvelopeInterface> i = fMessageEnvelopeList.iterator(); i.hasNext();) {
					SHMessageEnvelopeInterface messageEnvelope = i.next();
					// Removes queued messages only; a message already handed to the handler is not
					// affected here.
					if (clientIdentifier.equals(messageEnvelope.getClientIdentifier())) i.remove();
				}
			} catch (Exception ex) {
				log.error("Error in cancel method in removing messageEnvelope\n" + ex);
				status = false;
			}
		}
		return status;
	}
	
	
	public SHMessageEnvelopeInterface peekNextMessage(Set<String> engineSet) {
		synchronized(fMessageEnvelopeList) {
		if (fMessageEnvelopeList.isEmpty()) return null;
		
		for (int n=0; n<fMessageEnvelopeList.size(); n++) {
			SHMessageEnvelopeInterface messageEnvelope = fMessageEnvelopeList.get(n);
			if (fClientPaused.contains(messageEnvelope.getClientIdentifier()) == false) {
				SHUpdateParametersInterface updateParameters = messageEnvelope.getUpdateParameters();
				// Returns the envelope without removing it, so the caller's engine set picks which
				// engine's message comes next.
				if (engineSet.contains(updateParameters.getEngineIdentifier())) {
					return messageEnvelope;
				}
			}
		}
		return null;
		}
	}
	
}
