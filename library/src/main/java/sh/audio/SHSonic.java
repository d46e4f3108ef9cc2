package sh.audio;

import java.util.Arrays;

/**
 * Speed and pitch change of 16-bit little-endian PCM speech, the Sonic way: the pitch period
 * is found with the average magnitude difference function, then whole pitch periods are
 * skipped (faster) or repeated (slower) with an overlap-add, and the result is resampled for
 * the pitch. Samples written are processed as soon as enough of them are buffered.
 */
public class SHSonic {
	/**
	 * Pitch range that bounds the period search; at 16000 Hz a period is 40 to 246 frames.
	 */
	private static final int MIN_PITCH_HZ = 65;
	private static final int MAX_PITCH_HZ = 400;
	/**
	 * The coarse period search samples at about this rate; see findPeriod.
	 */
	private static final int DETECTION_RATE_HZ = 4000;

	private final int fChannels;
	private int fSampleRate;
	private float fSpeed = 1.0f;
	private float fPitch = 1.0f;
	private int fMinPeriod;
	private int fMaxPeriod;

	// frames (interleaved channels) waiting for the time scaling
	private short[] fInput = new short[0];
	private int fInputFrames = 0;
	// time scaled frames waiting for the pitch resampling
	private short[] fScaled = new short[0];
	private int fScaledFrames = 0;
	// frames ready to be read
	private short[] fOutput = new short[0];
	private int fOutputFrames = 0;
	// frames to pass unchanged after a skipped or repeated period
	private int fRemainingToCopy = 0;
	// position of the resampling in the scaled frames
	private double fResamplePosition = 0.0;
	// odd byte of a sample split between two writes
	private byte[] fPendingBytes = new byte[0];

	public SHSonic(int sampleRate, int channels) {
		fChannels = channels;
		setSampleRate(sampleRate);
	}

	public void setSampleRate(int sampleRate) {
		fSampleRate = sampleRate;
		// Integer division: 44100 Hz gives periods from 110 to 678 frames.
		fMinPeriod = sampleRate / MAX_PITCH_HZ;
		fMaxPeriod = sampleRate / MIN_PITCH_HZ;
	}

	public void setSpeed(float speed) {
		fSpeed = speed;
	}

	public void setPitch(float pitch) {
		fPitch = pitch;
	}

	public void clear() {
		fInputFrames = 0;
		fScaledFrames = 0;
		fOutputFrames = 0;
		fRemainingToCopy = 0;
		fResamplePosition = 0.0;
		fPendingBytes = new byte[0];
	}

	public int bytesAvailable() {
		return fOutputFrames * fChannels * 2;
	}

	public void writeBytesToStream(byte[] bytes, int length) {
		byte[] data = new byte[fPendingBytes.length + length];
		System.arraycopy(fPendingBytes, 0, data, 0, fPendingBytes.length);
		System.arraycopy(bytes, 0, data, fPendingBytes.length, length);
		int frameBytes = fChannels * 2;
		int frames = data.length / frameBytes;
		// Trailing bytes that do not fill a whole frame are kept and prefixed to the next write.
		fPendingBytes = Arrays.copyOfRange(data, frames * frameBytes, data.length);
		short[] samples = new short[frames * fChannels];
		for (int n = 0; n < samples.length; n++) {
			// Little-endian: the low byte is masked so its sign does not spread, and the high byte
			// carries the sign.
			samples[n] = (short) ((data[2 * n] & 0xff) | (data[2 * n + 1] << 8));
		}
		fInput = append(fInput, fInputFrames, samples, 0, frames);
		fInputFrames += frames;
		process();
	}

