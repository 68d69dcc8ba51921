/*
 * Wraps one MediaPlayer for one uri and tracks its own state number alongside the prepared,
 * sourceSet and stopped flags. start sets the data source once and prepares asynchronously;
 * onPrepared then plays at once unless auto start was turned off, in which case startPlay begins
 * playback later. stop returns the player to an unprepared state from which start prepares again,
 * while release ends the MediaPlayer for good. The state values used are 1 while preparing, 2 when
 * prepared or paused, 3 while playing, and 4 when idle, stopped, finished or failed.
 */
package com.iflytek.audioplayer;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;

import com.iflytek.app.BaseApplication;

/**
 * A PlayerImpl over the platform's MediaPlayer, for streams the cache player doesn't take; it also
 * plays "/android_asset/..." files. Events go to the listener on the handler's thread.
 */
public class IJKPlayer implements PlayerImpl {
	private static final String ASSET = "/android_asset/";
	private final String uri;
	private final Handler handler;
	/**
	 * Created along with the object, so each IJKPlayer owns exactly one MediaPlayer.
	 */
	private final MediaPlayer player = new MediaPlayer();
	private PlayerEvents listener;
	private boolean autoStart = true;
	private boolean prepared;
	private boolean sourceSet;
	private boolean stopped;
	/**
	 * Starts at 4, the same value that is set after completion, stop and errors.
	 */
	private int state = 4;

	public IJKPlayer(String uri, Handler handler) {
		this.uri = uri;
		this.handler = handler;
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		// MediaPlayer calls these on the looper of the thread that created it, or on the main
		// looper. They change the state directly and send listener calls through post.
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				prepared = true;
				// prepared is set before startPlay runs, since startPlay returns without playing
				// while it is false.
				state = 2;
				if (autoStart) {
					startPlay();
				}
			}
		});
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Completion leaves prepared true, so a later start rewinds to 0 and plays again.
				state = 4;
				post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onStreamOver(IJKPlayer.this.uri, true);
						}
					}
				});
			}
		});
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, final int what, int extra) {
				state = 4;
				post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onError(what);
						}
					}
				});
				// Returning true marks the error as handled, so MediaPlayer doesn't also call
				// onCompletion.
				return true;
			}
		});
	}

	private void post(Runnable r) {
		// Without a handler, listener calls run on whichever thread triggered them.
		if (handler != null) {
			handler.post(r);
		} else {
			r.run();
		}
	}

	/** Prepares the stream; on a stream already prepared, plays it again from the start. */
	@Override
	public void start() {
		// The replay path: no new prepare, just rewind and play.
		if (prepared) {
			player.seekTo(0);
			startPlay();
			return;
		}
		// After stop the data source is still set, so only a new prepareAsync is needed.
		if (stopped) {
			stopped = false;
			state = 1;
			player.prepareAsync();
			return;
		}
		// The source is set but preparation is still running, so a second start is ignored.
		if (sourceSet) {
			return;
		}
		sourceSet = true;
		try {
			if (uri.startsWith(ASSET)) {
				// Needs BaseApplication to have been created. The path is taken relative to the
				// assets folder, so "/android_asset/beep.mp3" opens "beep.mp3". openFd only opens
				// assets stored uncompressed; otherwise it throws and the catch below reports -1.
				Context context = BaseApplication.globalContext();
				AssetFileDescriptor fd = context.getAssets().openFd(uri.substring(ASSET.length()));
				player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
				// The descriptor can be closed as soon as setDataSource returns.
				fd.close();
			} else {
				player.setDataSource(uri);
			}
			state = 1;
			player.prepareAsync();
		} catch (Exception e) {
			// A bad uri or unreadable asset leaves sourceSet true, so later start calls return
			// early without trying again.
			state = 4;
			post(new Runnable() {
				@Override
				public void run() {
					if (listener != null) {
						listener.onError(-1);
					}
				}
			});
		}
	}

	@Override
	public void startPlay() {
		// Before preparation there is nothing to play, and no event is sent.
		if (!prepared) {
			return;
		}
		player.start();
		state = 3;
		post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onPlay();
				}
			}
		});
	}

	@Override
	public void play() {
		// Resumes only from state 2, which covers both a paused player and one prepared without
		// auto start.
		if (prepared && state == 2) {
			player.start();
			state = 3;
			post(new Runnable() {
				@Override
				public void run() {
					if (listener != null) {
						listener.onResume();
					}
				}
			});
		}
	}

	@Override
	public void pause() {
		// No listener event is sent on pause.
		if (prepared && player.isPlaying()) {
			player.pause();
			state = 2;
		}
	}

	@Override
	public void stop() {
		// Only a prepared player is stopped and marked to be prepared again; onStop is posted
		// either way.
		if (prepared) {
			player.stop();
			prepared = false;
			stopped = true;
		}
		state = 4;
		post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onStop(true);
				}
			}
		});
	}

	@Override
	public void release() {
		// After release, this MediaPlayer can't be used again.
		player.release();
		prepared = false;
		state = 4;
	}

	@Override
	public float getDuration() {
		// Milliseconds as MediaPlayer reports them, or 0 before preparation.
		return prepared ? player.getDuration() : 0;
	}

	@Override
	public float getProgress() {
		return prepared ? player.getCurrentPosition() : 0;
	}

	@Override
	public boolean seek(float pos) {
		if (!prepared) {
			return false;
		}
		// pos is in milliseconds and is cut to an int, so 1500.7 seeks to 1500.
		player.seekTo((int) pos);
		return true;
	}

	@Override
	public int getPlayState() {
		return state;
	}

	@Override
	public void setVolume(float volLeft, float volRight) {
		player.setVolume(volLeft, volRight);
	}

	@Override
	public void setPlayEventListener(PlayerEvents listener) {
		this.listener = listener;
	}

	@Override
	public void enableAutoStartPlay(boolean enable) {
		// This is read only in onPrepared, so it must be set before preparation finishes to take
		// effect.
		autoStart = enable;
	}
}
