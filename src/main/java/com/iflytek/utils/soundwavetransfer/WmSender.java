/*
 * Plays byte data or ready-made samples as sound, one package at a time, on a 48000 Hz mono 16-bit
 * AudioTrack in stream mode. send() stops any earlier run and fills mDataPkgList, either with
 * framed packages from genPackage or with one DataPackage wrapping raw audio. It then makes sure
 * the track exists and is playing, and posts mPlayRunnable. Each run writes the next package's
 * audio. 100 ms later onMarkerReached either plays the following package at once or, after the
 * last one, counts down mSendTimes and either starts another round after mSendInterval ms or
 * reports the end. Play steps and listener callbacks all go through the same Handler, so they run
 * one after another on its thread.
 */
package com.iflytek.utils.soundwavetransfer;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.HandlerThread;

import com.ifly.engine.IWM;

import java.util.ArrayList;
import java.util.List;

public class WmSender {
	public static final int ERROR_INIT_PLAYER = -2;
	public static final int ERROR_PREPARE_DATA = -1;

	public interface IWmSenderListener {
		void onWmSendStart();

		void onWmSendEnd();

		void onWmSendStop();

		void onSendSize(int time);
	}

	/**
	 * Content bytes per package; with framing each package becomes 46 bytes.
	 */
	private static final int MAX_CONTENT_LENGTH = 41;

	private List<DataPackage> mDataPkgList;
	/**
	 * Starts at -1 so the first playNextPkg() advances to package 0.
	 */
	private int mCurrentIndex = -1;
	/**
	 * Rounds still to play; a negative value repeats without end.
	 */
	private int mSendTimes = 1;
	/**
	 * Delay in milliseconds before each new round.
	 */
	private int mSendInterval = 0;
	/**
	 * mPlayRunnable checks this flag, so no further package is written after stop().
	 */
	private boolean mIsStop = false;

	private AudioTrack mAudioTrack;
	private IWmSenderListener mListener;

	private Handler mEventHandler;
	private HandlerThread mEventHandlerThread;

	/**
	 * 声波发送者
	 * 
	 * @param handler
	 *            用于回调，置空的情况下会使用内部线程，但不建议由外部造成内部逻辑无法释放资源
	 */
	public WmSender(Handler handler) {
		IWM.a();
		mEventHandler = handler;
		// With no handler supplied, a private HandlerThread serves play steps and callbacks;
		// finalize() quits only that private thread.
		if (mEventHandler == null) {
			mEventHandlerThread = new HandlerThread("WmSender");
			mEventHandlerThread.start();
			mEventHandler = new Handler(mEventHandlerThread.getLooper());
		}
	}

	@Override
	protected void finalize() throws Throwable {
		if (mEventHandlerThread != null) {
			mEventHandlerThread.quit();
		}
		super.finalize();
	}

	public void release() {
		stop();
		if (mAudioTrack != null) {
			mAudioTrack.release();
			mAudioTrack = null;
		}
	}