	public int readBytesFromStream(byte[] bytes, int maxLength) {
		// Only whole frames are copied; maxLength is rounded down to a multiple of the frame size.
		int frames = Math.min(fOutputFrames, maxLength / (fChannels * 2));
		for (int n = 0; n < frames * fChannels; n++) {
			bytes[2 * n] = (byte) fOutput[n];
			bytes[2 * n + 1] = (byte) (fOutput[n] >> 8);
		}
		fOutputFrames -= frames;
		System.arraycopy(fOutput, frames * fChannels, fOutput, 0, fOutputFrames * fChannels);
		return frames * fChannels * 2;
	}

	/*
	 * processing
	 */

	private void process() {
		// Resampling changes the duration by 1/pitch, so time is scaled by speed/pitch first. With
		// speed 1 and pitch 2, time is stretched to twice the length, then every second frame is
		// read back.
		scaleTime(fSpeed / fPitch);
		resample(fPitch);
	}

	private void scaleTime(float speed) {
		int position = 0;
		// Near 1 the input is passed through whole, and nothing is held back for the period
		// search.
		if (Math.abs(speed - 1.0f) < 0.00001f) {
			addScaled(fInput, 0, fInputFrames);
			position = fInputFrames;
		} else {
			// The period search compares up to 2 * fMaxPeriod frames from position, so fewer
			// frames wait for the next write.
			while (fInputFrames - position >= 2 * fMaxPeriod) {
				if (fRemainingToCopy > 0) {
					int frames = Math.min(fRemainingToCopy, fInputFrames - position);
					addScaled(fInput, position, frames);
					fRemainingToCopy -= frames;
					position += frames;
					continue;
				}
				int period = findPeriod(position);
				position += (speed > 1.0f) ? skipPeriod(position, period, speed) : repeatPeriod(position, period, speed);
			}
		}
		// Unconsumed frames move to the front; fRemainingToCopy also carries over to the next
		// write.
		fInputFrames -= position;
		System.arraycopy(fInput, position * fChannels, fInput, 0, fInputFrames * fChannels);
	}

	/* faster: overlap a period with the next one; returns the frames consumed */
	private int skipPeriod(int position, int period, float speed) {
		int newFrames;
		if (speed >= 2.0f) {
			// Consumes period + newFrames and outputs newFrames. At speed 3 that is 1.5 periods in
			// and 0.5 out.
			newFrames = Math.max(1, Math.round(period / (speed - 1.0f)));
		} else {
			newFrames = period;
			// Below 2 the unchanged copy makes up the ratio. At 1.5, 2 periods are mixed into 1
			// and 1 is copied: 3 in, 2 out.
			fRemainingToCopy = Math.round(period * (2.0f - speed) / (speed - 1.0f));
		}
		addScaled(overlapAdd(newFrames, position, position + period), 0, newFrames);
		return period + newFrames;
	}

	/* slower: pass a period, then overlap it again with the next one; returns the frames consumed */
	private int repeatPeriod(int position, int period, float speed) {
		int newFrames;
		if (speed < 0.5f) {
			// Consumes newFrames and outputs period + newFrames. At 0.25, newFrames is period/3,
			// giving 4/3 periods out.
			newFrames = Math.max(1, Math.round(period * speed / (1.0f - speed)));
		} else {
			newFrames = period;
			// At 0.75 this is 2 periods: 3 periods in, 4 out.
			fRemainingToCopy = Math.round(period * (2.0f * speed - 1.0f) / (1.0f - speed));
		}
		addScaled(fInput, position, period);
		addScaled(overlapAdd(newFrames, position + period, position), 0, newFrames);
		return newFrames;
	}

	/* frames fading out from rampDown while fading in from rampUp */
	private short[] overlapAdd(int frames, int rampDown, int rampUp) {
		short[] mixed = new short[frames * fChannels];
		for (int frame = 0; frame < frames; frame++) {
			for (int channel = 0; channel < fChannels; channel++) {
				int down = fInput[(rampDown + frame) * fChannels + channel];
				int up = fInput[(rampUp + frame) * fChannels + channel];
				// The two weights always sum to frames, so frame 0 is pure rampDown; frames is at
				// least 1.
				mixed[frame * fChannels + channel] = (short) ((down * (frames - frame) + up * frame) / frames);
			}
		}
		return mixed;
	}

