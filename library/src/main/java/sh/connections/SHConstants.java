/*
 * Collects the constants shared by the speech connection layer. These are property keys, sentinel
 * and default values, the numeric ranges for volume, rate and pitch, identifiers for transports,
 * engines, connectors and protocols, the CMDP metadata strings, and the enums used by the envelope
 * interfaces. The class holds no state and no methods. Because the string and float fields are
 * compile-time constants, Java copies their values into every class that uses them, so changing a
 * value means recompiling those classes too.
 */
package sh.connections;

public class SHConstants {

	/**
	 * The text is the word NONE. It is a separate string and does not refer to the NONE constants
	 * of the enums below.
	 */
	public static final String STATUS_NONE = "NONE";

	/**
	 * Error, disabled and undefined sentinels come in string and float pairs. The float sentinels
	 * -999, -998 and -997 all lie below every minimum declared further down (0 for volume, -100
	 * for rate and pitch), so none of them can be mistaken for a setting inside those ranges.
	 */
	public static final String STRING_PARAMETER_ERROR = "ERROR";
	public static final float FLOAT_PARAMETER_ERROR = -999f;
	public static final String STRING_PARAMETER_DISABLED = "";
	public static final float FLOAT_PARAMETER_DISABLED = -998f;
	public static final String STRING_PARAMETER_UNDEFINED = "undefined";
	public static final float FLOAT_PARAMETER_UNDEFINED = -997f;

	/**
	 * This has the same text as CMDP_METADATA_SEPARATOR below, but the two are independent
	 * constants, so changing one leaves the other as it is.
	 */
	public static final String COMPOUND_PROP_SEPARATOR = "::";
	public static final String COMPOUND_PROP_MARKER_ENGINE_FACTORY = "engine.factory";

	/**
	 * The marker is the identifier text followed by a single hyphen, so the two values must be
	 * kept in step.
	 */
	public static final String SERVER_IDENTIFIER = "milavia";
	public static final String SERVER_MARKER = "milavia-";
	public static final String SERVER_CAPTION = "Speech Hub";

	/**
	 * Server property keys share the server. prefix. The two socket keys name a network port and a
	 * Unix socket path.
	 */
	public static final String PROP_SERVER_DEBUG_MODE = "server.debug.mode";
	public static final String PROP_SERVER_SOCKET_INET_PORT = "server.socket.inet.port";
	public static final String PROP_SERVER_SOCKET_UNIX_PATH = "server.socket.unix.path";
	public static final String PROP_SERVER_ENGINE_IDENTIFIER_CLIENT_DEFAULT = "server.engine.identifier.client.default";
	public static final String PROP_SERVER_AUTO_SHUTDOWN = "server.auto.shutdown";
	
	/**
	 * These are the four server transport names: a multi-client network socket, a multi-client
	 * Unix socket, a single-client network socket, and standard input/output.
	 */
	public static final String SERVER_TRANSPORT_MULTI_SOCKET_INET = "MultiClientSocketInet";
	public static final String SERVER_TRANSPORT_MULTI_SOCKET_UNIX = "MultiClientSocketUnix";
	public static final String SERVER_TRANSPORT_SINGLE_SOCKET_INET = "SingleClientSocketInet";
	public static final String SERVER_TRANSPORT_STDIO = "Stdio";
	
	/**
	 * Module property keys start with module., and these two carry an engine identifier and a
	 * client identifier.
	 */
	public static final String PROP_MODULE_ENGINE_IDENTIFIER = "module.engine.identifier";
	public static final String PROP_MODULE_CLIENT_IDENTIFIER = "module.client.identifier";

