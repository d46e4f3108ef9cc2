package sh.audio;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * SHSonic changes the length of a voiced sample by the speed factor; the pitch alone keeps it.
 */
public class SHSonicTest
{
    private static final int SAMPLE_RATE = 22050;
    private static final int FRAMES = 2 * SAMPLE_RATE;

    /* two seconds of a 150 Hz voiced sound (fundamental and two harmonics), 16-bit little-endian */
    private static byte[] voicedSample()
    {
        byte[] bytes = new byte[FRAMES * 2];
        for (int n = 0; n < FRAMES; n++)
        {
            // 150 Hz at 22050 Hz is 147 frames per period.
            double t = 2 * Math.PI * 150 * n / SAMPLE_RATE;
            // The peak is at most 8000 + 4000 + 2000 = 14000, which is within the short range, so
            // the cast never wraps.
            short value = (short) (8000 * Math.sin(t) + 4000 * Math.sin(2 * t) + 2000 * Math.sin(3 * t));
            // Little-endian: the low byte comes first, then the high byte.
            bytes[2 * n] = (byte) value;
            bytes[2 * n + 1] = (byte) (value >> 8);
        }
        return bytes;
    }

    /* frames out of the sample written in the callers' chunks of a fifth of a second */
    private static int framesOut(float speed, float pitch)
    {
        SHSonic sonic = new SHSonic(SAMPLE_RATE, 1);
        sonic.setSpeed(speed);
        sonic.setPitch(pitch);
        byte[] sample = voicedSample();
        // 22050 / 5 * 2 = 8820 bytes, or 4410 frames. The 88200-byte sample is exactly ten chunks.
        int chunk = SAMPLE_RATE / 5 * 2;
        int bytesOut = 0;
        for (int from = 0; from < sample.length; from += chunk)
        {
            byte[] part = java.util.Arrays.copyOfRange(sample, from, Math.min(sample.length, from + chunk));
            sonic.writeBytesToStream(part, part.length);
            byte[] out = new byte[sonic.bytesAvailable()];
            bytesOut += sonic.readBytesFromStream(out, out.length);
        }
        // The stream is mono and 16-bit, so two bytes make one frame.
        return bytesOut / 2;
    }

    // the last pitch periods stay buffered: allow two of the longest periods (65 Hz)
    private static final double TOLERANCE = 2.0 * SAMPLE_RATE / 65;

    /**
     * TOLERANCE is 2 * 22050 / 65, about 678 frames.
     */
    @Test
    public void fasterShortens()
    {
        assertEquals(FRAMES / 2.0, framesOut(2.0f, 1.0f), TOLERANCE);
        assertEquals(FRAMES / 1.5, framesOut(1.5f, 1.0f), TOLERANCE);
    }

    @Test
    public void slowerLengthens()
    {
        // The tolerance is doubled because output at half speed is twice as long.
        assertEquals(FRAMES / 0.5, framesOut(0.5f, 1.0f), TOLERANCE * 2);
        assertEquals(FRAMES / 0.8, framesOut(0.8f, 1.0f), TOLERANCE * 2);
    }

    @Test
    public void unchangedSpeedPassesThrough()
    {
        // No tolerance here: speed 1 with pitch 1 must pass every frame through.
        assertEquals(FRAMES, framesOut(1.0f, 1.0f));
    }

    @Test
    public void pitchKeepsTheLength()
    {
        assertEquals(FRAMES, framesOut(1.0f, 1.33f), TOLERANCE * 2);
        assertEquals(FRAMES / 2.0, framesOut(2.0f, 0.8f), TOLERANCE * 2);
    }
}