	/* pitch period at position: least average magnitude difference, coarse then fine */
	private int findPeriod(int position) {
		// Coarse pass on every step-th period, then a step-1 pass within ±step of the best. At
		// 44100 Hz the step is 11.
		int step = Math.max(1, fSampleRate / DETECTION_RATE_HZ);
		int best = bestPeriod(position, fMinPeriod, fMaxPeriod, step);
		return bestPeriod(position, Math.max(fMinPeriod, best - step), Math.min(fMaxPeriod, best + step), 1);
	}

	private int bestPeriod(int position, int minPeriod, int maxPeriod, int step) {
		int bestPeriod = minPeriod;
		double bestDifference = Double.MAX_VALUE;
		for (int period = minPeriod; period <= maxPeriod; period += step) {
			long difference = 0;
			for (int frame = 0; frame < period; frame += step) {
				difference += Math.abs(mono(position + frame) - mono(position + period + frame));
			}
			// Scaled by step/period so periods of different lengths compare as averages. On a tie
			// the shorter period stays.
			double average = (double) difference * step / period;
			if (average < bestDifference) {
				bestDifference = average;
				bestPeriod = period;
			}
		}
		return bestPeriod;
	}

	private int mono(int frame) {
		int sum = 0;
		for (int channel = 0; channel < fChannels; channel++) {
			sum += fInput[frame * fChannels + channel];
		}
		return sum / fChannels;
	}

	/* pitch: read the scaled frames at the pitch rate (linear interpolation) */
	private void resample(float pitch) {
		if (Math.abs(pitch - 1.0f) < 0.00001f) {
			fOutput = append(fOutput, fOutputFrames, fScaled, 0, fScaledFrames);
			fOutputFrames += fScaledFrames;
			fScaledFrames = 0;
			return;
		}
		// Only positions whose next frame exists are produced. With 10 frames, position 0 and
		// pitch 2, that is 5 frames at 0, 2, 4, 6, 8.
		int frames = (int) Math.max(0, Math.ceil((fScaledFrames - 1 - fResamplePosition) / pitch));
		short[] resampled = new short[frames * fChannels];
		for (int frame = 0; frame < frames; frame++) {
			int index = (int) fResamplePosition;
			double fraction = fResamplePosition - index;
			for (int channel = 0; channel < fChannels; channel++) {
				int from = fScaled[index * fChannels + channel];
				int to = fScaled[(index + 1) * fChannels + channel];
				resampled[frame * fChannels + channel] = (short) Math.round(from + (to - from) * fraction);
			}
			fResamplePosition += pitch;
		}
		fOutput = append(fOutput, fOutputFrames, resampled, 0, frames);
		fOutputFrames += frames;
		// Whole consumed frames are dropped, and the fraction stays in fResamplePosition for the
		// next call.
		int consumed = Math.min((int) fResamplePosition, fScaledFrames);
		fScaledFrames -= consumed;
		System.arraycopy(fScaled, consumed * fChannels, fScaled, 0, fScaledFrames * fChannels);
		fResamplePosition -= consumed;
	}

	private void addScaled(short[] source, int fromFrame, int frames) {
		fScaled = append(fScaled, fScaledFrames, source, fromFrame, frames);
		fScaledFrames += frames;
	}

	/* buffer holding its frames followed by the given frames of source */
	private short[] append(short[] buffer, int bufferFrames, short[] source, int fromFrame, int frames) {
		int needed = (bufferFrames + frames) * fChannels;
		if (buffer.length < needed) {
			// Growing by at least double keeps repeated appends from copying on every call.
			buffer = Arrays.copyOf(buffer, Math.max(needed, 2 * buffer.length));
		}
		System.arraycopy(source, fromFrame * fChannels, buffer, bufferFrames * fChannels, frames * fChannels);
		return buffer;
	}
}
