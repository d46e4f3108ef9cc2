/*
 * Gathers raw sample bytes in memory and writes them to the given path as a WAV file describing
 * 16-bit mono PCM at the given sample rate. addData may be called any number of times before save,
 * and save writes everything gathered so far, so it can be repeated. The static helpers turn
 * header numbers into little-endian bytes, the byte order that WAV header fields use.
 */
package sh.audio;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.TargetDataLine;

import log.common.CascadingLoggerInterface;

public class SHWave{
	private CascadingLoggerInterface log;

	// input/out
	ByteArrayOutputStream byteArrayOutputStream;
	AudioFormat audioFormat;
	TargetDataLine targetDataLine;
	AudioInputStream audioInputStream;
	SourceDataLine sourceDataLine;
	float frequency = 8000;
	int samplesize = 16;
	private String myPath;
	private byte[] myData;
	private int myDataPosition;
	private int fSampleRate;
	
	
	
	public SHWave(String tmpPath, int sampleRate, CascadingLoggerInterface logger) {
		this.log = logger.clone(SHWave.class);
		// The buffer starts at 2048 bytes and myDataPosition counts how many of them hold data.
		myData = new byte[2048];
		myDataPosition=0;
		myPath=tmpPath;
		fSampleRate = sampleRate;
		
	}
	
	public void addData(byte[] samples) {
		// The buffer grows to twice the required length; for example position 2000 plus 100 bytes
		// gives a new size of 4200.
		if ((myDataPosition+samples.length)>=myData.length) {
			byte[] newArray = new byte[(myDataPosition+samples.length)<<1];
			if (myDataPosition>0) {
				System.arraycopy(myData,0, newArray, 0, myDataPosition);
			}
			myData=newArray;
		}
		System.arraycopy(samples,0,myData,myDataPosition,samples.length);
		myDataPosition+=samples.length;
	}
	
	public boolean save() {
		DataOutputStream outFile = null;
    
    
    	try {
    		outFile = new DataOutputStream(new FileOutputStream(myPath));
    		outFile.writeBytes("RIFF");
    		// The RIFF size counts everything after its own field: the 36 bytes of header that
    		// follow, plus the data.
    		outFile.write(intToByteArray(36+myDataPosition), 0, 4);
    		outFile.writeBytes("WAVE");
    		outFile.writeBytes("fmt ");
    		// The format block is 16 bytes long, with format tag 1 for PCM and a channel count of
    		// 1.
    		outFile.write(intToByteArray(16), 0, 4);
    		outFile.write(shortToByteArray((short)1), 0, 2);
    		outFile.write(shortToByteArray((short)1), 0, 2);
    		outFile.write(intToByteArray(fSampleRate), 0, 4);
    		// Byte rate is the sample rate times 2 bytes per mono 16-bit frame; 16000 gives 32000.
    		outFile.write(intToByteArray(fSampleRate * 2), 0, 4);
    		// Block alignment of 2 bytes and 16 bits per sample complete the format block.
    		outFile.write(shortToByteArray((short)2), 0, 2);
    		outFile.write(shortToByteArray((short)16), 0, 2);
    		outFile.writeBytes("data");
    		// The data size is the number of bytes gathered, and only that many bytes of the
    		// buffer are written.
    		outFile.write(intToByteArray(myDataPosition), 0, 4);
    		outFile.write(myData, 0, myDataPosition);
    	} catch(Exception ex) {
    		log.error("error in save method:\n" + ex);
            return false;    
    	} finally {
    		// Errors while closing are ignored, so the result reflects only the header and data
    		// writes.
    		try {
    			if (outFile != null) {
    				outFile.close();
    			}
    		} catch (Exception ex) {}
    	}
	
		return true;
    }
	
	/**
	 * Least significant byte first; 0x12345678 becomes 78 56 34 12.
	 */
	public static byte[] intToByteArray(int data) {
        return new byte[]{
                        (byte) ((data) & 0xff), 
                        (byte) ((data >>> 8) & 0xff), 
                        (byte) ((data >>> 16) & 0xff), 
                        (byte) ((data >>> 24) & 0xff)};
        }

	public static byte[] shortToByteArray(short data) {
        return new byte[]{ 
                        (byte) ((data) & 0xff), 
                         (byte) ((data >>> 8) & 0xff)};
        }

}
