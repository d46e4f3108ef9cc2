/*
 * Holds shared constants: three string values for standard, numpad and touch modes, and single
 * char codes for keys and internal player messages. Codes are plain chars and the same value is
 * reused across groups: 0x01 is KEY, SPEECH_INTERRUPT_STARTED and CANCEL, and 0x02 is INTERNAL,
 * SPEECH_INTERRUPT_STOPPED and ESCAPE, so a code's meaning depends on the context it is read in.
 */
package main.common;

public class SGlobalConstants {
    public static final String CS_STANDARD = "standard";
    public static final String CS_NUMPAD = "numpad";
    public static final String CS_TOUCH = "touch";

    //Application keys use values between 1 and 254
    public static final char NONE = (char) 0x00;
    /**
     * NONE (0x00) and DO_NOT_SEND (0xFF, 255) sit just outside the 1 to 254 application range, so
     * neither can clash with an application key.
     */
    public static final char DO_NOT_SEND = (char) 0xFF;
    public static final char KEY = (char) 0x01;
    public static final char INTERNAL = (char) 0x02;

    //Internal - Player and essential general control
    //
    //Reserved for speech interrupt control.
    public static final char SPEECH_INTERRUPT_STARTED = (char) 0x01;
    public static final char SPEECH_INTERRUPT_STOPPED = (char) 0x02;
    public static final char CANCEL = (char) 0x01;

    public static final char ESCAPE = (char) 0x02;

    /**
     * Audio controls run consecutively from 0x03 to 0x0A, straight after ESCAPE, and the speech
     * controls follow at 0x0B to 0x0F.
     */
    public static final char AUDIO_VOLUME_REDUCE = (char) 0x03;
    public static final char AUDIO_VOLUME_INCREASE = (char) 0x04;
    public static final char AUDIO_BALANCE_LEFT = (char) 0x05;
    public static final char AUDIO_BALANCE_RIGHT = (char) 0x06;
    public static final char AUDIO_BALANCE_CENTRE = (char) 0x07;
    public static final char AUDIO_SPEED_REDUCE = (char) 0x08;
    public static final char AUDIO_SPEED_INCREASE = (char) 0x09;
    public static final char AUDIO_SPEED_NORMAL = (char) 0x0A;

    public static final char SPEECH_VOLUME_REDUCE = (char) 0x0B;
    public static final char SPEECH_VOLUME_INCREASE = (char) 0x0C;
    public static final char SPEECH_RATE_REDUCE = (char) 0x0D;
    public static final char SPEECH_RATE_INCREASE = (char) 0x0E;
    //Toggles word echo if speech board working.
    public static final char SPEECH_TEXT_ECHO_MODE = (char) 0x0F;

    /**
     * SPEECH_RESERVED at 0x10 closes the speech block, so the content codes begin at 0x11.
     */
    public static final char SPEECH_RESERVED = (char) 0x10;

    //Internal - Player and package content control
    public static final char LOCATION_FIRST = (char) 0x11;
    public static final char LOCATION_SECOND = (char) 0x12;
    public static final char LOCATION_THIRD = (char) 0x13;
    public static final char LOCATION_FOURTH = (char) 0x14;

    /**
     * From 0x11 each content and message group takes four consecutive codes, FIRST to FOURTH, so a
     * group's codes are its FIRST value plus 0 to 3; for example FIND_THIRD is 0x19 + 2 = 0x1B.
     */
    public static final char INFO_FIRST = (char) 0x15;
    public static final char INFO_SECOND = (char) 0x16;
    public static final char INFO_THIRD = (char) 0x17;
    public static final char INFO_FOURTH = (char) 0x18;

    public static final char FIND_FIRST = (char) 0x19;
    public static final char FIND_SECOND = (char) 0x1A;
    public static final char FIND_THIRD = (char) 0x1B;
    public static final char FIND_FOURTH = (char) 0x1C;

    //Reserved for browsing.
    public static final char NAVIGATION_FIRST = (char) 0x1D;
    public static final char NAVIGATION_SECOND = (char) 0x1E;
    public static final char NAVIGATION_THIRD = (char) 0x1F;
    public static final char NAVIGATION_FOURTH = (char) 0x20;

    //Custom codes for the player.
    public static final char CUSTOM_FIRST = (char) 0x21;
    public static final char CUSTOM_SECOND = (char) 0x22;
    public static final char CUSTOM_THIRD = (char) 0x23;
    public static final char CUSTOM_FOURTH = (char) 0x24;

    //CLOCK messages
    public static final char CLOCK_FIRST = (char) 0x25;
    public static final char CLOCK_SECOND = (char) 0x26;
    public static final char CLOCK_THIRD = (char) 0x27;
    public static final char CLOCK_FOURTH = (char) 0x28;

    //MISC messages
    public static final char MISC_FIRST = (char) 0x29;
    public static final char MISC_SECOND = (char) 0x2A;
    public static final char MISC_THIRD = (char) 0x2B;
    public static final char MISC_FOURTH = (char) 0x2C;
    
    /**
     * NEXT_APPLICATION at 0x3B (59) stands apart after a gap, since the last MISC code ends at
     * 0x2C (44).
     */
    public static final char NEXT_APPLICATION = (char) 0x3B;
}
