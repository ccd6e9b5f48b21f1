/*
 * Records microphone audio into a WAV file while a shared flag is set. start makes this instance
 * the static current one and launches a thread that checks AppContext.isRecording every 50 ms.
 * When the flag turns true, record captures 16-bit mono PCM at 8000 Hz until the flag clears or
 * one minute of audio is collected. It then writes a WAV header and the samples to
 * AppContext.orderFilePath. The result is posted to the listener on the main thread, and the
 * thread waits for the flag to clear so that one press gives one recording.
 */
package com.caltaro.mother.service;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.caltaro.mother.AppContext;
import com.caltaro.mother.version2.ChatActivity;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 录音：AppContext.isRecording 为 true 时把声音录进 AppContext.orderFilePath（WAV 文件），
 * 变成 false 或录满一分钟时回调 onComplete
 */
public class VoiceRecorderService {

	/**
	 * Samples per second; at 2 bytes per mono sample it sets the header's byte rate and MAX_BYTES.
	 */
	private static final int RATE = 8000;
	/** 最多录一分钟 */
	private static final int MAX_BYTES = RATE * 2 * 60;
	/**
	 * volatile because the recording thread reads it while start on another instance may replace
	 * it from a different thread.
	 */
	private static volatile VoiceRecorderService current;
	private final Handler handler = new Handler(Looper.getMainLooper());

	/** 开始等待录音；之前开始的录音服务随之停止 */
	public void start(final IAsyncListener listener) {
		current = this;
		new Thread() {
			@Override
			public void run() {
				try {
					// The loop ends once another instance has called start.
					while (current == VoiceRecorderService.this) {
						Thread.sleep(50);
						// 醒来时已被新的录音服务替换的，不再录音
						if (AppContext.isRecording && current == VoiceRecorderService.this) {
							String error = null;
							try {
								record();
							} catch (IOException e) {
								error = e.toString();
							}
							// Copied into a final local so that the main-thread Runnable can
							// capture it.
							final String errorInfo = error;
							handler.post(new Runnable() {
								@Override
								public void run() {
									if (errorInfo == null) {
										listener.onComplete(AppContext.orderFilePath, null);
									} else {
										listener.onError(AppContext.orderFilePath, null, errorInfo);
									}
								}
							});
							// If recording ended at the one-minute limit, the flag may still be
							// true; waiting here keeps the same press from starting a second
							// recording.
							while (AppContext.isRecording) {
								Thread.sleep(50);
							}
						}
					}
				} catch (InterruptedException e) {
					// 停止等待
				}
			}
		}.start();
	}

	private void record() throws IOException {
		// Uses the minimum buffer size the platform reports for these settings, so each read
		// returns at most this many bytes.
		int size = AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, size);
		ByteArrayOutputStream pcm = new ByteArrayOutputStream();
		byte[] buffer = new byte[size];
		recorder.startRecording();
		// MAX_BYTES is 8000 * 2 * 60 = 960000 bytes; the check runs before each read, so the last
		// read can push the total a little past it.
		while (AppContext.isRecording && pcm.size() < MAX_BYTES) {
			int n = recorder.read(buffer, 0, buffer.length);
			// A negative count is an error code from AudioRecord, so recording ends with what has
			// been captured so far.
			if (n < 0) {
				break;
			}
			pcm.write(buffer, 0, n);
			// 这一段的最大振幅，聊天界面据此更新录音图标
			int peak = 0;
			// The i + 1 < n condition skips a trailing odd byte.
			for (int i = 0; i + 1 < n; i += 2) {
				// Builds a little-endian 16-bit sample from the masked low byte and the
				// sign-carrying high byte. Example: bytes 0x00 and 0x80 give -32768, and Math.abs
				// on the int gives 32768.
				peak = Math.max(peak, Math.abs((short) ((buffer[i] & 0xff) | (buffer[i + 1] << 8))));
			}
			// A static field that the chat screen reads while recording runs.
			ChatActivity.recordAmplitude = peak;
		}
		recorder.stop();
		recorder.release();
		// WAV 文件头：16 位单声道 PCM
		DataOutputStream out = new DataOutputStream(new FileOutputStream(AppContext.orderFilePath));
		out.writeBytes("RIFF");
		// DataOutputStream writes big-endian, so each number is byte-reversed to get WAV's
		// little-endian order. The RIFF size is 36 header bytes plus the data; for example, 16000
		// PCM bytes give 16036.
		out.writeInt(Integer.reverseBytes(36 + pcm.size()));
		out.writeBytes("WAVEfmt ");
		// The fmt chunk length is 16, followed by format 1 (PCM) and 1 channel.
		out.writeInt(Integer.reverseBytes(16));
		out.writeShort(Short.reverseBytes((short) 1));
		out.writeShort(Short.reverseBytes((short) 1));
		// The sample rate, then the byte rate 16000, which is 8000 samples times 2 bytes.
		out.writeInt(Integer.reverseBytes(RATE));
		out.writeInt(Integer.reverseBytes(RATE * 2));
		// The block align of 2 bytes per frame, then 16 bits per sample.
		out.writeShort(Short.reverseBytes((short) 2));
		out.writeShort(Short.reverseBytes((short) 16));
		out.writeBytes("data");
		// The data chunk length equals the PCM byte count, and the samples follow.
		out.writeInt(Integer.reverseBytes(pcm.size()));
		pcm.writeTo(out);
		out.close();
	}
}
