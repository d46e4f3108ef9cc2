/*
 * Drives the Windows SAPI voice through JACOB COM calls and sends the synthesized audio to an
 * SHAudioDataHandlerInterface in fixed-size byte chunks instead of playing it. isAvailable looks
 * up the SpVoice and SpMemoryStream class ids in the registry and caches them in static fields;
 * initialize creates the voice and attaches an in-memory output stream. A caller then sets a
 * handler, calls speak (which starts asynchronous synthesis into a fresh stream) and then
 * processAudio, which polls the voice and forwards newly written bytes. readIndex, fMessage and
 * fOutputStreamComponent are shared between these calls, so the order initialize, speak,
 * processAudio matters. Voice listing and selection convert SAPI language attributes to RFC codes
 * through SHEngineLanguageFactoryProperties.
 */
package sh.connector.sapi5;

import com.jacob.activeX.ActiveXComponent;
import com.jacob.com.ComThread;
import com.jacob.com.Dispatch;
import com.jacob.com.DispatchEvents;
import com.jacob.com.Variant;

import core.utilities.StackTrace;
import core.windows.registry.WinRegistry;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import log.common.CascadingLoggerInterface;

import sh.connections.SHAudioDataHandlerInterface;

public class SHSAPI5ComWrapperAudioPlugin {

	private CascadingLoggerInterface log;

	private ActiveXComponent fTTSComponent;

	private Dispatch fTTSDispatch;

	private ActiveXComponent fOutputStreamComponent;

	private String fVoiceIdentifier = "Daniel";

	private int fVolume = 50;

	private int fRate = 0;

	private int fPitchOffset = 0;

	/**
	 * Async by default, so the speak call returns at once and processAudio has to poll for the
	 * audio; setPunctuation is the only place that changes it.
	 */
	private int fSpeakFlags = SVSFlagsAsync;

	private static final int SVSFlagsAsync = 1;

	private static final int SVSFPurgeBeforeSpeak = 2;

	private static int SVSFNLPSpeakPunc = 64;

	// SpeechAudioFormatType values for the 16 bit mono formats

	private static int SAFT8kHz16BitMono = 6;

	private static int SAFT11kHz16BitMono = 10;

	private static int SAFT12kHz16BitMono = 14;

	private static int SAFT16kHz16BitMono = 18;

	private static int SAFT22kHz16BitMono = 22;

	private static int SAFT24kHz16BitMono = 26;

	private static int SAFT32kHz16BitMono = 30;

	private static int SAFT44kHz16BitMono = 34;

	private static int SAFT48kHz16BitMono = 38;

	private static int SEEK_RELATIVE_START = 0;

	private static int SEEK_RELATIVE_CURRENT = 1;

	private static int SEEK_RELATIVE_END = 2;

	private static int SVEStartInputStream = 2;

	private static int SVEEndInputStream = 4;

	/**
	 * Stays 0 until obtainAudioFormat sees a recognized 16-bit mono format type.
	 */
	private int fSampleRate = 0;

	/**
	 * Byte offset into the current output stream up to which audio has already been given to the
	 * handler; processAudio resets it to 0 for each utterance.
	 */
	private int readIndex = 0;

	/**
	 * Largest number of bytes passed to the handler in one processAudio call.
	 */
	private int fRequiredChunk = 1024;

	private SHAudioDataHandlerInterface fAudioDataHandler;

	private DispatchEvents fSAPI5DispatchEvents;

	/**
	 * Raw text of the last speak call; processAudio uses only its length to choose the polling
	 * delay.
	 */
	private String fMessage;

	private SHEngineLanguageFactoryProperties fLanguageProperties;

	private static final String SAPI_SPVOICE_PROGID = "Sapi.SpVoice";

	private static String fSAPISpVoiceClsid = null;

	private static final String SAPI_SPMEMORYSTREAM_PROGID = "Sapi.SpMemoryStream";

	private static String fSAPISpMemoryStreamClsid = null;

	public SHSAPI5ComWrapperAudioPlugin(
			CascadingLoggerInterface logger) {
		this.log = logger.clone(SHSAPI5ComWrapperAudioPlugin.class);
		this.fLanguageProperties = new SHEngineLanguageFactoryProperties(
				"sapi5", logger);
	}

