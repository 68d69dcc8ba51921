/*
 * Keeps one process-wide microphone recorder that captures 16 kHz mono 16-bit PCM and hands each
 * chunk it reads to a listener. Start and stop requests become messages on a dedicated handler
 * thread, whose callback creates, starts, stops and releases the AudioRecord. A separate
 * RecordThread loops, reading into one shared buffer and passing each chunk to the current
 * listener. If that thread finds the recorder gone, it posts a reset that queues a stop and then a
 * start.
 */
package com.iflytek.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.iflytek.log.Logger;

/**
 * 录音机单例
 * 
 */

public final class VboxAudioRecord {

	private static final String TAG = "blueheaset";

	// 录音相关配置
	private final int mSampleRate = 16000;
	/**
	 * This value is passed as the channel-configuration argument, so capture is mono.
	 */
	private final int mAudioFormat = AudioFormat.CHANNEL_IN_MONO;
	private AudioRecord mAudioRecord = null;
	private int mMinBufferSize;
	/**
	 * The same array is refilled on every read, so a listener that keeps data must copy it before
	 * the next read.
	 */
	private byte[] mBufferBytes;

	// 用于处理录音的线程及相关处理类
	private Handler mHandler;
	private static final int MSG_STOP_REC = 8257;
	private static final int MSG_STOP_THREAD = 8258;
	private static final int MSG_START_REC = 8259;
	private RecordThread mRecordThread;
	private Logger logger = Logger.log2File("VboxAudioRecord");
	
	//录音数据回调接口
	private IRecordDataListener mRecordDataListener;
	/**
	 * This no-op listener stands in whenever no listener is set, so the reader loop never calls a
	 * null listener.
	 */
	private IRecordDataListener mTempRecordDataListener = new IRecordDataListener() {
		@Override
		public void onReadBufferByte(byte[] bytes, int size) {}};

	private static VboxAudioRecord mInstance = null;
		
	private VboxAudioRecord() {
		
		
		HandlerThread handlerThread = new HandlerThread("VboxAudioRecord");
		handlerThread.start();
		// Every message and posted runnable runs on this one looper thread, one after another.
		mHandler = new Handler(handlerThread.getLooper(), mHandlerCallBack);
		mRecordDataListener = mTempRecordDataListener;
	}

	/**
	 * 该方法返回一个VboxAudioRecord对象的实例
	 * 
	 * @return 返回一个VboxAudioRecord类的实例
	 */
	public static synchronized VboxAudioRecord getInstance() {
		if (mInstance == null) {
			mInstance = new VboxAudioRecord();
		}

		return mInstance;
	}
	

	
	/**
	 * 设置录音数据回调，为null时使用空回调
	 */
	public void setRecordDataListener(IRecordDataListener listener){
		if(listener ==null){
			mRecordDataListener = mTempRecordDataListener;
		}else{
			mRecordDataListener = listener;
		}
	}
	
	/**
	 * 该方法用于在另外一个线程异步录音操作
	 */
	public void startRecord() {
		// Removing a pending start first makes repeated requests collapse into a single queued
		// start.
		mHandler.removeMessages(MSG_START_REC);
		mHandler.sendEmptyMessage(MSG_START_REC);
	}
	
	/**
	 * 通过消息通知去停止录音
	 */
	public void stopRecord() {
		mHandler.removeMessages(MSG_STOP_REC);
		mHandler.sendEmptyMessage(MSG_STOP_REC);
	}
	

	/**
	 * 录音功能
	 */
	public void startRecording() {

		// An active recorder is left alone; a leftover recorder that is not recording is released
		// before a new one is built.
		if (mAudioRecord != null) {
			if (mAudioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
				return;
			} else {
				stopRecording();
			}
		}
		
		boolean isError = true;
		if (initAudioRecord() == 0) {
			Log.e(TAG, "开启录音");
			// Any earlier reader is ended and joined before a new one is created, so two readers
			// never share the buffer.
			stopThread();
			try {
				mAudioRecord.startRecording();
				isError = false;
			} catch (IllegalStateException e) {
				Log.e(TAG, "启动录音失败");
				isError = true;
			}
			
			// The reader thread starts only when startRecording() succeeded.
			if (!isError) {
				mRecordThread = new RecordThread();
				mRecordThread.setRunable(true);
				mRecordThread.start();
			}
		} else {
			Log.e(TAG, "录音失败");
			isError = true;
		}
		
		if(isError){
			Logger.log2File("reboot").e(getClass().getName());
		}
	}

	/**
	 * 停止录音
	 */
	public void stopRecording() {
		stopThread();

		if (mAudioRecord != null) {
			if (mAudioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
				mAudioRecord.stop();
			}
			mAudioRecord.release();
			mAudioRecord = null;
		}
	}
	/**
	 * 通过handler去停止录音
	 */
	public void stopRecordingByHandler(){
		// Unlike stopRecord, this does not drop stop messages that are already pending.
		mHandler.sendEmptyMessage(MSG_STOP_REC);
	}
	

