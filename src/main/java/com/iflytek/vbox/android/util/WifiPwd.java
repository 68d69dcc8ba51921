/*
 * Holds a user id, a password and its WifiPwdSerialize.PwdType; toString prints the id and
 * password but not the type.
 */
package com.iflytek.vbox.android.util;

public class WifiPwd {
	public String userId;
	public String pwd;
	public WifiPwdSerialize.PwdType type;
	
	public WifiPwd(String userId, String pwd, WifiPwdSerialize.PwdType type){
		this.userId = userId;
		this.pwd = pwd;
		this.type = type;
	}
	
	public String toString(){
		return "userId = " + this.userId + "\npwd = " + this.pwd + "\n";
	}
}