	public static boolean isAvailable(CascadingLoggerInterface logger) {
		try {
			// The class ids are cached in static fields, so the registry is read only until both
			// lookups have succeeded once.
			if (fSAPISpVoiceClsid != null && fSAPISpMemoryStreamClsid != null) {
				return true;
			}
			String sapiSpVoiceClsidKey = SAPI_SPVOICE_PROGID + "\\CLSID";

			// HKEY_LOCAL_MACHINE
			fSAPISpVoiceClsid = WinRegistry
					.readString(
							(Integer.MIN_VALUE + 2),
							"software\\classes\\" + sapiSpVoiceClsidKey,
							"");
			if (fSAPISpVoiceClsid == null) {
				logger.notify(
						"SAPI SPVoice CLSID not found, probably SAPI not installed");
				return false;
			}
			// The "clsid:" prefix is added only after the null check, so a missing key leaves the
			// field null and a later call tries the lookup again.
			fSAPISpVoiceClsid = "clsid:" + fSAPISpVoiceClsid;

			String sapiSpMemoryStreamClsidKey = SAPI_SPMEMORYSTREAM_PROGID
					+ "\\CLSID";

			fSAPISpMemoryStreamClsid = WinRegistry.readString(
					(Integer.MIN_VALUE + 2),
					"software\\classes\\" + sapiSpMemoryStreamClsidKey, "");
			if (fSAPISpMemoryStreamClsid == null) {
				logger.notify(
						"SAPI SPMemoryStream CLSID not found, probably SAPI not installed");
				return false;
			}
			fSAPISpMemoryStreamClsid = "clsid:" + fSAPISpMemoryStreamClsid;
			return true;
		} catch (Exception ex) {
			logger.error("Error in ComWrapper isAvailable method:\n"
					+ StackTrace.stackToString(ex));
			return false;
		}
	}

	/**
	 * Must run before any other instance method, because they all use fTTSComponent, fTTSDispatch
	 * or the output stream created here.
	 */
	public void initialize() {
		fTTSComponent = new ActiveXComponent(SAPI_SPVOICE_PROGID);
		fTTSDispatch = fTTSComponent.getObject();
		configureOutputStream();
	}

	private void configureEvents() {
		fSAPI5DispatchEvents = new DispatchEvents(fTTSDispatch,
				new SHSAPI5ComEvents());
		// The interest mask is the bitwise OR of the two event bits, 2 | 4 = 6.
		fTTSComponent.setProperty("EventInterests",
				SVEStartInputStream | SVEEndInputStream);
	}

	private void configureOutputStream() {
		fOutputStreamComponent = new ActiveXComponent(
				SAPI_SPMEMORYSTREAM_PROGID);
		Dispatch outputStreamDispatch = fOutputStreamComponent.getObject();
		Dispatch.putRef(fTTSDispatch, "AudioOutputStream", outputStreamDispatch);
	}

	/**
	 * Puts the memory stream behind a custom stream object and keeps only the memory stream, so
	 * processAudio reads the same kind of object as with configureOutputStream.
	 */
	private void configureOutputStreamCustom() {
		ActiveXComponent customStreamComponent = new ActiveXComponent("speech.SPCustomStream");
		Dispatch customStreamDispatch = customStreamComponent.getObject();
		ActiveXComponent memoryStreamComponent = new ActiveXComponent(
				SAPI_SPMEMORYSTREAM_PROGID);
		Dispatch memoryStreamDispatch = memoryStreamComponent.getObject();
		Dispatch.putRef(customStreamDispatch, "BaseStream", memoryStreamDispatch);
		Dispatch.putRef(fTTSDispatch, "AudioOutputStream", customStreamDispatch);
		fOutputStreamComponent = memoryStreamComponent;
	}

