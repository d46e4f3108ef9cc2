package sh.connector.sapi5Common;

import com.jacob.activeX.ActiveXComponent;
import com.jacob.com.ComThread;
import com.jacob.com.Dispatch;
import com.jacob.com.Variant;

import core.utilities.StackTrace;
import core.windows.registry.WinRegistry;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import log.common.CascadingLoggerInterface;

/**
 * Drives a SAPI SpVoice through JACOB. Speech is queued asynchronously by default, and pitch
 * exists only as markup that speak() wraps around every message.
 */
public class SHSAPI5ComWrapperSelfAudio
{
	// Requires Library JACOB wrapper for SAPI COM APIs

	private CascadingLoggerInterface log;

	private ActiveXComponent fTTSComponent; // SAPI COM dispatch instance;
	private String fVoiceIdentifier = "Daniel"; // selected voice identifier;
	private int fVolume = 50; // default volume;
	private int fRate = 0; // default speed;
	private int fPitchOffset = 0; // default pitch offset;
	/**
	 * These flags go with every speak call. setPunctuation swaps this value, while cancelAll
	 * passes its own flag instead.
	 */
	private int fSpeakFlags = SVSFlagsAsync; // default attribute;

	private static final int SVSFlagsAsync = 1; // speak asynchronously;
	private static final int SVSFPurgeBeforeSpeak = 2; // purge before speak;
	private static int SVSFNLPSpeakPunc = 64; // speak punctuation;

	private SHEngineLanguageFactoryProperties fLanguageProperties;

	private static final String SAPI_SPVOICE_PROGID = "Sapi.SpVoice";
	/**
	 * Shared by all instances. Once a CLSID is found, isAvailable stops reading the registry; a
	 * failed lookup leaves it null, so the next call reads again.
	 */
	private static String fSAPISpVoiceClsid = null;

	public SHSAPI5ComWrapperSelfAudio(CascadingLoggerInterface logger)
	{
		log = logger.clone(SHSAPI5ComWrapperSelfAudio.class);

		fLanguageProperties = new SHEngineLanguageFactoryProperties("sapi5c",
				logger);
	}

	// Checks the registry for the SAPI SpVoice CLSID;

	public static boolean isAvailable(CascadingLoggerInterface logger)
	{
		try
		{
			if (fSAPISpVoiceClsid != null)
			{
				return true;
			}

			// Reads the default value of software\classes\Sapi.SpVoice\CLSID.
			String sapiSpVoiceClsidKey = SAPI_SPVOICE_PROGID + "\\CLSID";

			// -2147483646 is HKEY_LOCAL_MACHINE;
			fSAPISpVoiceClsid = WinRegistry.readString(-2147483646,
					"software\\classes\\" + sapiSpVoiceClsidKey, "");

			// verify if CLSID for SAPI com creation was successfully found;
			if (fSAPISpVoiceClsid == null)
			{
				logger
						.notify("SAPI SPVoice CLSID not found, probably SAPI not installed");
				return false;
			}

			// format clsid;
			fSAPISpVoiceClsid = "clsid:" + fSAPISpVoiceClsid;

			return true;
		}
		catch (Exception ex)
		{
			logger.error("Error in ComWrapper isAvailable method:\n"
					+ StackTrace.stackToString(ex));
			return false;
		}
	}

	/**
	 * Must run before any method other than setVoice, which is the only caller that creates the
	 * component when it is missing.
	 */
	public void initialize()
	{
		// performs com dispatch instance creation;

		fTTSComponent = new ActiveXComponent(SAPI_SPVOICE_PROGID);
	}

	// Speaks a phrase wrapped in SSML carrying the selected voice,
	// volume and rate attributes;

	private void speakWithAttributes(String message)
			throws InterruptedException
	{
		// compose message tagged as ssml to inform rate and volume;
		String msSpeech = "<voice required=\"Name=" + fVoiceIdentifier
				+ "\">" + "<volume level = \"" + fVolume
				+ "\"><rate absspeed =\"" + fRate + "\">" + message
				+ "</rate></volume></voice>";

		// The markup built here is wrapped once more by speak(), so the pitch element ends up
		// outermost.
		speak(msSpeech);
	}

	/**
	 * Every message is sent as markup inside a pitch element carrying the current offset, so an
	 * offset set by pitch() applies from the next call.
	 */
	public void speak(String message) throws InterruptedException
	{
		// check and replace link breaks in the message, if any;
		message = message.replaceAll("\n", " ").trim();
		message = "<pitch absmiddle=\"" + fPitchOffset + "\">" + message
				+ "</pitch>";

		// queue speak direct operation in com dispatch facade;
		fTTSComponent.invoke("speak", message, fSpeakFlags);
	}