	/**
	 * 发送声波
	 * 
	 * @param audioData
	 *            音频数据，可为空，如果不为空，则使用该音频数据直接发送，当音频数据为空的情况下按照正常的流程进行打包发送
	 * @param data
	 *            待发送的数据
	 * @param offset
	 *            数据在数组中的偏移量
	 * @param len
	 *            数据的长度，提供该参数是避免将数组作为数据的一部分来发送
	 * @param sampleFreq
	 *            载波的频率
	 * @param sendTimes
	 *            将数据发送的次数
	 * @param sendInterval
	 *            数据每次发送的间隔
	 * @param needPkg
	 *            是否需要对数据进行打包，所有包都不需要打包的情况下，接收方可以通过读取包前3byte来获取到
	 *            pkgIndex,pkgCount,dataLen
	 *            ，对于需要连续发送才能获取到信息的情况，则可以使用没有3个byte去进行判断，以减少数据长度
	 * @param listener
	 *            用于声波发送的回调
	 * @return 如果返回0表示正常无异常，返回其他则表示有异常出现，异常类型验证{@link #ERROR_INIT_PLAYER}
	 *         、{@link #ERROR_PREPARE_DATA}
	 */
	public int send(short[] audioData, byte[] data, int offset, int len,
			int sampleFreq, int sendTimes, int sendInterval, boolean needPkg,
			IWmSenderListener listener) {
		// The old listener is detached before stop(); the stop callback that stop() posts reads
		// mListener only when it runs.
		mListener = null;
		stop();

		if (data != null) {
			if (!prepareData(data, offset, len, sampleFreq, needPkg)) {
				// 没有数据就不需要初始化播放器
				return ERROR_PREPARE_DATA;
			}
		}

		// Raw audio, when given, replaces any packages just built from data, so the audio wins if
		// both are passed.
		if (audioData != null) {
			mDataPkgList = new ArrayList<DataPackage>(1);
			mDataPkgList.add(new DataPackage(audioData));
		}

		// 需要在这以前准备好数据，否则会在prepareData的时候发现没有数据而产生无效播放
		// 声音播放器一直在使用
		if (mAudioTrack == null) {
			// The track is kept across sends and only created when missing, i.e. on first use or
			// after release().
			if (!initAudioTrack()) {
				return ERROR_INIT_PLAYER;
			}
		}
		// Restarts a reused track that stop() left stopped.
		mAudioTrack.play();

		mListener = listener;
		mSendTimes = sendTimes;
		mSendInterval = sendInterval;
		// Reset so playback begins at package 0 of the new list.
		mCurrentIndex = -1;
		mIsStop = false;

		notifySendStart();
		notifyPlayNext();

		return 0;
	}

	/**
	 * 发送声波
	 * 
	 * @param data
	 *            待发送的数据
	 * @param offset
	 *            数据在数组中的偏移量
	 * @param len
	 *            数据的长度，提供该参数是避免将数组作为数据的一部分来发送
	 * @param sampleFreq
	 *            载波的频率
	 * @param sendTimes
	 *            将数据发送的次数
	 * @param sendInterval
	 *            数据每次发送的间隔
	 * @param needPkg
	 *            是否需要对数据进行打包，所有包都不需要打包的情况下，接收方可以通过读取包前3byte来获取到
	 *            pkgIndex,pkgCount,dataLen
	 *            ，对于需要连续发送才能获取到信息的情况，则可以使用没有3个byte去进行判断，以减少数据长度
	 * @param listener
	 *            用于声波发送的回调
	 * @return 如果返回0表示正常无异常，返回其他则表示有异常出现，异常类型验证{@link #ERROR_INIT_PLAYER}
	 *         、{@link #ERROR_PREPARE_DATA}
	 */
	public int send(byte[] data, int offset, int len, int sampleFreq,
			int sendTimes, int sendInterval, boolean needPkg,
			IWmSenderListener listener) {
		return send(null, data, offset, len, sampleFreq, sendTimes,
				sendInterval, needPkg, listener);
	}

	/**
	 * 发送声波
	 * 
	 * @param data
	 *            待发送的数据
	 * @param sampleFreq
	 *            载波的频率
	 * @param sendTimes
	 *            将数据发送的次数
	 * @param sendInterval
	 *            数据每次发送的间隔
	 * @param needPkg
	 *            是否需要对数据进行打包，所有包都不需要打包的情况下，接收方可以通过读取包前3byte来获取到
	 *            pkgIndex,pkgCount,dataLen
	 *            ，对于需要连续发送才能获取到信息的情况，则可以使用没有3个byte去进行判断，以减少数据长度
	 * @param listener
	 *            用于声波发送的回调
	 * @return 如果返回0表示正常无异常，返回其他则表示有异常出现，异常类型验证{@link #ERROR_INIT_PLAYER}
	 *         、{@link #ERROR_PREPARE_DATA}
	 */
	public int send(byte[] data, int sampleFreq, int sendTimes,
			int sendInterval, boolean needPkg, IWmSenderListener listener) {
		return send(data, 0, data.length, sampleFreq, sendTimes, sendInterval,
				needPkg, listener);
	}

