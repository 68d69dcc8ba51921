/*
 * Builds the encrypted JSON body for HTTP requests using a hybrid scheme. The constructor encrypts
 * the payload with an AES key from AESUtils and stores it Base64-encoded in data. It then packs
 * that key, an MD5 of the ciphertext and a timestamp into nonce, RSA-encrypted with the public key
 * that getRsaPublicKey picks. The key comes from CommonConfig when it is not blank, and otherwise
 * from a static table keyed by the device appid. appid, uid and sid travel in clear text beside
 * them.
 */
package com.iflytek.vbox.embedded.network.http;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.android.util.QueryVboxDeviceInfoMgr;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.common.CommonConfig;
import com.iflytek.vbox.embedded.network.http.entity.request.ReqBaseParam;
import com.iflytek.vbox.embedded.voice.imr.MD5Helper;

import java.util.Hashtable;
import java.util.Map;
import java.util.UUID;

/**
 * 使用AES与RSA对http请求加密  请求体封装
 */
public class EncryptRequestBody {

    @SerializedName("appid")
    @Expose
    public String appid;
    @SerializedName("uid")
    @Expose
    public String uid;
    @SerializedName("sid")
	@Expose
	public String sid;
    @SerializedName("data")
	@Expose
	public String data;
	/**RSA加密后的AES秘钥、数据MD5、时间戳*/
	@SerializedName("nonce")
	@Expose
	public String nonce;

	/**
	 * 初始化请求参数
	 * @param data    没有加密的数据
	 */
	public EncryptRequestBody(String data) {

		// The numbered debug lines (1 to 5) time each stage of the constructor, including the RSA
		// step between 3 and 4.
		LogUtil.d("VboxHttpLogEncrypt", "1     "+ System.currentTimeMillis());
		/**应用ID*/
		appid = QueryVboxDeviceInfoMgr.getInstance().getAppid();
		LogUtil.d("VboxHttpLogEncrypt", "2    "+ System.currentTimeMillis());
		LogUtil.d("VboxHttpLogEncrypt", "appid = "+ appid);

		/**uid:用户ID，为空时使用IMEI*/
		String userId = ApplicationPrefsManager.getInstance().getUserId();
		// A user ID that is null, empty or whitespace-only falls back to the device IMEI, so uid
		// is not blank when the IMEI is set.
		if (StringUtil.isBlank(userId)) {
			userId = ReqBaseParam.getInstanceAndUpdate("", null).IMEI;
		}
		// uid is copied before any encryption, so it stays readable beside the ciphertext.
		uid = userId;
		/**sid:每条请求随机生成的id*/
		sid = UUID.randomUUID().toString();
		// This single key string is both the AES key for data and the first field of nonce. The
		// server must recover it from nonce before it can read data.
		String aesKey = AESUtils.getAESKey();
		// The constructor argument is replaced by its encrypted, Base64 form. The plaintext is not
		// kept in any field.
		this.data = Base64.encode(AESUtils.encrypt(data, aesKey));
		/** RSA(aes key | MD5(data) | timestamp | 时间戳后6位) */
		String timestamp = String.valueOf(System.currentTimeMillis());
		// For millis ending in ...987654, signature is "987654". It repeats the tail of the
		// timestamp inside the same encrypted block.
		String signature = timestamp.substring(timestamp.length() - 6);
		// The MD5 is taken over the Base64 ciphertext stored in this.data, not over the plaintext.
		// The receiver must hash the received data field as-is to compare.
		String aesKey2md5data_timestamp = aesKey + "|" + MD5Helper.md5Encode(this.data) + "|" + timestamp + "|" + signature;
		// Any exception from the key lookup or RSA encryption is caught here, and the object is
		// still built with nonce left null.
		try {
			LogUtil.d("VboxHttpLogEncrypt", "3    "+ System.currentTimeMillis());
			// The plaintext is "aesKey|MD5(Base64 ciphertext)|millis|last six digits of those
			// millis". The receiver must split on "|", so the AES key must not contain that
			// character.
			nonce = Base64.encode(RSAUtils.encryptByPublicKey(aesKey2md5data_timestamp.getBytes(), getRsaPublicKey()));
			// Logged after the RSA call returns. When the encryption throws, control goes straight
			// to the catch and this line is skipped.
			LogUtil.d("VboxHttpLogEncrypt", "4    "+ System.currentTimeMillis());
			// This calls getRsaPublicKey a second time, repeating the config and table lookup.
			LogUtil.d("EncryptDebug","密钥 = "+getRsaPublicKey());
		} catch (Exception e) {
			// The failure is only printed and is not rethrown, so callers cannot tell from the
			// constructor that nonce was not set.
			e.printStackTrace();
		}
		// Runs whether or not the RSA step succeeded.
		LogUtil.d("VboxHttpLogEncrypt", "5    "+ System.currentTimeMillis());
	}