	public void waitUntilDone()
	{
		// Blocks for at most 10000 ms, that is 10 s, even if speech is still running.
		fTTSComponent.invoke("WaitUntilDone", 10000);
	}

	public void volume(int volume)
	{
		fTTSComponent.setProperty("volume", volume);
		fVolume = volume;
	}

	public void rate(int rate)
	{
		fTTSComponent.setProperty("rate", rate);
		fRate = rate;
	}

	/**
	 * Only stored, with no COM property behind it; it takes effect through the pitch element added
	 * by speak().
	 */
	public void pitch(int pitchOffset)
	{
		fPitchOffset = pitchOffset;
	}

	/**
	 * Entries are the description with spaces turned into "__", then the code string from
	 * getRFCCombinedCode, which always starts with a space. Unmapped languages still appear with "
	 * none none"; only a null code or a SampleTTSVoice description leaves a voice out.
	 */
	public String[] getAllVoicesWithLanguageCode()
	{
		List<String> voicesList = new ArrayList<String>();

		Dispatch ttsDispatch = fTTSComponent.getObject();

		Dispatch voices = Dispatch.call(ttsDispatch, "getVoices")
				.toDispatch();
		Variant itemCount = Dispatch.get(voices, "Count");

		for (int i = 0; i < itemCount.getInt(); i++)
		{
			Dispatch voiceDispatch = Dispatch.call(voices, "Item",
					new Variant(i)).toDispatch();

			Variant voiceName = Dispatch.call(voiceDispatch,
					"GetDescription");

			String voiceIdentifier = voiceName.toString();

			String rfcLanguageCode = getRFCCombinedCode(voiceDispatch);

			if (rfcLanguageCode != null
					&& !voiceIdentifier.startsWith("SampleTTSVoice"))
			{
				// only valid language setups will be listed;

				// iso codes for language-country (voice locale);

				voiceIdentifier = voiceIdentifier.replaceAll(" ", "__");
				// The "__" joins keep the name one space-free token ahead of the codes;
				// setSAPIVoice turns "__" back into spaces.
				voicesList.add(voiceIdentifier + rfcLanguageCode);
			}
		}

		return voicesList.toArray(new String[voicesList.size()]);
	}

	private String getRFCCombinedCode(Dispatch voiceDispatch)
	{
		String languageCode;

		try
		{
			if (voiceDispatch == null)
			{
				return null;
			}

			Variant languageAttributeVariant = Dispatch.call(voiceDispatch,
					"GetAttribute", "language");

			if (languageAttributeVariant == null)
			{
				return null;
			}

			languageCode = languageAttributeVariant.toString();
			if (languageCode == null)
			{
				return null;
			}

			// check for country codes, if coupled with language code;

			if (languageCode.contains(";"))
			{
				// Drops only the last ";token": "409;9" becomes "409", and "409;809;9" becomes
				// "409;809".
				languageCode = languageCode.replaceAll(";[a-zA-Z0-9]*$", "");
			}

			// normalize language code to trimmed lowercase;

			languageCode = languageCode.toLowerCase().trim();

			return getCombinedRFCCode(languageCode);
		} catch (Exception ex)
		{
			log.error("Error in getRFCCombinedCode method:\n" + ex);
			return null;
		}
	}

	private String getCombinedRFCCode(String microsoftCombinedCode)
			throws IOException
	{
		microsoftCombinedCode = microsoftCombinedCode.toLowerCase();

		// Pads a three-character code to four, so "409" becomes "0409" and the language part used
		// below becomes "09".
		if (microsoftCombinedCode.length() == 3)
		{
			microsoftCombinedCode = "0" + microsoftCombinedCode;
		}

		// The country-specific mapping wins. A language-only match gets " none" for the country,
		// and no match at all gives " none none".
		String rfcCombinedCode = getRFCLanguageCountryCode(microsoftCombinedCode);
		if (rfcCombinedCode != null)
		{
			return " " + rfcCombinedCode;
		}

		String rfcLanguageCode = getRFCLanguageCode(microsoftCombinedCode);
		if (rfcLanguageCode != null)
		{
			return " " + rfcLanguageCode + " none";
		}

		log.error("Language code: " + microsoftCombinedCode + " not specified");

		// failed mapping language/country;
		return " none none";
	}

	private String getRFCLanguageCode(String microsoftCombinedCode)
			throws IOException
	{
		// get language identifier in old Microsoft format;
		// as the combined code brings 2 digit prefixed to language;

		String microsoftLanguageCode = microsoftCombinedCode.substring(2);

		// For "0409" this looks up "09". A code shorter than two characters throws here, which
		// both callers turn into null or false.
		return fLanguageProperties
				.getLanguageCodeProperty(microsoftLanguageCode);
	}

