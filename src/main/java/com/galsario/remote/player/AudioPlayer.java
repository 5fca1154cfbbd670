/*
 * Plays the session's audio on its own thread. run asks the native layer for the PCM format and
 * builds a streaming 16-bit AudioTrack from it. It then repeatedly has native code fill one frame
 * of samples and writes it to the track, until a stop is requested or the native call returns
 * false. On the way out it stops and releases the track.
 */
package com.galsario.remote.player;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import com.galsario.remote.JNILib;
import com.galsario.remote.bean.AudioFormatBean;
import com.galsario.remote.utils.ThreadHelper;

public class AudioPlayer extends ThreadHelper {
	private static final String TAG = "IRISAudio";
	private static final boolean DEBUG = false;

	/**
	 * Both format fields are static, so every AudioPlayer instance sees the format from the most
	 * recent init.
	 */
	private static long frameSize;
	private static int channels;
	private AudioTrack audioTrack = null;

	public AudioPlayer() {
		setLogTag(TAG);
	}

	public void init() {
		AudioFormatBean audioFormatBean = new AudioFormatBean();
		if (JNILib.nativeAudioInit(audioFormatBean)) {
			frameSize = audioFormatBean.getFrameSize();
			channels = audioFormatBean.getChannels();
			int sampleRate = audioFormatBean.getSampleRate();
			int channelConfig = (audioFormatBean.getChannels() == 2) ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;

			try {
				// The buffer is four times the platform minimum for this rate, channel layout and
				// 16-bit encoding.
				int bufferSize = 4 * AudioTrack.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
				audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);

			} catch (Exception e) {
				// If construction fails, audioTrack stays null, so the play call in run throws and
				// the generic catch logs it.
				Log.e(TAG, "AudioRunner::init " + e.toString());
			}
		} else {
			// run catches this type without logging, so a failed native init ends the thread
			// quietly.
			throw new UnsupportedOperationException();
		}
	}

	@Override
	public void run() {
		try {
			init();
			audioTrack.play();

			// One interleaved frame for all channels; for example, frameSize 1024 in stereo gives
			// 2048 shorts, and each native call fills the whole array.
			short[] daBuf = new short[(int) (frameSize * channels)];
			while (!isStopRequested() && JNILib.nativeAudioGetShortArray(daBuf, frameSize * channels)) {
				if (audioTrack != null) {
					audioTrack.write(daBuf, 0, daBuf.length);
				}
			}

		} catch (UnsupportedOperationException e) {
		} catch (Exception e) {
			Log.e(TAG, "AudioRunner::run " + e.toString());
		} finally {
			// Stop and release failures are logged rather than thrown, so the thread always ends
			// normally.
			try {
				audioTrack.stop();
				audioTrack.release();
			} catch (Exception e) {
				Log.e(TAG, "AudioRunner::run " + e.toString());
			}
		}

	}

}