	/**
	 * 发送声波
	 * 
	 * @param str
	 *            待发送的数据
	 * @param sampleFreq
	 *            载波的频率
	 * @param sendTimes
	 *            将数据发送的次数
	 * @param sendInterval
	 *            数据每次发送的间隔
	 * @param needPkg
	 *            是否需要对数据进行打包，所有包都不需要打包的情况下，接收方可以通过读取包前3byte来获取到
	 *            pkgIndex,pkgCount,dataLen
	 *            ，对于需要连续发送才能获取到信息的情况，则可以使用没有3个byte去进行判断，以减少数据长度
	 * @param listener
	 *            用于声波发送的回调
	 * @return 如果返回0表示正常无异常，返回其他则表示有异常出现，异常类型验证{@link #ERROR_INIT_PLAYER}
	 *         、{@link #ERROR_PREPARE_DATA}
	 */
	public int send(String str, int sampleFreq, int sendTimes,
			int sendInterval, boolean needPkg, IWmSenderListener listener) {
		byte[] binary = str.getBytes();
		return send(binary, 0, binary.length, sampleFreq, sendTimes,
				sendInterval, needPkg, listener);
	}

	/**
	 * 发送声波
	 * 
	 * @param audioData
	 *            音频数据，直接发送音频数据
	 * @param sendTimes
	 *            将数据发送的次数
	 * @param sendInterval
	 *            数据每次发送的间隔
	 * @param listener
	 *            用于声波发送的回调
	 * @return 如果返回0表示正常无异常，返回其他则表示有异常出现，异常类型验证{@link #ERROR_INIT_PLAYER}
	 *         、{@link #ERROR_PREPARE_DATA}
	 */
	public int send(short[] audioData, int sendTimes, int sendInterval,
			IWmSenderListener listener) {
		// Audio only, so prepareData is skipped and the sampleFreq of 0 is never used.
		return send(audioData, null, 0, 0, 0, sendTimes, sendInterval, false,
				listener);
	}

	public void stop() {
		mIsStop = true;
		// Drops a pending play step; a pending marker callback still runs but finds the list
		// cleared below and does nothing.
		mEventHandler.removeCallbacks(mPlayRunnable);
		// AudioTrack.stop() throws on an uninitialized track, hence the state checks and the
		// catch.
		if (mAudioTrack != null && mAudioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
			if (mAudioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
				try {
					mAudioTrack.stop();
				} catch (IllegalStateException e) {
					/*内部发生异常，此处不做任何处理*/
				}
			}
		}
		if (mDataPkgList != null) {
			mDataPkgList.clear();
		}
		notifySendStop();
	}

	public boolean isStop() {
		return mIsStop;
	}

	private boolean prepareData(byte[] data, int offset, int len,
			int sampleFreq, boolean needPkg) {
		mDataPkgList = genPackage(data, offset, len, sampleFreq, needPkg);
		return mDataPkgList != null;
	}

	public static List<DataPackage> genPackage(byte[] data, int offset, int len,
			int sampleFreq, boolean needPkg) {
		// No packages for null data, zero length or an offset past the end; send() turns this null
		// into ERROR_PREPARE_DATA and genAudioData into null.
		if (data == null || len == 0 || offset >= data.length) {
			return null;
		}

		// Ceiling division: len 100 gives 100/41 = 2, plus 1 for the remainder, so 3 packages.
		int pkgCount = len / MAX_CONTENT_LENGTH;
		if (len % MAX_CONTENT_LENGTH != 0) {
			pkgCount++;
		}
		List<DataPackage> dataPkgList = new ArrayList<DataPackage>(pkgCount);
		for (int i = 0; i < pkgCount; i++) {
			// Size of chunk i: for len 100 this gives 41, 41, then min(100,123) - 82 = 18.
			int tmpLen = Math.min(len, (i + 1) * MAX_CONTENT_LENGTH)
					- i * MAX_CONTENT_LENGTH;
			byte[] tmpBinary = new byte[tmpLen];
			System.arraycopy(data, offset + i * MAX_CONTENT_LENGTH, tmpBinary, 0,
					tmpLen);
			dataPkgList.add(new DataPackage(sampleFreq, i, pkgCount, tmpBinary,
					needPkg));
		}

		return dataPkgList;
	}