	/**
	 * Wraps the text in voice, volume and rate tags built from fVoiceIdentifier, fVolume and
	 * fRate, then goes through speak, which adds the pitch tag as well.
	 */
	private void speakWithAttributes(String s) throws InterruptedException {
		String msSpeech = "<voice required=\"Name=" + fVoiceIdentifier + "\">"
				+ "<volume level = \"" + fVolume + "\"><rate absspeed =\""
				+ fRate + "\">" + s + "</rate></volume></voice>";
		this.speak(msSpeech);
	}

	public void speak(String message) throws InterruptedException {
		fMessage = message;
		// Newlines become spaces before the pitch tag is added, so the whole message is sent as
		// one line.
		message = message.replaceAll("\n", " ").trim();
		message = "<pitch absmiddle=\"" + fPitchOffset + "\">" + message
				+ "</pitch>";
		// Swaps in an empty stream before speaking, so positions read back in processAudio start
		// at 0 for this message and match readIndex.
		this.resetBuffer();
		fTTSComponent.invoke("speak", message, fSpeakFlags);
	}

	private boolean waitUntilDone(int timeout) {
		// The timeout is in milliseconds, and the result is true only when speaking finished
		// within that time.
		Variant done = fTTSComponent.invoke("WaitUntilDone", timeout);
		Variant doneBoolean = done.changeType(Variant.VariantBoolean);
		return doneBoolean.getBoolean();
	}

	private void obtainAudioFormat() {
		ActiveXComponent format = fOutputStreamComponent
				.getPropertyAsComponent("format");
		Variant typeVariant = format.getProperty("type");
		int type = typeVariant.changeType((short) Variant.VariantInt).getInt();
		if (type == SAFT8kHz16BitMono) {
			fSampleRate = 8000;
		} else if (type == SAFT11kHz16BitMono) {
			fSampleRate = 11025;
		} else if (type == SAFT12kHz16BitMono) {
			fSampleRate = 12000;
		} else if (type == SAFT16kHz16BitMono) {
			fSampleRate = 16000;
		} else if (type == SAFT22kHz16BitMono) {
			fSampleRate = 22050;
		} else if (type == SAFT24kHz16BitMono) {
			fSampleRate = 24000;
		} else if (type == SAFT32kHz16BitMono) {
			fSampleRate = 32000;
		} else if (type == SAFT44kHz16BitMono) {
			fSampleRate = 44100;
		} else if (type == SAFT48kHz16BitMono) {
			fSampleRate = 48000;
		} else {
			log.error("Voice audio format type: " + type
					+ " not recognized");
		}
	}

	public int getSampleRate() {
		this.obtainAudioFormat();
		return fSampleRate;
	}

	/**
	 * Precondition: speak must have been called first, because fMessage.length() throws a
	 * NullPointerException while fMessage is null.
	 */
	public void processAudio() {
		readIndex = 0;
		int snapshotEndMessageIndex = 0;
		int snapshotPreviousEndMessageIndex = 0;
		int delay = 10;
		// Short messages are polled every 10 ms and longer ones every 200 ms, for at most 1000
		// polls; with the 200 ms delay that is about 200 seconds before the loop gives up waiting.
		if (fMessage.length() > 10) {
			delay = 200;
		}
		for (int n = 0;n < 1000; n++) {
			if (this.waitUntilDone(delay)) {
				break;
			}
			// Seeking 0 bytes from the current position returns that position, which is the number
			// of bytes the voice has written so far.
			Variant snapshotEndMessageIndexVariant = fOutputStreamComponent
					.invoke("seek", 0, SEEK_RELATIVE_CURRENT);
			snapshotEndMessageIndex = snapshotEndMessageIndexVariant.changeType(
					(short) Variant.VariantInt).getInt();
			if (snapshotEndMessageIndex > snapshotPreviousEndMessageIndex) {
				if (!this.processAudioAsync(snapshotEndMessageIndex)) {
					// A false from the handler ends processing, and the final flush below is
					// skipped.
					return;
				}
				snapshotPreviousEndMessageIndex = snapshotEndMessageIndex;
			}
		}
		// After synthesis ends or the polls run out, seeking to the end gives the full stream
		// length, and any bytes past the last snapshot are sent.
		Variant endMessageIndexVariant = fOutputStreamComponent.invoke("seek",
				0, SEEK_RELATIVE_END);
		int endMessageIndex = endMessageIndexVariant.changeType(
				(short) Variant.VariantInt).getInt();
		if (endMessageIndex > snapshotEndMessageIndex) {
			this.processAudioAsync(endMessageIndex);
		}
	}

