/*
 * Plays an audio file for a fixed length of time and holds the name of an audio file that can be
 * returned or deleted. onRecord dispatches to the start and stop routines and returns mFileName.
 * setFileName builds mFileName from the voice directory and a timestamp. onPlay starts a
 * MediaPlayer and schedules a Timer to release it one second after playTime. bPlayClickable blocks
 * another playback until that timer fires.
 */
package com.welvidor.natives.zcommon.util;

import android.media.MediaPlayer;
import android.os.Environment;

import com.welvidor.natives.zcommon.CommonData;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class AudioUtil {

	private static final String TAG = "AudioUtil";

	private MediaPlayer mPlayer = null;

	private int mRecordTotalTime = 25;
	private String mFileName;

	private boolean bRecording = false;
	private boolean bPlayClickable = true;
	private Timer timer;

	private static final String AUDIO_FILE_PREFIX = "AUDIO_";
	private static final String AUDIO_FILE_SUFFIX = ".mp3";

	/**
	 * Returns the current mFileName after dispatching, and the value is null until setFileName has
	 * assigned it.
	 */
	public String onRecord(boolean start) {
		if (start) {
			startRecording();
		} else {
			stopRecording();
		}
		return mFileName;
	}

	private void startRecording() {
	}

	private void setFileName() {
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
					.format(new Date());
			// The result is VOICE_DIR + "/AUDIO_" + a yyyyMMdd_HHmmss stamp + ".mp3"; the stamp
			// has one-second resolution, so two names built in the same second are equal.
			mFileName = CommonData.VOICE_DIR + "/" + AUDIO_FILE_PREFIX
					+ timeStamp + AUDIO_FILE_SUFFIX;
			Log.i(TAG, "71 record , mFileName: " + mFileName);
		} else {
			Log.i(TAG, "External storage is not mounted READ/WRITE.");
			// "none" marks that storage was unavailable; deleteAudio would then look for a
			// relative file of that name.
			mFileName = "none";
		}
	}

	private void stopRecording() {
	}

	public void autoCloseRecord() {
	}

	private TimerTask task;

	/**
	 * This clears only the timer and task fields. onPlay uses its own local Timer and TimerTask,
	 * so calling this does not cancel a pending playback stop.
	 */
	public void resetTimer() {
		// 重置定时器
		if (timer != null) {
			timer=null;
			Log.i(TAG, "timer=null");
		}
		if (task != null) {
			task.cancel();
			task=null;
			Log.i(TAG, "task.cancel()");
		}

	}

	public void onPlay(String fileName, int playTime) {
		File file = new File(fileName);
		// Playback starts only if the file exists and no earlier playback is still waiting for its
		// stop timer.
		if (file.exists() && bPlayClickable) {
			startPlaying(fileName);
			Timer timer = new Timer();
			TimerTask task = new TimerTask() {

				@Override
				public void run() {
					// This runs on the Timer's background thread, not the thread that called
					// onPlay.
					stopPlaying();
					bPlayClickable = true;
				}

			};
			// The delay is in milliseconds, so a playTime of 5 releases the player after 6000 ms.
			timer.schedule(task, (playTime + 1) * 1000);
			bPlayClickable = false;
		}
	}

	private void startPlaying(String fileName) {
		// A new player is created on each call and prepare blocks until ready. If it fails,
		// mPlayer stays set and stopPlaying later releases it.
		mPlayer = new MediaPlayer();
		try {
			mPlayer.setDataSource(fileName);
			mPlayer.prepare();
			mPlayer.start();
		} catch (IOException e) {
			Log.e(TAG, "prepare() failed");
		}
	}

	private void stopPlaying() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}

	public void deleteAudio() {
		// A null mFileName means there is no file to delete.
		if (mFileName == null) {
			return;
		}
		File f = new File(mFileName);
		if (f.exists()) {
			f.delete();
		}
	}
}