	public static final String PROP_MODULE_HANDLES_SPLIT = "module.handles.split";
	public static final String PROP_MODULE_HANDLES_REPLACEMENT = "module.handles.replacement";
	public static final String PROP_MODULE_HANDLES_PUNCTUATION = "module.handles.punctuation";
	public static final String PROP_MODULE_PUNCTUATION_LEVEL = "module.punctuation.level";
	public static final String PROP_MODULE_CHAR_CAPITAL_INDICATOR = "module.char.capital.indicator";
	public static final String PROP_MODULE_CHAR_CAPITAL_INDICATOR_PITCH_LEVEL = "module.char.capital.indicator.pitch.level";
	public static final String PROP_MODULE_ROUTE_MESSAGE_TO_CHAR = "module.route.message.to.char";
	public static final String PROP_MODULE_SSML_MODE = "module.ssml.mode";
	public static final String PROP_MODULE_SPELL_MODE = "module.spelling.mode";
	public static final String PROP_MODULE_SILENCE_BEFORE_MESSAGE = "module.silence.before.message";

	public static final String PROP_MODULE_HANDLES_PAUSE_RESUME = "module.handles.pause.resume";

	/**
	 * Each of these texts is the lowercase name of a CapitalIndicator enum constant; for example,
	 * PITCH lowercased gives pitch.
	 */
	public static final String MODULE_CHAR_CAPITAL_INDICATOR_NONE = "none";
	public static final String MODULE_CHAR_CAPITAL_INDICATOR_PITCH = "pitch";
	public static final String MARKER_MODULE_CHAR_CAPITAL_INDICATOR_PITCH_LEVEL = "pitchLevel=";
	public static final float MODULE_CHAR_CAPITAL_INDICATOR_PITCH_LEVEL_DEFAULT = 30f;

	public static final String MODULE_CHAR_CAPITAL_INDICATOR_ICON = "icon";
	public static final String MODULE_CHAR_CAPITAL_INDICATOR_SPELL = "spell";

	/**
	 * Unlike the other engine keys, this one has no engine. prefix.
	 */
	public static final String PROP_ENGINE_CLIENT_IDENTIFIER = "client.identifier";

	/**
	 * These are capability keys of the form engine.supports.*. Some have a companion value key:
	 * punctuation support pairs with engine.punctuation.level, and SSML support pairs with
	 * engine.ssml.mode.
	 */
	public static final String PROP_ENGINE_SUPPORTS_SPEAK_SYNC = "engine.supports.speak.sync";
	public static final String PROP_ENGINE_SUPPORTS_VARIANTS = "engine.supports.variants";
	public static final String PROP_ENGINE_SUPPORTS_PUNCTUATION = "engine.supports.punctuation";
	public static final String PROP_ENGINE_PUNCTUATION_LEVEL = "engine.punctuation.level";
	public static final String PROP_ENGINE_SUPPORTS_PAUSE_RESUME = "engine.supports.pause.resume";
	public static final String PROP_ENGINE_SUPPORTS_SSML = "engine.supports.ssml";
	public static final String PROP_ENGINE_SSML_MODE = "engine.ssml.mode";
	public static final String PROP_ENGINE_SUPPORTS_AUDIO_DATA = "engine.supports.audio.data";
	public static final String PROP_ENGINE_REQUIRES_ISOLATION_RESTART = "engine.requires.isolation.restart";

	public static final String PROP_ENGINE_IDENTIFIER_DEFAULT = "engine.identifier.default";
	public static final String PROP_ENGINE_CONNECTOR_SUPPORTS_MULTI_ENGINES = "engine.connector.supports.multi.engines";
	public static final String PROP_ENGINE_DEBUG_MODE_CONNECTOR_IDENTIFIER = "engine.debug.mode.connector.identifier";
	public static final String PROP_ENGINE_CAPTION = "engine.caption";
	public static final String PROP_ENGINE_PROTOCOL = "engine.protocol";
	public static final String PROP_ENGINE_PROTOCOL_VERSION = "engine.protocol.version";
	public static final String PROP_ENGINE_TEXT_FORMAT = "engine.text.format";
	public static final String PROP_ENGINE_USE_SONIC = "engine.use.sonic";
	public static final String PROP_ENGINE_USE_SONIC_PITCH = "engine.use.sonic.pitch";
	public static final String PROP_ENGINE_SAMPLE_RATE = "engine.sample.rate";
	public static final String PROP_ENGINE_TRAILING_SILENCE_TRIM_RATIO = "engine.trailing.silence.trim.ratio";
	public static final String PROP_ENGINE_FORCE_SLASH_PATHSEP = "engine.force.slash.pathsep";