	public static short[] genAudioData(byte[] data, int offset, int len,
			int sampleFreq, boolean needPkg) {
		List<DataPackage> dataPkgList = genPackage(data, offset, len,
				sampleFreq, needPkg);

		if (dataPkgList == null || dataPkgList.size() == 0) {
			return null;
		}

		// Two passes: the lengths are summed first, then each package's samples are copied end to
		// end in list order, skipping packages with no audio.
		int totalLen = 0;
		for (DataPackage pkg : dataPkgList) {
			short[] audioData = pkg.getAudioData();
			if (audioData != null) {
				totalLen += audioData.length;
			}
		}

		short[] audioData = new short[totalLen];
		int offset_short = 0;
		for (DataPackage pkg : dataPkgList) {
			short[] subAudioData = pkg.getAudioData();
			if (subAudioData == null || subAudioData.length <= 0) {
				continue;
			}
			System.arraycopy(subAudioData, 0, audioData, offset_short,
					subAudioData.length);
			offset_short += subAudioData.length;
		}

		return audioData;
	}

	public static short[] genAudioData(String str, int sampleFreq,
			boolean needPkg) {
		byte[] binary = str.getBytes();
		return genAudioData(binary, 0, binary.length, sampleFreq, needPkg);
	}

	private boolean initAudioTrack() {
		int bufferSize = AudioTrack.getMinBufferSize(48000,
				AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		// A negative value is an AudioTrack error code, so no track is created.
		if (bufferSize < 0) {
			return false;
		}

		try {
			mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 48000,
					AudioFormat.CHANNEL_OUT_MONO,
					AudioFormat.ENCODING_PCM_16BIT, bufferSize,
					AudioTrack.MODE_STREAM);
			mAudioTrack.play();
			return true;
		} catch (Exception e) {
			// On any exception the half-built track is released and the field reset, so the next
			// send() tries again from scratch.
			if (mAudioTrack != null) {
				mAudioTrack.release();
				mAudioTrack = null;
			}
		}

		return false;
	}

	private boolean playNextPkg() {
		final int pkgCount = mDataPkgList.size();
		if (pkgCount == 0) {
			return false;
		}

		// Wraps to 0 after the last package so a new round replays the list from the start.
		mCurrentIndex = (mCurrentIndex + 1) % pkgCount;
		short[] audioData = mDataPkgList.get(mCurrentIndex).getAudioData();
		if (mAudioTrack != null && mAudioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
			// In stream mode write blocks until the samples are queued, which keeps this work on
			// the handler thread instead of the caller's.
			mAudioTrack.write(audioData, 0, audioData.length);
		}
		// The next decision is made 100 ms after the write returns.
		notifyOnMarkerReached();
		return true;
	}

	private void onMarkerReached() {
		if (mDataPkgList != null && mDataPkgList.size() > 0) {
			// Example with 2 packages and sendTimes 3: after package 1 the count drops to 2, then
			// 1, each time starting a new round after mSendInterval, and at 0 onWmSendEnd is
			// posted. A starting value of 0 or 1 ends after a single round.
			if (mCurrentIndex == mDataPkgList.size() - 1) {
				if (mSendTimes < 0) {
					notifyPlayNext(mSendInterval);
				} else {
					mSendTimes--;
					if (mSendTimes <= 0) {
						notifySendEnd();
					} else {
						notifyPlayNext(mSendInterval);
					}
				}
			} else {
				notifyPlayNext();
			}
		}
	}

	private Runnable mPlayRunnable = new Runnable() {
		@Override
		public void run() {
			if (mAudioTrack != null && !mIsStop) {
				playNextPkg();
			}
		}
	};

	private void notifySendStart() {
		// Callbacks are posted, so they run on the handler thread and read mListener when they
		// run, not when posted.
		mEventHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onWmSendStart();
				}
			}
		});
	}

	private void notifySendStop() {
		mEventHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onWmSendStop();
				}
			}
		});
	}

	private void notifySendEnd() {
		mEventHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onWmSendEnd();
				}
			}
		});
	}

	private void notifyPlayNext(int delay) {
		// Removing first keeps at most one pending play step, so a new schedule replaces an older
		// one.
		mEventHandler.removeCallbacks(mPlayRunnable);
		mEventHandler.postDelayed(mPlayRunnable, delay);
	}

	private void notifyPlayNext() {
		notifyPlayNext(0);
	}

	private void notifyOnMarkerReached() {
		mEventHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				onMarkerReached();
			}
		}, 100);
	}

}