	private String getRFCLanguageCountryCode(String microsoftCombinedCountryCode)
			throws IOException
	{
		return fLanguageProperties
				.getLanguageCountryCodeProperty(microsoftCombinedCountryCode);
	}

	/**
	 * Rejects voices whose code maps to " none none", so such voices can be listed by
	 * getAllVoicesWithLanguageCode but never selected.
	 */
	private boolean filterVoice(Dispatch voiceDispatch)
	{
		String languageCode;

		try
		{
			if (voiceDispatch == null)
			{
				return false;
			}

			Variant languageAttributeVariant = Dispatch.call(voiceDispatch,
					"GetAttribute", "language");

			if (languageAttributeVariant == null)
			{
				return false;
			}

			languageCode = languageAttributeVariant.toString();
			if (languageCode == null)
			{
				return false;
			}

			// check for country codes, if coupled with language code;

			if (languageCode.contains(";"))
			{
				languageCode = languageCode.replaceAll(";[a-zA-Z0-9]*$", "");
			}

			String rfcCode = getCombinedRFCCode(languageCode);

			if (!rfcCode.startsWith(" none"))
			{
				return true;
			}
			else
			{
				return false;
			}
		} catch (Exception ex)
		{
			log.error("Error in filterVoice method:\n" + ex);
			return false;
		}
	}

	public String getVoice()
	{
		// gets current voice identifier from com dispatch object;

		ActiveXComponent voiceComponent = fTTSComponent
				.getPropertyAsComponent("voice");
		Variant voiceName = voiceComponent.invoke("getDescription");

		return voiceName.toString() + "\n\n";
	}

	public String getVoiceIdentifier()
	{
		return fVoiceIdentifier;
	}

	// Sets voice as specified by name string arg;

	public boolean setVoice(String voiceIdentifier)
	{
		// create dispatch object, if not yet created, before selecting the voice

		if (fTTSComponent == null)
		{
			initialize();
		}

		if (setSAPIVoice(voiceIdentifier))
		{
			return true;
		}

		return false;
	}

	/**
	 * Matching is case-insensitive on a substring of the description, and the first voice in
	 * enumeration order wins.
	 */
	public boolean setSAPIVoice(String voiceIdentifier)
	{
		if (voiceIdentifier == null)
		{
			return false;
		}

		voiceIdentifier = voiceIdentifier.replaceAll("__", " ");
		voiceIdentifier = voiceIdentifier.toLowerCase();

		Dispatch ttsDispatch = fTTSComponent.getObject();

		Dispatch voices = Dispatch.call(ttsDispatch, "getVoices")
				.toDispatch();
		Variant itemCount = Dispatch.get(voices, "Count");

		for (int i = 0; i < itemCount.getInt(); i++)
		{
			Dispatch voiceDispatch = Dispatch.call(voices, "Item",
					new Variant(i)).toDispatch();

			if (filterVoice(voiceDispatch))
			{
				Variant voiceNameVariant = Dispatch.call(voiceDispatch,
						"GetDescription");

				String voiceName = voiceNameVariant.toString();
				if (voiceName != null
						&& voiceName.toLowerCase().contains(voiceIdentifier))
				{
					// Stores the engine's full description, not the argument, so
					// getVoiceIdentifier may differ from what was passed.
					fVoiceIdentifier = voiceName;
					// The voice property holds an object token, so it is assigned by reference.
					Dispatch.putRef(ttsDispatch, "voice", voiceDispatch);

					return true;
				}
			}
		}

		return false;
	}

	public void pause()
	{
		fTTSComponent.invoke("pause");
	}

	public void resume()
	{
		fTTSComponent.invoke("resume");
	}

	public void cancelAll()
	{
		// Empty text with the purge flag discards queued and current speech without adding
		// anything new.
		fTTSComponent.invoke("speak", "", SVSFPurgeBeforeSpeak);
	}

	public void setPunctuation(boolean mode)
	{
		if (mode)
		{
			// mode is true, user selected report on punctuations;
			fSpeakFlags = SVSFNLPSpeakPunc | SVSFlagsAsync;
		}
		else
		{
			// mode is false, punctuations are off;
			fSpeakFlags = SVSFlagsAsync;
		}
	}

	/**
	 * Afterwards the component is null. Only setVoice re-creates it; other calls fail until
	 * initialize() runs.
	 */
	public void close()
	{
		ComThread.Release();

		try {
			// An interrupt during this 100 ms pause is swallowed, which clears the thread's
			// interrupt status.
			Thread.sleep(100);
		}
		catch (InterruptedException ex) {
		}

		// deletes com dispatch instance;
		fTTSComponent = null;
	}
}
