/*
 * Holds the JSON fields of an encrypted reply. getResponseData Base64-decodes nonce, decrypts it
 * with RSAUtils.decryptByPublicKey using EncryptRequestBody's public key, and uses the text before
 * the first "|" as the AES key. With that key it decrypts the Base64-decoded data as UTF-8, and
 * returns an empty string when nonce or data is empty.
 */
package com.iflytek.vbox.embedded.network.http;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.iflytek.utils.string.StringUtil;

public class EncryptResponseBody {
	@Expose
    @SerializedName("nonce")
	public String nonce;

	@Expose
    @SerializedName("data")
	public String data;

	@Expose
	@SerializedName("timestamp")
	public String timestamp;
	
	@Expose
    @SerializedName("sid")
	public String sid;
	
	@Expose
    @SerializedName("rc")
    public String rc;
	
	@Expose
    @SerializedName("msg")
    public String msg;
		
	
	public String getResponseData(){
		String result = "";
		try {
			if(!StringUtil.isEmpty(nonce) && !StringUtil.isEmpty(data)) {
				byte[] bytes = Base64.decode(nonce);
				String deNonce = new String(RSAUtils.decryptByPublicKey(bytes, EncryptRequestBody.getRsaPublicKey()));
				// If the decrypted nonce contains no "|", split[0] is the whole nonce, so it
				// becomes the AES key as it stands.
				String[] split = deNonce.split("\\|");
				byte[] desData = Base64.decode(data);
				result = new String(AESUtils.decrypt(desData, split[0]), "utf-8");
			}
		}catch(Exception e) {
			// Any decoding or decryption failure gives an empty string, the same result as when a
			// field is missing.
			e.printStackTrace();
			return "";
		}
		return result;
	}
}
