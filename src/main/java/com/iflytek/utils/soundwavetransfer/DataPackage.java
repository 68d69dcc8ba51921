/*
 * Builds and parses one frame of the sound-wave transfer and holds its encoded audio. The sending
 * constructors copy the content and can wrap it in a frame. The frame is a sync byte, then a byte
 * carrying index and count as two nibbles, then a length byte, the content and two check bytes
 * taken from a digest. The bytes go to IWM.GenAudio2 to get 16-bit samples. The byte[] constructor
 * reverses the framing and sets mParseValid only when sync byte, check bytes, index, count and
 * length all pass, while the short[] constructor keeps only audio. The static md5 helpers expose
 * the same digest as lowercase hex.
 */
package com.iflytek.utils.soundwavetransfer;

import com.ifly.engine.IWM;

import java.security.MessageDigest;

public class DataPackage {
	private static final byte SYNC_WORD = 0x3A;
	private static final char hexDigits[] = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	private int mPkgIndex;
	private int mPkgCount;
	private byte[] mContent;
	private int mContentLength;
	private byte[] mBinary;
	private short[] mAudioData;
	/**
	 * Set only by the byte[] constructor after every check passes; stays false for every other
	 * constructor.
	 */
	private boolean mParseValid;

	/**
	 * 通过待发送的内容生成，常用于发送
	 * 
	 * @param sampleFreq
	 *            采样频率
	 * @param pkgIndex
	 *            包的索引
	 * @param pkgCount
	 *            包的总数
	 * @param content
	 *            待发送的内容
	 * @param offset
	 *            内容在数组中的偏移量
	 * @param len
	 *            内容的长度
	 * @param needPkg
	 *            是否封包
	 */
	public DataPackage(int sampleFreq, int pkgIndex, int pkgCount,
			byte[] content, int offset, int len, boolean needPkg) {
		this.mPkgIndex = pkgIndex;
		this.mPkgCount = pkgCount;
		// Copies the slice so later changes to the caller's array don't reach this package.
		mContent = new byte[len];
		System.arraycopy(content, offset, mContent, 0, len);
		this.mContentLength = len;
		// Without framing the raw content goes to the audio generator, so the receiver gets no
		// index, count, length or check bytes.
		mBinary = needPkg ? genPackage() : mContent;
		mAudioData = genAudioData(sampleFreq);
	}

	/**
	 * 通过待发送的内容生成，常用于发送
	 * 
	 * @param sampleFreq
	 *            采样频率
	 * @param pkgIndex
	 *            包的索引
	 * @param pkgCount
	 *            包的总数
	 * @param content
	 *            待发送的内容
	 */
	public DataPackage(int sampleFreq, int pkgIndex, int pkgCount, byte[] content) {
		this(sampleFreq, pkgIndex, pkgCount, content, 0, content.length, true);
	}

	/**
	 * 通过待发送的内容生成，常用于发送
	 * 
	 * @param sampleFreq
	 *            采样频率
	 * @param pkgIndex
	 *            包的索引
	 * @param pkgCount
	 *            包的总数
	 * @param content
	 *            待发送的内容
	 * @param needPkg
	 *            是否需要封包，不封包的情况下用于单一包，便于接收时更方便读取内容<br>
	 *            所有的包都设置为不封包，接收方可以取不到的钱3个byte为pkgIndex、pkgCount、
	 *            contentLength<br>
	 *            不封包的情况下需要保证content的长度是小于256的
	 */
	public DataPackage(int sampleFreq, int pkgIndex, int pkgCount,
			byte[] content, boolean needPkg) {
		this(sampleFreq, pkgIndex, pkgCount, content, 0, content.length,
				needPkg);
	}

	/**
	 * 以AudioData创建Package对象，常用于根据PCM文件生成数据包<br>
	 * 需要注意的是，调用此构造函数只能操作以PCM格式数据，无法直接获取其他内容，且只能判断是否单一包
	 * 
	 * @param audioData
	 *            音频数据，以16bit为单位
	 */
	public DataPackage(short[] audioData) {
		// Only the audio is kept; index, count and length stay 0 and content stays null.
		mAudioData = new short[audioData.length];
		System.arraycopy(audioData, 0, mAudioData, 0, audioData.length);
		// 如果是以PCM数据生成包的话，就不需要去解析其包含的内容了
	}

	/**
	 * 以预期得包格式数据创建Package对象，常用于接收数据解析
	 * 
	 * @param binary
	 *            预期的包
	 */
	public DataPackage(byte[] binary) {
		if (binary != null) {
			int len = binary.length;
			// Five bytes is a frame with no content: sync, index/count, length and the two check
			// bytes.
			if (len >= 5 && binary[0] == SYNC_WORD) {
				// 待检测包的长度大于5且同步字头正确
				byte[] md5 = calcMd5(binary, 0, len - 2);
				if (md5[0] == binary[len - 2] && md5[1] == binary[len - 1]) {
					// 校验MD5正确
					mPkgIndex = (binary[1]) >> 4;
					mPkgCount = (byte) ((binary[1]) & 0xf);
					if (mPkgIndex >= 0 && mPkgCount > 0
							&& mPkgIndex < mPkgCount) {
						// Read as a signed byte, so a length above 127 becomes negative and fails
						// the > 0 test; input longer than packageLength() is still accepted.
						mContentLength = binary[2];
						if (mContentLength > 0 && packageLength() <= len) {
							// 取得后续数据，并判断数据长度是否正确
							mContent = new byte[mContentLength];
							System.arraycopy(binary, 3, mContent, 0,
									mContentLength);
							mParseValid = true;
						}
					}
				}
			}
		}
	}