	private void processAudioAfterDone() {
		this.waitUntilDone(10000);
		Variant endMessageIndexVariant = fOutputStreamComponent.invoke("seek",
				0, SEEK_RELATIVE_CURRENT);
		int endMessageIndex = endMessageIndexVariant.changeType(
				(short) Variant.VariantInt).getInt() - fRequiredChunk;
		this.processAudioAsync(endMessageIndex);
	}

	private boolean processAudioSync(int endMessageIndex) {
		// Puts the stream position at readIndex so that "read" continues where the previous pass
		// stopped.
		fOutputStreamComponent.invoke("seek", readIndex, SEEK_RELATIVE_START);
		for (;;) {
			Variant samples = new Variant(Short.valueOf((short) 8192), true);
			int actualChunk = fRequiredChunk;
			// The last chunk is cut to end at the end index: with readIndex 2048 and end index
			// 2500, 452 bytes are requested instead of 1024.
			if ((readIndex + fRequiredChunk) > endMessageIndex) {
				actualChunk = endMessageIndex - readIndex;
			}
			Variant count = fOutputStreamComponent.invoke("read", samples, new Variant(actualChunk));
			int readBytes = count.changeType((short) Variant.VariantInt)
					.getInt();
			readIndex += readBytes;
			byte[] bytes = samples.toSafeArray().toByteArray();
			// An empty read means the stream has no more data, which ends the loop even if
			// endMessageIndex is not reached.
			if (bytes.length == 0) {
				break;
			}
			if (!fAudioDataHandler.processAudio(bytes)) {
				return false;
			}
			if (readIndex >= endMessageIndex) {
				break;
			}
		}
		return true;
	}

	private boolean processAudioAsync(int endMessageIndex) {
		// getData returns the whole stream contents on every call, so each pass copies again from
		// the start and uses readIndex to skip the bytes already sent.
		Variant samplesVariant = Dispatch.call(
				fOutputStreamComponent,
				"getData");
		byte[] bytes = samplesVariant.toSafeArray().toByteArray();
		for (;;) {
			int actualChunk = fRequiredChunk;
			if ((readIndex + fRequiredChunk) > endMessageIndex) {
				actualChunk = endMessageIndex - readIndex;
			}
			byte[] bytesChunk = readArray(bytes, actualChunk);
			// readIndex is advanced after readArray because readArray uses readIndex as its source
			// offset.
			readIndex += bytesChunk.length;
			if (bytesChunk.length == 0) {
				break;
			}
			if (!fAudioDataHandler.processAudio(bytesChunk)) {
				return false;
			}
			if (readIndex >= endMessageIndex) {
				break;
			}
		}
		return true;
	}

	private byte[] readArray(byte[] bytes, int actualChunk) {
		// Copies actualChunk bytes starting at readIndex; a zero length gives an empty array,
		// which ends the calling loop.
		byte[] bytesChunk = new byte[actualChunk];
		System.arraycopy(bytes, readIndex, bytesChunk, 0, actualChunk);
		return bytesChunk;
	}

	private void resetBuffer() {
		// Releases the previous memory stream before configureOutputStream makes a new one and
		// attaches it to the voice.
		fOutputStreamComponent.safeRelease();
		this.configureOutputStream();
		fOutputStreamComponent.invoke("seek", 0, SEEK_RELATIVE_START);
	}

	public void volume(int volume) {
		// Applies the value to the live voice and also stores it for the volume tag that
		// speakWithAttributes writes.
		fTTSComponent.setProperty("volume", volume);
		fVolume = volume;
	}

	public void rate(int rate) {
		fTTSComponent.setProperty("rate", rate);
		fRate = rate;
	}

	public void pitch(int pitchOffset) {
		// Only stored; it takes effect through the pitch tag on the next speak call.
		this.fPitchOffset = pitchOffset;
	}