	/**
	 * 当前是否正在录音
	 */
	public boolean isRecording() {
		if (mAudioRecord != null && mAudioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
			return true;
		}

		return false;
	}
	
	/**
	 * 通过handler去开始录音
	 */
	private void startRecordingByHandler(){
		mHandler.sendEmptyMessage(MSG_START_REC);
	}

	/**
	 * 进行一些相关的初始化操作
	 * 
	 * @return 0表示初始化成功，-1表示失败
	 */
	private int initAudioRecord() {
		// If the platform reports 1280 bytes, each read asks for 1280 bytes, which is 40 ms at
		// 16000 samples per second and 2 bytes per sample, and the recorder gets a 5120-byte
		// buffer.
		mMinBufferSize = AudioRecord.getMinBufferSize(mSampleRate, mAudioFormat, AudioFormat.ENCODING_PCM_16BIT);
		mBufferBytes = new byte[mMinBufferSize];
		@SuppressWarnings("deprecation")
		int bufferSizeInBytes = mMinBufferSize*4;
		mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, mSampleRate, mAudioFormat, AudioFormat.ENCODING_PCM_16BIT, bufferSizeInBytes);

		return mAudioRecord != null && mAudioRecord.getState() == AudioRecord.STATE_INITIALIZED ? 0 : -1;
	}

	/**
	 * 停止录音线程
	 */
	private void stopThread() {

		// The field is cleared and the flag reset, then the thread is interrupted and joined, so
		// the caller only goes on once the reader has exited.
		if (mRecordThread != null && mRecordThread.isAlive()) {
			RecordThread thread = mRecordThread;
			mRecordThread = null;
			
			thread.setRunable(false);
			thread.interrupt();
			try {
				thread.join(); // 等待线程结束
			} catch (InterruptedException ignore) {}
		}
	}
	
	/**
	 * 通过handler去停止录音线程
	 */
	private void stopThreadByHandler(){
		mHandler.sendEmptyMessage(MSG_STOP_THREAD);
	}
	
	/**
	 * 录音线程发现录音机不可用时，重启录音器
	 */
	private Runnable mResetRunnable = new Runnable() {
		@Override
		public void run() {
			logger.v("录音数据阻塞");
			Log.e(TAG, "录音数据阻塞");
			resetRecording();
		}
	};
	
	private void resetRecording() {
		logger.v("重启录音器");
		Log.e(TAG, "重启录音器");
		stopRecordingByHandler();
		// These are two queued messages, so the stop runs fully before the start on the handler
		// thread.
		startRecordingByHandler();
	}
	
	/**
	 * 录音线程
	 * 
	 */
	private class RecordThread extends Thread {
		
		/**
		 * The loop ends when stopThread clears this flag or interrupts the thread.
		 */
		private boolean mIsRun;
		
		@Override
		public void run() {
			while (mIsRun && !this.isInterrupted()) {
				if(mAudioRecord == null){
					// Removing first leaves at most one reset pending, even if several checks see
					// a null recorder.
					mHandler.removeCallbacks(mResetRunnable);
					mHandler.post(mResetRunnable);
					break;
				} else {
					// size is the byte count or a negative error code, and it reaches the listener
					// unchanged.
					int size = mAudioRecord.read(mBufferBytes, 0, mMinBufferSize);
					mRecordDataListener.onReadBufferByte(mBufferBytes, size);	
				}
			}
		}
		
		public void setRunable(boolean isRun){
			mIsRun = isRun;
		}
	}
	
	
	//-----------------------Handler消息处理--------------------------//
	private Handler.Callback mHandlerCallBack = new Handler.Callback() {
		@Override
		public boolean handleMessage(Message message) {
			switch (message.what) 
			{
				case MSG_STOP_REC:
					// The reader is joined before the recorder is stopped and released, the same
					// steps as stopRecording.
					stopThread();
					if (mAudioRecord != null) {
						if (mAudioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
							mAudioRecord.stop();
						}
						mAudioRecord.release();
						mAudioRecord = null;
					}
					break;
				case MSG_START_REC:
					startRecording();
					break;
				case MSG_STOP_THREAD:
					stopThread();
				default:
					break;
			}
			return true;
		}
	};
	
	@SuppressWarnings("unused")
	@Override
	protected void finalize() throws Throwable {
		// Pending requests are dropped and the handler thread's looper is told to quit.
		if (mHandler != null) {
			mHandler.removeMessages(MSG_START_REC);
			mHandler.removeMessages(MSG_STOP_REC);
			mHandler.removeMessages(MSG_STOP_THREAD);
			mHandler.getLooper().quit();
		}
		super.finalize();
	}
	
	/**
	 * Called on the reader thread with the shared buffer and the size returned by read.
	 */
	public interface IRecordDataListener{		
		public void onReadBufferByte(byte[] buffer,int size);
	}
}