	/**A1程序使用公钥 */
	public static final String A1_RSA_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC4CWFlStOuNRyPviq58ngelW1AEKbU/giHGFCEKgdDXF4vUN5q4N/QYgjXG7GJHbVnngm+VfJevVy+NnirYZt243ahkhuGAn9VJljhUsXWahqSHMkH4NvLnK/w2FTK19ImrD4fjMwXiJFnBAgNBVYpnTQbwx4dQe0favUttjHB5wIDAQAB";
	/**A3程序使用公钥 */
	public static final String A3_RSA_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCuFOHV80TsARnqC0exmJkYgu3BcdpVVyipJwzrrU5NelxB2acCIUtUbbbaHTzXvG3lTdypoIzEnFnijcxT8TsouNqvdUUyfQ8Z+vj1zPRieyRSRNNEYFPvyT6JIc8epucVJ1HkP3FKjd1w5MoqcSrmAdg8QMIkxToWtK6Cz/sVhwIDAQAB";
	/**AFANTY程序使用公钥 */
	public static final String AFANTY_RSA_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCVmWRWzQvMxTxd58Vg3I9t740W1hG+SkH4PwaYgWXvTItlz63AbYQC2oAvrkXC9Q3ewoZtHZsMwzuLi5D4lT/kiNJVR90QFCrp9KrqeeSnz19VwWJvtzvH0y69yTlHwfsPvj1n9+cUyKeSfVkZl+WWRVJQsiSlvEzXX0wHNWC/RwIDAQAB";
	/**AM0004程序使用公钥 */
	public static final String AM0004_RSA_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCIf0NVAvCn4ss3Gq5gn6U7hxqLTjfyNGRT8Ie1d5AulkuKGpvyE9ARx2WjNyEd76mZ7RRpLusSTLqTdfedBRMZGW2ISWyyBdS3vHnQqD/UumCFIQH3m2WuTdlZZ3uMFvoeIS85WH0Y0wDJtIiAMqa4P1foqSHs0IP4MsIMxp2bFQIDAQAB";
	/**BLUEHEADSET程序使用公钥 */
	public static final String BLUEHEADSET_RSA_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCFMyJDHOaow4PzopoInkaVu04jvNhA8L6F4g4gaLK0YQocAmtvvv7R6shZLyMSEAle6lOWUWMNnLpBYTz1+7W9qa469P7hVHAD0R0vp1tsnFq9QC1KAP3t2+ZDAfWBcDxDL94jmVtkcF0aZ+dNm2zeokDQm4dmavPa2ECy+EHLeQIDAQAB";
	/**BLUEHEADSET1程序使用公钥 */
	public static final String BLUEHEADSET_RSA_PUBLIC_KEY1 = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCt7XsBmzxB4ZEd4pRxcq9jjaTlvrwfBOTiiyA+YRBZXAl5tjosnmdmN+dX4kATEcexjfBRuB80Ns6Jwj6aiic34hBDsYaCy9FRT/4suyL7omMojRBNtSZsfKLFjsPnaFiKcZildRRFojPdFb8mnvpCW8fkX03TTHfK4acrivW9sQIDAQAB";
	/**Batman程序使用公钥 */
	public static final String Batman_RSA_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDjVjlVCL+QLNPT5kB3z4aGXaf1yjEp4PeV8PMNTlHsoxgQS1ljFoECpXvRtxtoEqEV/OlULypoGez16qxnpNQTi2sEdTSoFxKjuJR1uxkiA+dpbN0ORNTZP9GgsP0fpg3V/9PBPY4MvE31imdvS+0axuGCo4VVYTZoTNK4M+dGwQIDAQAB";
	/**CAPTAIN程序使用公钥 */
	public static final String CAPTAIN_RSA_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCpv45SKv2Y2dCK8KX4aZ+bIqMuGRAylEQTn1vwMd+TmW9EN/bVLUYrQ8vGS1nzHzTPlS+fbhTXWoAhSQIHwNhcUO0gnwN1MMWNrewewmeHMb2D5YnaYwtPGjuuSHHqeuW29PmIn6c9lHdk9DUplUuz7JI5xqyKI7MG522SUm2VFQIDAQAB";
	/**CL01程序使用公钥 */
	public static final String CL01_RSA_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCaf9vHe6reRMiNVu9YA9BzI4n0aUiQUFVTKd1rtMcsx/CSDBV9jSM6IoxkbhmQg+ZYPgvnc62QkG9HJWKhlw2gSa6kGYaOdCk1E7LpfOaAlSJPDgvEG+iATReYLtE1XbtfmIVhHkFVOpOcytw+QOwr/ZW4BfUFgEZFrLhp7LB52QIDAQAB";
	/**DOCTOR程序使用公钥 */
	public static final String DOCTOR_RSA_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCpv45SKv2Y2dCK8KX4aZ+bIqMuGRAylEQTn1vwMd+TmW9EN/bVLUYrQ8vGS1nzHzTPlS+fbhTXWoAhSQIHwNhcUO0gnwN1MMWNrewewmeHMb2D5YnaYwtPGjuuSHHqeuW29PmIn6c9lHdk9DUplUuz7JI5xqyKI7MG522SUm2VFQIDAQAB";
	/**EL012000w程序使用公钥 */
	public static final String EL012000w_RSA_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCNs5LRGkjrWCdVHvAw3QAX41vpDKUg1NeYYgi7o7vak4R3bcmNxezXK5te7G6PKaTxlHECoPi1g5FgsG0UTRssieZOyssf8ixlzuITPyDusSrGPX3dkZyRYGATOFJIAp+axlPd6z/Kd24PlmvhDGlR2mY9bfx9ABbP+TuY+V5sLwIDAQAB";
	/**EL01程序使用公钥 */
	public static final String EL01_RSA_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDUksEAPAaWgUOEtZDTuRKG2PNC1QBo9Td+zsqq/r2THghfAUO6O794I32Rpm20PaGmQDSEkC4GwhYjiGPkZtyyhXt0/3G5DURqQ8KnKjbmBYKXAkJMVUXpPanaPMQSwa0Sj+2dBG8xQ5HnqvoZja1/NoAk6wEW8uxq1/PFTc/0LwIDAQAB";
	/**HL01程序使用公钥 */
	public static final String HL01_RSA_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCdJ8DQaBbO9tFNC/AoEnud8WmpbhvooInT7ffUUA6fGVt4JC/BkkiJID5VgZH9HjGvGMYaDJBEPpTNL7vjKiPClSxOyMScjH8Ak8WfD/tO8/kn4B2FY1+2OzxL6+MISbMEoXH6baFyMU50sCJUQsxXFiWD5ZQ4vV9lTNTdHXEb6wIDAQAB";
	/**HL02程序使用公钥 */
	public static final String HL02_RSA_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCfjmbB1rCmx+/1u0nQC755EIilbqGXXu/FZMwNIKdkOCIidl1yZJgOX41liqkAvaCl1pv3xnnq+K9mT9sbvjAjRwgYvRz1+mVb2iLP5SGCDhuEpHleG5ZQLBnphicskxxWSPnHWniCSGlRHcmpEd0YIWYlXQLxPHZ1VWN4x09kcQIDAQAB";
	/**OL01程序使用公钥 */
	public static final String OL01_RSA_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCMsFdlJAc933fQSDuQ8Mmtpqgf/n2CRJ4Yh0iWPdxhNIv3hYjlzQFJJiOAwXsFz59A901EihIzkMbVK4ovfKggaINu27rf87dht2b6nj5Xi1D+tN21OfR0hG4+gPXTDTOMnyV9ZTwRQSTxVD5D4VfR2JHvdQlKmZde7+MQkhtIUQIDAQAB";
	/**
	 * Like every key constant here, this is a Base64 string that is handed unchanged to
	 * RSAUtils.encryptByPublicKey.
	 */
	public static final String SONY_RSA_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCPB5NGSRgO8xOvCbdYvl1Uh0Ko0ALGgNRQeV/qtApdukGC7fHHLq0NqLIcGZ6vZXBUmYRx1SUPMNVnbiUO21Cf7r/naDdBMt+E0vbcG8JNJvTSnEyYN+gO7Ni5IS40j5q9D5GiHCgxscHpWVgG0erLr0+cgy4nn0+joA8gx8Ja5QIDAQAB";
	/**
	 * This constant is reached only through the appid entry in the static block below.
	 */
	public static final String XINCHENG_RSA_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDAvrmgjXGOKP6xPAfqcWz1tVG+gH1X5B5ORPlUVEgsflzyQe0z5TeR7tlTK4Q5XKX/TODSGNx9wpHyw6Cg+y8b0ZcPVq3qCbA8u0d003kMlvlfULqu2Nz81SPPHqlL/Lkded8mS55EHjh9XLXfKjdlsvpgvhZg0D9JL+q2Xj+/SwIDAQAB";
	/**YOUTH_TF程序使用公钥 */
	public static final String YOUTH_TF_RSA_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC7RoSnELafwr3MAoBdfjcBVMGXhrGDIFE4Ni/507S+M+EmUjhEnV0w0IXxURgUHSfPLNxAEwaXHjmle0LLs5ik66hv7uh3z2juo6GcR8/jHr4hhTFXWeAADLNvGaxKL0brDXVn/p886Hi5oj2KR96IggJFocvj4Cm4kISKTXskOwIDAQAB";
	/**
	 * appid与rsa公钥的对应表
	 */
	private static Map<String,String> mPublicKeyMap = new Hashtable<>();
	static {
		// Filled once when the class loads. Hashtable synchronizes access, and a repeated put for
		// the same appid would replace the earlier key. Two appids may map to the same constant.
		mPublicKeyMap.put("DOWDW6KI",AFANTY_RSA_PUBLIC_KEY);
		mPublicKeyMap.put("65BP0ZJG",Batman_RSA_PUBLIC_KEY);

		mPublicKeyMap.put("AM0001",A1_RSA_PUBLIC_KEY);
		mPublicKeyMap.put("WZ9ENJ2X",CL01_RSA_PUBLIC_KEY);
		mPublicKeyMap.put("E7B0NKMU",EL01_RSA_PUBLIC_KEY);
		mPublicKeyMap.put("G5GCS0DF",EL012000w_RSA_PUBLIC_KEY);
		mPublicKeyMap.put("AM0012",YOUTH_TF_RSA_PUBLIC_KEY);
		mPublicKeyMap.put("I87AKT2D",SONY_RSA_PUBLIC_KEY);
		mPublicKeyMap.put("4V33SE29",A3_RSA_PUBLIC_KEY);
		mPublicKeyMap.put("AM0008",HL01_RSA_PUBLIC_KEY);
		mPublicKeyMap.put("ZWPTBBYZ",HL02_RSA_PUBLIC_KEY);
		mPublicKeyMap.put("AM0010",OL01_RSA_PUBLIC_KEY);
		mPublicKeyMap.put("AM0004",AM0004_RSA_PUBLIC_KEY);
		mPublicKeyMap.put("55DVBV4D",XINCHENG_RSA_PUBLIC_KEY);
		mPublicKeyMap.put("5RDLSDXQ",DOCTOR_RSA_PUBLIC_KEY);
		mPublicKeyMap.put("X6QG9T57",CAPTAIN_RSA_PUBLIC_KEY);
		mPublicKeyMap.put("FHYC8LFM",BLUEHEADSET_RSA_PUBLIC_KEY);
		mPublicKeyMap.put("4O3UGP8D",BLUEHEADSET_RSA_PUBLIC_KEY1);
	}
	/**
	 * 根据appid获取appid对应的rsa公钥
	 * @return rsa public key
	 */
	public static String getRsaPublicKey() {
		// The appid is fetched again from QueryVboxDeviceInfoMgr on each call rather than read
		// from an instance field. The method is static and has no access to a body's appid.
		LogUtil.d("VboxHttpLogEncrypt", "getRsaPublicKey   appid = " + QueryVboxDeviceInfoMgr.getInstance().getAppid());
		// The server the settings point at (CommonConfig) may bring its own key pair.
		String serverKey = CommonConfig.globalInstance().getRsaPublicKey();
		// A configured key wins over the appid table whenever it is non-blank. A null or
		// whitespace-only value falls through to the table.
		if (StringUtil.isNotBlank(serverKey)) {
			return serverKey;
		}
		// An appid with no entry yields null. Hashtable.get throws NullPointerException if
		// getAppid returns null, and inside the constructor that exception is swallowed by the
		// catch.
		return mPublicKeyMap.get(QueryVboxDeviceInfoMgr.getInstance().getAppid());
	}
}