	public static final String PROP_ENGINE_KEEP_ALIVE = "engine.keep.alive";
	public static final String PROP_ENGINE_CHAR_VOLUME = "engine.char.volume";

	/**
	 * Launch command keys come in Windows and Linux pairs, one pair for stdio and one for the
	 * network socket, with the socket port key beside the second pair.
	 */
	public static final String PROP_ENGINE_COMMAND_STDIO_WINDOWS = "engine.command.stdio.windows";
	public static final String PROP_ENGINE_COMMAND_STDIO_LINUX = "engine.command.stdio.linux";

	public static final String PROP_ENGINE_SERVER_SOCKET_PORT = "engine.server.socket.port";
	public static final String PROP_ENGINE_COMMAND_SOCKET_INET_WINDOWS = "engine.command.socket.inet.windows";
	public static final String PROP_ENGINE_COMMAND_SOCKET_INET_LINUX = "engine.command.socket.inet.linux";

	/**
	 * The engine, voice and variant defaults share the same text, so an identifier on its own does
	 * not show which kind of default it is.
	 */
	public static final String ENGINE_IDENTIFIER_DEFAULT = "default";
	
	public static final String ENGINE_LANGUAGE_CODE_DEFAULT = "en";
	
	public static final String ENGINE_VOICE_IDENTIFIER_DEFAULT = "default";

	public static final String ENGINE_VARIANT_IDENTIFIER_DEFAULT = "default";

	/**
	 * Volume runs from 0 to 100 and defaults to its maximum.
	 */
	public static final float ENGINE_VOLUME_MAX = 100f;
	public static final float ENGINE_VOLUME_MIN = 0f;
	public static final float ENGINE_VOLUME_DEFAULT = 100f;

	/**
	 * Rate and pitch share the range -100 to 100, centred on a default of 0, which gives a span of
	 * 200. For example, 50 sits a quarter of that span above the default.
	 */
	public static final float ENGINE_RATE_MAX = 100f;
	public static final float ENGINE_RATE_MIN = -100f;
	public static final float ENGINE_RATE_DEFAULT = 0f;

	public static final float ENGINE_PITCH_MAX = 100f;
	public static final float ENGINE_PITCH_MIN = -100f;
	public static final float ENGINE_PITCH_DEFAULT = 0f;

	/**
	 * These texts are the lowercase names of the PunctuationLevel constants and are declared in
	 * the same order, from none to all.
	 */
	public static final String ENGINE_PUNCTUATION_LEVEL_NONE = "none";
	public static final String ENGINE_PUNCTUATION_LEVEL_SOME = "some";
	public static final String ENGINE_PUNCTUATION_LEVEL_MOST = "most";
	public static final String ENGINE_PUNCTUATION_LEVEL_ALL = "all";

	public static final String ENGINE_CONNECTOR_IDENTIFIER_TC_SSIP_CLIENT = "tc-ssip-client";
	public static final String ENGINE_CONNECTOR_IDENTIFIER_MULTI_NATIVE = "multi-native";
	
	/**
	 * There are seven engine identifiers. Five of them share a name suffix with a protocol
	 * constant below, and the other two have no matching protocol constant.
	 */
	public static final String ENGINE_IDENTIFIER_SAPI5 = "sapi5";
	public static final String ENGINE_IDENTIFIER_SAPI5_COMMON = "sapi5c";
	public static final String ENGINE_IDENTIFIER_MSP = "msp";
	public static final String ENGINE_IDENTIFIER_FREETTS = "freetts";
	public static final String ENGINE_IDENTIFIER_ESPEAK = "espeak";
	public static final String ENGINE_IDENTIFIER_IBMTTS = "ibmtts";
	public static final String ENGINE_IDENTIFIER_MARYTTS = "marytts";