	/**
	 * Returns entries formed as the description with spaces turned into "__", followed by "
	 * language country", " language none" or " none none".
	 */
	public String[] getAllVoicesWithLanguageCode() {
		List<String> voicesList = new ArrayList<String>();
		Dispatch voices = Dispatch.call(fTTSDispatch, "getVoices").toDispatch();
		Variant count = Dispatch.get(voices, "Count");
		for (int i = 0; i < count.changeType((short) Variant.VariantInt)
				.getInt(); i++) {
			Dispatch voiceDispatch = Dispatch.call(voices, "Item",
					new Variant(i)).toDispatch();
			Variant voiceName = Dispatch.call(voiceDispatch,
					"GetDescription");
			String voiceIdentifier = voiceName.toString();

			// the following method returns null if no information about the
			// language is available
			String rfcLanguageCode = getRFCCombinedCode(voiceDispatch);
			
			// Voices whose code lookup failed (null) and those whose description starts with
			// "SampleTTSVoice" are left out.
			if(rfcLanguageCode!=null&&!voiceIdentifier.startsWith("SampleTTSVoice")){
				voiceIdentifier=voiceIdentifier.replaceAll(" ", "__");
				
				voicesList.add(voiceIdentifier + rfcLanguageCode);
			}
			
		}
		return voicesList.toArray(new String[voicesList.size()]);
	}
	
	private String getRFCCombinedCode(Dispatch voiceDispatch){
		try {
		if (voiceDispatch == null) {
			return null;
		}
		Variant languageAttributeVariant = 
				Dispatch.call(voiceDispatch, "GetAttribute", "language");
		if (languageAttributeVariant == null) {
			return null;
		}
		String languageCode = languageAttributeVariant.toString();

		if (languageCode == null) {
			return null;
		}
		if (languageCode.contains(";")){
			// Removes only the last ";"-separated part when it is alphanumeric, for example
			// "409;9" becomes "409", and "a;b;c" becomes "a;b".
			languageCode = languageCode.replaceAll(";[a-zA-Z0-9]*$","");
		}
		languageCode = languageCode.toLowerCase().trim();
	
		return getCombinedRFCCode(languageCode);
		}
		catch(Exception ex){
			log.error("Error in getRFCCombinedCode method:\n" + ex);
			return null;
		}

	}


	private String getCombinedRFCCode(String microsoftCombinedCode)
			throws IOException {
		microsoftCombinedCode = microsoftCombinedCode.toLowerCase();
		// Three-character codes get a leading zero, so "809" becomes "0809" before the lookups.
		if (microsoftCombinedCode.length() == 3) {
			microsoftCombinedCode = "0" + microsoftCombinedCode;
		}
		// A full language-and-country match is tried first, then the language part alone; if both
		// fail the result is " none none", which filterVoice rejects.
		String rfcCombinedCode = getRFCLanguageCountryCode(microsoftCombinedCode);
		if (rfcCombinedCode != null) {
			return " " + rfcCombinedCode;
		}
		String rfcLanguageCode = getRFCLanguageCode(microsoftCombinedCode);
		if (rfcLanguageCode != null) {
			return " " + rfcLanguageCode + " none";
		}
		log.error("Language code: " + microsoftCombinedCode
				+ " not specified");
		return " none none";
	}

	/**
	 * Looks up the RFC language code for the language part of a Microsoft
	 * combined code (the characters after the first two).
	 * 
	 * @param microsoftCombinedCode
	 * @return the RFC language code, or null if none is known
	 * @throws IOException
	 */
	private String getRFCLanguageCode(String microsoftCombinedCode)
			throws IOException {
		// Everything after the first two characters is the language part, for example "0809" gives
		// "09".
		String microsoftLanguageCode = microsoftCombinedCode.substring(2);
		return fLanguageProperties
				.getLanguageCodeProperty(microsoftLanguageCode);
	}

	private String getRFCLanguageCountryCode(String microsoftCombinedCountryCode)
			throws IOException {

		String rfcLanguageCountryCode = fLanguageProperties
				.getLanguageCountryCodeProperty(microsoftCombinedCountryCode);
		return rfcLanguageCountryCode;

	}


