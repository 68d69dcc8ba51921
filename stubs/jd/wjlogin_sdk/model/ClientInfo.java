/* Stand-in for the JD login SDK (jd.wjlogin_sdk): who the app is to the JD login server. */
package jd.wjlogin_sdk.model;

public class ClientInfo {
}