	/**
	 * Protocol texts begin with either stdio. or com. The native protocol is the only one without
	 * a matching engine identifier constant.
	 */
	public static final String ENGINE_PROTOCOL_NATIVE = "stdio.native";
	public static final String ENGINE_PROTOCOL_SAPI5 = "com.sapi5";
	public static final String ENGINE_PROTOCOL_SAPI5_COMMON = "com.sapi5c";
	public static final String ENGINE_PROTOCOL_MSP = "com.msp";
	public static final String ENGINE_PROTOCOL_FREETTS = "stdio.connector.json";	
	public static final String ENGINE_PROTOCOL_MARYTTS = "stdio.marytts";

	/**
	 * Two service keys. Their values are the SERVICE_TTS_USE_* and
	 * SERVICE_TTS_CLIENT_MODULE_TYPE_* strings that follow.
	 */
	public static final String PROP_SERVICE_TTS_USE = "service.tts.use";
	public static final String PROP_SERVICE_TTS_CLIENT_MODULE_TYPE = "service.tts.client.module.type";

	public static final String SERVICE_TTS_USE_UNIVERSAL = "universal";
	public static final String SERVICE_TTS_USE_CLIENT = "client";
	public static final String SERVICE_TTS_USE_SERVER = "server";

	public static final String SERVICE_TTS_CLIENT_MODULE_TYPE_BYPASS = "bypass";
	public static final String SERVICE_TTS_CLIENT_MODULE_TYPE_COMPLETE = "complete";

	public static final String SERVICE_TTS_CLIENT_MODULE_TYPE_SERVER_ENGINE = "server-engine";

	/**
	 * The components configuration key takes one of the two values declared just after it.
	 */
	public static final String PROP_COMPONENTS_CONFIGURATION = "components.configuration";

	public static final String COMPONENTS_CONFIGURATION_SERVER = "server";
	public static final String COMPONENTS_CONFIGURATION_TTS = "tts";

	/**
	 * The two CMDP message kinds, audio data and metadata.
	 */
	public static final String CMDP_MESSAGE_AUDIODATA = "audiodata";
	public static final String CMDP_MESSAGE_METADATA = "metadata";

	/**
	 * Metadata strings follow the shape m::group::value. CMDP_METADATA_PREFIX is written out as
	 * CMDP_METADATA_IDENTIFIER followed by CMDP_METADATA_SEPARATOR, so all three must be changed
	 * together.
	 */
	public static final String CMDP_METADATA_SEPARATOR = "::";
	public static final String CMDP_METADATA_IDENTIFIER = "m";
	public static final String CMDP_METADATA_PREFIX = "m::";

	/**
	 * The header values are the lowercase names of the MessageState constants; for example, BEGIN
	 * gives begin.
	 */
	public static final String CMDP_GROUP_HEADER = "header";
	public static final String CMDP_GROUP_HEADER_MESSAGESTATE_SINGLE = "single";
	public static final String CMDP_GROUP_HEADER_MESSAGESTATE_BEGIN = "begin";
	public static final String CMDP_GROUP_HEADER_MESSAGESTATE_MIDDLE = "middle";
	public static final String CMDP_GROUP_HEADER_MESSAGESTATE_END = "end";

	/**
	 * The status group has three values, and each one is also prebuilt as a full marker below.
	 */
	public static final String CMDP_GROUP_STATUS = "status";
	public static final String CMDP_GROUP_STATUS_UNAVAILABLE = "unavailable";
	public static final String CMDP_GROUP_STATUS_CANCEL = "cancel";
	public static final String CMDP_GROUP_STATUS_END = "end";