	private boolean filterVoice(Dispatch voiceDispatch) {
		try{
		if (voiceDispatch == null) {return false;}
		Variant languageAttributeVariant = 
				Dispatch.call(voiceDispatch, "GetAttribute", "language");
		if (languageAttributeVariant == null) {return false;}
		String languageCode = languageAttributeVariant.toString();
		if (languageCode == null) {return false;}
		if (languageCode.contains(";")){
			languageCode = languageCode.replaceAll(";[a-zA-Z0-9]*$","");
		}

		String rfcCode = getCombinedRFCCode(languageCode);
		// Accepts a voice when its code maps to at least an RFC language code, that is, when the
		// result is anything other than " none none".
		if (!rfcCode.startsWith(" none")) {return true;}
		return false;
		}
		catch(Exception ex){
			log.error("Error in filterVoice method:\n" + ex);
			return false;
		}

	}

	public String getVoice() {
		ActiveXComponent voice = fTTSComponent
				.getPropertyAsComponent("voice");
		Variant voiceNameVariant = voice.invoke("getDescription");
		String name = voiceNameVariant.toString();
		// Two newlines are appended to the SAPI description.
		return name + "\n\n";
	}
	
	public String getVoiceIdentifier(){
		return fVoiceIdentifier;
	}

	public boolean setVoice(String name) {
		if (this.setSAPIVoice(name)) {
			obtainAudioFormat();
			return true;
		}
		return false;
	}

	private boolean setSAPIVoice(String voiceIdentifier) {
		if (voiceIdentifier == null) {
			return false;
		}
		
		
		// Undoes the "__" encoding used by getAllVoicesWithLanguageCode and lowercases the name
		// for a case-insensitive comparison.
		voiceIdentifier = voiceIdentifier.replaceAll("__", " ");
		voiceIdentifier = voiceIdentifier.toLowerCase();
		Dispatch voices = Dispatch.call(fTTSDispatch, "getVoices").toDispatch();
		Variant count = Dispatch.get(voices, "Count");
		for (int i = 0; i < count.changeType((short) Variant.VariantInt)
				.getInt(); i++) {
			Dispatch voiceDispatch = 
					Dispatch.call(voices, "Item", i).toDispatch();
			if (this.filterVoice(voiceDispatch)) {
				Variant voiceNameVariant = Dispatch.call(voiceDispatch,  "GetDescription");
				String voiceName = voiceNameVariant.toString();
				if (voiceName != null) {
					// Substring match against the description, so the first accepted voice in
					// enumeration order whose description contains the identifier is selected.
					if (voiceName.toLowerCase().contains(voiceIdentifier)) {
						// Stores the full description, replacing the shorter search text, so later
						// speakWithAttributes calls use it in the voice tag.
						fVoiceIdentifier = voiceName;
						Dispatch.putRef(fTTSDispatch, "voice", voiceDispatch);
						return true;
					}
				}
			}
		}
		return false;

	}

	public void pause() {
		fTTSComponent.invoke("pause");
	}

	public void resume() {
		fTTSComponent.invoke("resume");

	}

	public void cancelAll() {

	}

	public void setPunctuation(boolean mode) {
		if (mode == true) {
			// Both flags are combined with bitwise OR, giving 1 | 64 = 65, so the voice still
			// speaks asynchronously.
			this.fSpeakFlags = SVSFlagsAsync | SVSFNLPSpeakPunc;
		} else {
			this.fSpeakFlags = SVSFlagsAsync;
		}

	}

	public void close() {
		// Releases COM on this thread, then waits 100 ms; an interrupt during that wait is
		// ignored.
		ComThread.Release();
		try {Thread.sleep(100);}
		catch(InterruptedException ex){}
		// The references are cleared, so initialize must run again before this object can speak.
		fTTSComponent = null;
		fTTSDispatch = null;
		fOutputStreamComponent = null;

	}

	/**
	 * The handler has to be set before processAudio runs, because each chunk is passed to it and a
	 * false return stops further output.
	 */
	public boolean setAudioDataHandler(SHAudioDataHandlerInterface audioDataHandler) {
		this.fAudioDataHandler = audioDataHandler;
		return true;
	}

}
