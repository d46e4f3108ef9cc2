/*
 * Collects the sample bytes of the message being synthesized in a growable buffer, then copies
 * them into a map keyed by message text, prefixed with the pitch when it is nonzero. The map is
 * access-ordered, and a running byte total drives eviction of the least recently used entries once
 * it passes 16 MiB. The expected order per message is resetSpeechBufPos, then
 * addSamplesToSpeechBuf for each chunk, then addMessageToCache; setMessageToCache stores
 * ready-made bytes directly. The buffer, total and map are plain fields with no locking.
 */
package sh.audio;

import java.util.LinkedHashMap;

import log.common.CascadingLoggerInterface;

public class SHAudioSpeechCache {
	private CascadingLoggerInterface log;
	/**
	 * The limit counts stored sample bytes, not entries.
	 */
	private static final int MAX_CACHE_SIZE = 1024 * 1024 * 16;
	private LinkedHashMap<String,byte[]> fSpeechCache = null;
	private byte[] fSpeechBuf = null;
	private int fSpeechBufSize = 0;
	private int fSpeechBufPos = 0;
	private int fSpeechCacheSize = 0;
	private float fPitch = 0;
	
	public SHAudioSpeechCache(CascadingLoggerInterface logger) {
		this.log = logger.clone(SHAudioSpeechCache.class);
		// With access order true, get and put move an entry to the end, so the first key in
		// iteration is always the least recently used one.
		fSpeechCache = new LinkedHashMap<String, byte[]>(128, 0.75f, true);
		fSpeechBufSize = 4096;
		fSpeechBufPos = 0;
		fSpeechBuf = new byte[fSpeechBufSize];
	}
	
	public void addSamplesToSpeechBuf(byte[] samples) {
		// The buffer doubles until the new data fits with room to spare; for example position 4000
		// plus 200 bytes gives 4200, which is at least 4096, so the size becomes 8192.
		if ((fSpeechBufPos + samples.length) >= fSpeechBufSize) {
			// we're out of space
			// create a bigger buffer and copy the old buffer into the new one, then replace the buffer
			while ((fSpeechBufPos + samples.length) >= fSpeechBufSize) {
				fSpeechBufSize *= 2;
			}
			byte[] newArray = new byte[fSpeechBufSize];
			// Only the bytes written so far are carried over into the larger buffer.
			System.arraycopy(fSpeechBuf, 0, newArray, 0, fSpeechBufPos);
			fSpeechBuf = newArray;
		}
		System.arraycopy(samples, 0, fSpeechBuf, fSpeechBufPos, samples.length);
		fSpeechBufPos += samples.length;
	}

	public void resetSpeechBufPos() {
		fSpeechBufPos = 0;
	}
	
	public void addMessageToCache(String message) {
		// A message that produced no samples leaves the cache untouched.
		if (fSpeechBufPos == 0) {
			return;
		}
		// The bytes are copied out because the buffer is reused for the next message.
		byte[] speechSamples = new byte[fSpeechBufPos];
		System.arraycopy(fSpeechBuf, 0, speechSamples, 0, fSpeechBufPos);
		fSpeechCache.put(getKey(message), speechSamples);
		fSpeechCacheSize += fSpeechBufPos;
		ensureSize();
	}

	private void ensureSize() {
		// Removes from the least recently used end until the total is back within the limit,
		// subtracting each removed entry's length.
		while (fSpeechCacheSize > MAX_CACHE_SIZE) {
			String key = (String) fSpeechCache.keySet().iterator().next();
			byte[] data = fSpeechCache.get(key);
			fSpeechCache.remove(key);
			fSpeechCacheSize -= data.length;
		}
	}
	
	public void setMessageToCache(String message, byte[] speechSamples) {
		// The old entry's length is subtracted first so the total counts this message only once
		// after the replace.
		if (containsAudioMessage(message)) {
			byte[] existingSpeechSamples = getAudioMessage(message);
			fSpeechCacheSize -= existingSpeechSamples.length;
		}
		fSpeechCache.put(getKey(message), speechSamples);
		fSpeechCacheSize += speechSamples.length;
		ensureSize();
	}

	public boolean containsAudioMessage(String message) {
		return fSpeechCache.containsKey(getKey(message));
	}
	
	public byte[] getAudioMessage(String message) {
		return fSpeechCache.get(getKey(message));
	}

	public void clearCache() {
		fSpeechCache.clear();
		fSpeechCacheSize = 0;
	}

	public void setPitch(float pitch) {
		fPitch = pitch;
	}

	/**
	 * With pitch 0 the key is the message itself; with pitch 1.5 and message "a" the key is
	 * "1.5a", so audio made at different pitches is kept apart.
	 */
	private String getKey(String message) {
		if (fPitch == 0f) {
			return message;
		} else {
			return Float.toString(fPitch) + message;
		}
	}
}
