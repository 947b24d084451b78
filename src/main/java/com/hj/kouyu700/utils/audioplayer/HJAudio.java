package com.hj.kouyu700.utils.audioplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.SeekBar;

import com.hj.kouyu700.utils.Player;

/**
 * Plays one file at a time through a utils.Player. Each file gets a new Player, since a stopped
 * Player's timer cannot run again; onComplete (may be null) runs when a file has played out.
 */
public class HJAudio {
	private final SeekBar seekBar;
	private final Runnable onComplete;
	private Player player;

	public HJAudio(Context context, Runnable onComplete) {
		seekBar = new SeekBar(context);
		this.onComplete = onComplete;
	}

	public void play(String path) {
		stopPlay();
		player = new Player(seekBar) {
			@Override
			public void onCompletion(MediaPlayer mediaPlayer) {
				stopPlay();
				if (onComplete != null) {
					onComplete.run();
				}
			}
		};
		player.setMp3url(path);
		player.play();
	}

	/** Stops and releases the player. */
	public void stopPlay() {
		if (player != null) {
			player.stopmusic();
			player = null;
		}
	}
}
