/*
 * Declares no fields; reading a reply into it keeps none of its content.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

public class StatusResponse {

}
