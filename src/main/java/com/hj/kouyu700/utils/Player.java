/*
 * Plays a local audio file through one MediaPlayer and keeps a SeekBar in step with it. setFile
 * prepares the file synchronously and play starts it. Once a second, a Timer task posts to a
 * Handler, which maps the position to bar progress on the thread that built the Player. stopmusic
 * releases the player and cancels the timer, after which the player field is null and the timer is
 * stopped.
 */
package com.hj.kouyu700.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.widget.SeekBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class Player implements MediaPlayer.OnCompletionListener
{

	public MediaPlayer mediaplayer;
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if (null != mediaplayer)
			{
				int position = mediaplayer.getCurrentPosition();
				int duration = mediaplayer.getDuration();
				if (duration > 0)
				{
					// Scales position to the bar range, e.g. max 100 with position 30,000 ms of
					// 120,000 ms gives 25; the duration check avoids dividing by zero.
					mySeekBar.setProgress(mySeekBar.getMax() * position / (duration));
				}
			}
		}
	};
	private SeekBar mySeekBar;
	TimerTask timetask = new TimerTask()
	{
		@Override
		public void run()
		{
			if (null != mediaplayer)
			{
				// Skipped while the user holds the bar, so the timer does not pull the thumb away
				// from the finger.
				if (mediaplayer.isPlaying() && !mySeekBar.isPressed())
				{
					Message msg = new Message();
					handler.sendMessage(msg);
				}
			}
		}
	};
	private Timer timer = new Timer();
	private boolean firsttime = true;
	private boolean prepared;

	public Player(SeekBar sb)
	{
		mySeekBar = sb;
		initMediaPlayer();
	}

	public void initMediaPlayer()
	{
		try
		{
			mediaplayer = new MediaPlayer();
			mediaplayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaplayer.setOnCompletionListener(this);
			mediaplayer.setScreenOnWhilePlaying(true);
		} catch (Exception e)
		{
			LogUtil.e("Error", "init media error");
		}
	}

	public void setFile(File url)
	{
		try
		{
			// Cleared first, so that a failed load leaves play a no-op instead of replaying the
			// previous file.
			prepared = false;
			FileInputStream fis = new FileInputStream(url);
			mediaplayer.reset();
			mediaplayer.setDataSource(fis.getFD());
			// the player holds its own copy of the descriptor
			fis.close();
			// prepare blocks until the file is ready, on the caller's thread.
			mediaplayer.prepare();
			prepared = true;

		} catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		} catch (IllegalStateException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	public void play()
	{
		// a file that could not be prepared is not played
		if (!prepared)
		{
			return;
		}
		setTotalTime();
		if (firsttime)
		{
			// A TimerTask can be scheduled only once, so it is started on the first play and keeps
			// running through later pauses.
			timer.schedule(timetask, 0, 1000);
			firsttime = false;
		}
		mediaplayer.start();
	}

	public void setTotalTime()
	{
		try
		{
			int position = mediaplayer.getDuration();
			String s = "0";
			s = s + position / 1000 / 60;
			s = "";
			if (position / 1000 % 60 < 10)
			{
				s = "0";
				s = s + position / 1000 % 60;
			} else
			{
				s = s + position / 1000 % 60;
			}
		} catch (IllegalStateException e)
		{
			e.printStackTrace();
		}
	}

	public void pause()
	{
		if (null != mediaplayer)
		{
			mediaplayer.pause();
		}
	}

	public void stopmusic()
	{
		if (null != mediaplayer)
		{
			mediaplayer.stop();
			timer.cancel();
			mediaplayer.release();
			mediaplayer = null;
		}
	}

	public void setMp3url(String mp3url)
	{
		setFile(new File(mp3url));
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
	}
}
