/*
 * Provides one software mixer that also acts as its own source data line. Each write blocks for as
 * long as the written frames would take to play at the line's frame rate, and a frame count gives
 * the playback position. The line's format comes from getLine or open, and it must be set before
 * write or any position query.
 */
package application;

import briveFen.LibraryTestSupport;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.spi.MixerProvider;

/**
 * Test sound output that takes audio at a sound card's pace (ALSA's null device takes it at once, faster still
 * on a loaded machine); chosen with the property javax.sound.sampled.SourceDataLine = this class's name.
 */
public class SRealTimeMixerProvider extends MixerProvider {

    /**
     * The anonymous subclass is needed because the Mixer.Info constructor is protected; the
     * mixer's own getMixerInfo returns this same object.
     */
    private static final Mixer.Info INFO = new Mixer.Info("Real time", "tests", "paced like a sound card", "1") { };

    public Mixer.Info[] getMixerInfo() {
        return new Mixer.Info[] { INFO };
    }

    /** One object is the mixer and its line; write waits as long as the frames written take to play. */
    public Mixer getMixer(Mixer.Info info) {
        return (Mixer) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Mixer.class, SourceDataLine.class },
                new InvocationHandler() {
                    // write and the position queries divide by this format's frame size and frame
                    // rate, so they fail until getLine or open has set it.
                    AudioFormat fFormat;
                    // Nothing in this handler resets the count, so positions keep growing across
                    // open and close.
                    long fFrames;
                    // Any getControl request returns this gain, whatever type is asked for; write
                    // ignores its value, so gain never changes the timing.
                    FloatControl fGain = new FloatControl(FloatControl.Type.MASTER_GAIN, -80, 6, 0.1f, 0, 0, "dB") { };

                    public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
                        String name = method.getName();
                        if (name.equals("getMixerInfo")) {
                            return INFO;
                        } else if (name.equals("isLineSupported")) {
                            return ((Line.Info) args[0]).getLineClass() == SourceDataLine.class;
                        } else if (name.equals("getLine")) {
                            fFormat = ((DataLine.Info) args[0]).getFormats()[0];
                            return proxy;
                        } else if (name.equals("open") && args != null) {
                            fFormat = (AudioFormat) args[0];
                        } else if (name.equals("getFormat")) {
                            return fFormat;
                        } else if (name.equals("getBufferSize") || name.equals("available")) {
                            // A fixed 16000 bytes is reported for both the buffer size and the
                            // free space, so the line never appears full.
                            return 16000;
                        } else if (name.equals("write")) {
                            // For 16-bit stereo at 44100 Hz the frame size is 4 bytes, so writing
                            // 17640 bytes gives 4410 frames and a sleep of 4410*1000/44100 = 100
                            // ms. Bytes beyond the last whole frame are not counted, but the full
                            // length is still returned.
                            long frames = (Integer) args[2] / fFormat.getFrameSize();
                            Thread.sleep((long) (frames * 1000 / fFormat.getFrameRate()));
                            fFrames += frames;
                            return args[2];
                        } else if (name.equals("getLongFramePosition")) {
                            return fFrames;
                        } else if (name.equals("getFramePosition")) {
                            // The cast keeps only the low 32 bits of the frame count.
                            return (int) fFrames;
                        } else if (name.equals("getMicrosecondPosition")) {
                            return (long) (fFrames * 1000000 / fFormat.getFrameRate());
                        } else if (name.equals("getLineInfo")) {
                            return new Line.Info(SourceDataLine.class);
                        } else if (name.equals("isControlSupported")) {
                            return args[0] == FloatControl.Type.MASTER_GAIN;
                        } else if (name.equals("getControl")) {
                            return fGain;
                        } else if (name.equals("getControls")) {
                            return new Control[0];
                        } else if (name.equals("getSourceLineInfo") || name.equals("getTargetLineInfo")) {
                            return new Line.Info[0];
                        } else if (name.equals("getSourceLines") || name.equals("getTargetLines")) {
                            return new Line[0];
                        } else if (name.equals("equals")) {
                            // The proxy holds no comparable state, so equality and hash depend on
                            // identity alone.
                            return proxy == args[0];
                        } else if (name.equals("hashCode")) {
                            return System.identityHashCode(proxy);
                        }
                        return LibraryTestSupport.defaultValue(method.getReturnType());
                    }
                });
    }
}
