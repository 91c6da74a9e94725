/*
 * Stand-in for pocketdigi's FLameUtils (a JNI wrapper around the LAME encoder, which can't be had
 * here): it hands the recorded raw PCM (16-bit little-endian) to jump3r, the pure-Java port of LAME
 * from Maven Central, and writes a real MP3 file.
 */
package com.pocketdigi.utils;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.sound.sampled.AudioFormat;

public class FLameUtils {

	private final int numChannels;
	private final int sampleRate;
	private final int bitRate;

	public FLameUtils(int numChannels, int sampleRate, int bitRate) {
		this.numChannels = numChannels;
		this.sampleRate = sampleRate;
		this.bitRate = bitRate;
	}

	/** Encodes the raw PCM file src into the MP3 file dest. */
	public void raw2mp3(String src, String dest) {
		AudioFormat format = new AudioFormat(sampleRate, 16, numChannels, true, false);
		LameEncoder encoder = new LameEncoder(format, bitRate, numChannels == 1 ? LameEncoder.CHANNEL_MODE_MONO
				: LameEncoder.CHANNEL_MODE_JOINT_STEREO, LameEncoder.QUALITY_MIDDLE, false);
		try {
			InputStream in = new FileInputStream(src);
			OutputStream out = new FileOutputStream(dest);
			try {
				byte[] pcm = new byte[encoder.getPCMBufferSize()];
				byte[] mp3 = new byte[encoder.getMP3BufferSize()];
				int n;
				while ((n = in.read(pcm)) > 0) {
					out.write(mp3, 0, encoder.encodeBuffer(pcm, 0, n, mp3));
				}
				out.write(mp3, 0, encoder.encodeFinish(mp3));
			} finally {
				in.close();
				out.close();
				encoder.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