	public DataPackage(String content) {
		this(content.getBytes());
	}

	/**
	 * 判断以预期得包格式数据创建Package对象后解析是否可用
	 * 
	 * @return true可用，否则false
	 */
	public boolean isParseValid() {
		return mParseValid;
	}

	/**
	 * 获取包对应的音频数据
	 * 
	 * @return 返回包对应的音频数据，如果以预期包的格式数据创建Package，或者创建失败，则返回null
	 */
	public short[] getAudioData() {
		return mAudioData;
	}

	/**
	 * 获取包对应的content内容，也就是包内的原数据
	 * 
	 * @return 返回包对应的content内容，如果以音频数据创建Package，或者解析失败，则返回null
	 */
	public byte[] getContent() {
		return mContent;
	}

	/**
	 * Decodes with the platform default charset, the same one getBytes() uses on the sending side.
	 */
	public String getContentAsString() {
		return new String(mContent);
	}

	/**
	 * 获取包对应的content的大小
	 * 
	 * @return 返回包对应的content的大小，如果以音频数据创建Package，则返回0
	 */
	public int getContentLength() {
		return mContentLength;
	}

	/**
	 * 获取包的总数
	 * 
	 * @return 返回包的总数
	 */
	public int getPkgCount() {
		return mPkgCount;
	}

	/**
	 * 获取包的索引
	 * 
	 * @return 返回包的索引，如果以音频数据创建Package，则返回0
	 */
	public int getPkgIndex() {
		return mPkgIndex;
	}

	/**
	 * 用于判断此包是不是最后一个包
	 * 
	 * @return 是则返回true，否则返回false
	 */
	public boolean isTheLastPkg() {
		return mPkgIndex == (mPkgCount - 1);
	}

	/**
	 * 判断是不是单一包
	 * 
	 * @return 是返回true，否则返回false
	 */
	public boolean isSinglePkg() {
		return mPkgIndex == 0 && mPkgCount == 1;
	}

	/**
	 * Framing adds five bytes, so 41 content bytes make a 46-byte frame.
	 */
	private int packageLength() {
		return mContentLength + 5;
	}

	private byte[] genPackage() {
		int len = packageLength();
		byte[] binary = new byte[len];
		binary[0] = SYNC_WORD;
		// Index goes in the high nibble and count in the low one; each must fit in four bits for
		// the parser to read them back.
		binary[1] = (byte) ((mPkgIndex << 4) | mPkgCount);
		// The length is truncated to a single byte here.
		binary[2] = (byte) mContentLength;
		System.arraycopy(mContent, 0, binary, 3, mContentLength);
		byte[] md5 = calcMd5(binary, 0, len - 2);
		System.arraycopy(md5, 0, binary, len - 2, 2);
		return binary;
	}

	private short[] genAudioData(int sampleFreq) {
		// Scratch buffer of 288000 samples; GenAudio2 reports how many it filled through the
		// one-element soundLength array, and the copy below trims to that count.
		short[] soundResult = new short[3 * 48000 * 2];
		int[] soundLength = { 0 };

		IWM.GenAudio2(mBinary, mBinary.length, soundResult, soundLength,
				sampleFreq, 500);

		short[] audioData = new short[soundLength[0]];
		System.arraycopy(soundResult, 0, audioData, 0, soundLength[0]);
		return audioData;
	}

	private byte[] calcMd5(byte[] binary, int offset, int len) {
		byte[] md5 = md5ToBytes(binary, offset, len);
		byte[] md5out = null;

		// md5out stays null when the digest could not be computed.
		if (md5 != null && md5.length >= 2) {
			md5out = new byte[] { md5[md5.length - 2], md5[md5.length - 1] };
			// Maps each signed byte into 0..127, e.g. -3 becomes 125 and 5 stays 5; zero is then
			// replaced by 1, so both check bytes end up in 1..127.
			md5out[0] = (byte) ((md5out[0] + 128) % 128);
			md5out[1] = (byte) ((md5out[1] + 128) % 128);
			if (md5out[0] == 0)
				md5out[0] = 1;
			if (md5out[1] == 0)
				md5out[1] = 1;
		}
		return md5out;
	}

	private static String toHexString(byte[] b) {
		StringBuilder sb = new StringBuilder(b.length * 2);
		for (int i = 0; i < b.length; i++) {
			// High nibble first, lowercase, so 0x3A becomes "3a".
			sb.append(hexDigits[(b[i] & 0xf0) >>> 4]);
			sb.append(hexDigits[b[i] & 0x0f]);
		}
		return sb.toString();
	}

	private static byte[] md5ToBytes(byte[] binary, int offset, int len) {
		byte[] md5byte = null;
		// Any exception from the digest is swallowed and leaves md5byte null, which callers treat
		// as failure.
		try {
			MessageDigest md = MessageDigest.getInstance("");
			md.update(binary, offset, len);
			md5byte = md.digest();
		} catch (Exception e) {
		}

		return md5byte;
	}

	/**
	 * Hex string of the digest over the slice, or null when the digest failed.
	 */
	public static String md5(byte[] binary, int offset, int len) {
		byte[] md5byte = md5ToBytes(binary, offset, len);
		if (md5byte != null) {
			return toHexString(md5byte);
		}
		return null;
	}

	public static String md5(String str) {
		byte[] binary = str.getBytes();
		return md5(binary, 0, binary.length);
	}
}