	/**
	 * The marker is assembled as prefix, group, separator and value: m:: + status + :: +
	 * unavailable gives m::status::unavailable. Because only constants are concatenated, the
	 * result is still a compile-time constant.
	 */
	public static final String CMDP_GROUP_STATUS_UNAVAILABLE_MARKER = CMDP_METADATA_PREFIX + CMDP_GROUP_STATUS
			+ CMDP_METADATA_SEPARATOR + CMDP_GROUP_STATUS_UNAVAILABLE;

	/**
	 * Built the same way, this gives m::status::cancel.
	 */
	public static final String CMDP_GROUP_STATUS_CANCEL_MARKER = CMDP_METADATA_PREFIX + CMDP_GROUP_STATUS
			+ CMDP_METADATA_SEPARATOR + CMDP_GROUP_STATUS_CANCEL;

	/**
	 * This gives m::status::end. It differs from the header group's end value because the group
	 * name forms part of the marker.
	 */
	public static final String CMDP_GROUP_STATUS_END_MARKER = CMDP_METADATA_PREFIX + CMDP_GROUP_STATUS
			+ CMDP_METADATA_SEPARATOR + CMDP_GROUP_STATUS_END;

	/**
	 * No prebuilt markers are declared for the message group values, so a full marker has to be
	 * assembled from the parts above.
	 */
	public static final String CMDP_GROUP_MESSAGE = "message";
	public static final String CMDP_GROUP_MESSAGE_BLANK = "blank";
	public static final String CMDP_GROUP_MESSAGE_OMITTED = "omitted";

	/**
	 * These command types are carried by SHMethodEnvelopeInterface.setCommandType. The seventeen
	 * constants mirror engine and module operations such as selectVoice or setProperty.
	 */
	public static enum MethodName {
		INITIALIZE, CLOSE, GET_ENGINE_IDENTIFIERS, SELECT_ENGINE, SPEAK, SELECT_LANGUAGE, 
		GET_VOICE_IDENTIFIERS, SELECT_VOICE, GET_VARIANT_IDENTIFIERS, SELECT_VARIANT,
		SET_VOLUME, SET_RATE, SET_PITCH, GET_PROPERTY, SET_PROPERTY, UPDATE_PARAMETERS_DIRECTLY,
		SET_AUDIO_DATA_HANDLER
	}

	/**
	 * SHMessageEnvelopeInterface exposes this state only through getMessageAudioFeedState and
	 * declares no setter for it.
	 */
	public static enum MessageAudioFeedState {
		NONE,		// Neutral initial state.
		STARTED,	// Message audio feed acquired.
		ENDED		// Message audio feed done or cancelled.
	}

	/**
	 * The envelope reads and writes this through getMessageTextToAudioConversionState and
	 * setMessageTextToAudioConversionState.
	 */
	public static enum MessageTextToAudioConversionState {
		UNKNOWN,
		SUCCESS,
		FAILURE
	}

	/**
	 * Stored on the envelope with setMessageState. Each constant's name, lowercased, matches a
	 * header group string above.
	 */
	public static enum MessageState{
		BEGIN, MIDDLE, END, SINGLE
	}

	/**
	 * Set on the envelope with setMessageType. CHAR and KEY line up with
	 * SHModuleInterface.speakChar and speakKey.
	 */
	public static enum MessageType{
		STANDARD, CHAR, KEY, SPELL, SSML
	}

	/**
	 * This is the enum form of the ENGINE_PUNCTUATION_LEVEL_* strings. ordinal() runs from 0 for
	 * NONE up to 3 for ALL, in the same order as those strings.
	 */
	public static enum PunctuationLevel{
		NONE, SOME, MOST, ALL
	}
	
	/**
	 * The enum order (SPELL, PITCH, ICON, NONE) is the reverse of the order in which the matching
	 * strings are declared, so convert between them by name, not by ordinal: SPELL is ordinal 0,
	 * while spell is declared last.
	 */
	public static enum CapitalIndicator{
		SPELL, PITCH, ICON, NONE
	}

}
