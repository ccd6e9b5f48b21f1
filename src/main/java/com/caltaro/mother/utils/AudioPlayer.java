/*
 * A singleton that plays one sound at a time from a URL. play releases any current MediaPlayer,
 * creates a new one and starts it once asynchronous preparation finishes. stop releases the player
 * and clears the field.
 */
package com.caltaro.mother.utils;

import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

/**
 * 播放语音，同时只播放一个
 */
public class AudioPlayer {

	private static final AudioPlayer instance = new AudioPlayer();
	private MediaPlayer player;

	public static AudioPlayer getInstance() {
		return instance;
	}

	/** 先停下正在播放的，再播放地址上的声音 */
	public void play(String url) {
		stop();
		player = new MediaPlayer();
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
			}
		});
		try {
			player.setDataSource(url);
			player.prepareAsync();
		} catch (IOException e) {
			// If the source cannot be set, the error is logged and the new player is released, so
			// nothing plays.
			Log.e("AudioPlayer", url, e);
			stop();
		}
	}

	public void stop() {
		if (player != null) {
			player.release();
			player = null;
		}
	}
}
