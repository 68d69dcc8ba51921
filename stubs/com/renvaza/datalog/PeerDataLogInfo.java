/* Stand-in for the video-call SDK's call-log header (com.renvaza.datalog): who is in the call. */
package com.renvaza.datalog;

public class PeerDataLogInfo {
    public String userId;
    public String callType;
    public String callerId;
    public String localId;
    public String role;
}
