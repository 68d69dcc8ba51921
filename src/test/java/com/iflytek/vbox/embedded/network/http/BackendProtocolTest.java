/*
 * Checks that the app's configured hosts resolve to BackendStandIn's address, that the client
 * configuration the back end returns keeps both stored base URLs there, and that an envelope with
 * an hour-old time is refused. The first two tests read URLs through UrlConfig, CommonConfig and
 * ApplicationPrefsManager. The third builds the encrypted request body by hand and posts it with
 * post. It then calls JsonRequestEncrypt's parse and deliver steps directly on the raw reply,
 * without a request queue, so DefaultEncryptResponseDelivery's listener is told on the test
 * thread.
 */
package com.iflytek.vbox.embedded.network.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.common.CommonConfig;
import com.iflytek.vbox.embedded.common.GsonConfig;
import com.iflytek.vbox.embedded.common.UrlConfig;
import com.iflytek.vbox.embedded.network.http.entity.request.NullParam;
import com.iflytek.vbox.embedded.network.http.entity.request.RequestEntity;
import com.iflytek.vbox.embedded.network.http.entity.response.ClientconfiglResult;
import com.iflytek.vbox.embedded.network.http.entity.response.NullResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;

import org.json.JSONObject;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/** The settings that point the app at the stand-in, and the rules of the encrypted envelope. */
public class BackendProtocolTest extends BackendTestSupport {

    @Test
    public void settingsPointEveryHostAtLoopback() {
        assertTrue(UrlConfig.accLogin().startsWith(backend.baseUrl()));
        assertTrue(UrlConfig.getbanner().startsWith(backend.baseUrl()));
        // System.clearProperty returns the value it removed, which the finally block writes back
        // so later tests in the same JVM still see the base URL the run set.
        String set = System.clearProperty("vbox.base_url");
        try {
            // Without the start runner's setting the shipped settings file still names this machine.
            assertTrue(CommonConfig.globalInstance().getBaseUrl().startsWith("http://127.0.0.1:"));
        } finally {
            System.setProperty("vbox.base_url", set);
        }
    }

    @Test
    public void startSettingsFromTheBackEndKeepTheAppOnTheStandIn() throws Exception {
        Result<ClientconfiglResult> config = new Result<>();
        reqManager.getClientConfig(config);
        // checkClientconfig applies the returned configuration to the stored settings; the
        // assertion shows the saved base URL becomes the back end's address plus vboxserver/.
        GsonConfig.checkClientconfig(config.await().result().clientconfig);
        assertEquals(backend.baseUrl() + "vboxserver/", ApplicationPrefsManager.getInstance().getBaseUrl());

        // The encrypted base URL is emptied first, so the value asserted below can only have come
        // from startRunConfigInfo.
        ApplicationPrefsManager.getInstance().saveEncryptBaseUrl("");
        RunConfigMgr.getInstance().startRunConfigInfo(null);
        // Polls for at most ten seconds, idling the main looper so callbacks posted to it can run;
        // it stops early once getEncryptBaseUrl returns non-null.
        long end = System.currentTimeMillis() + 10000;
        while (ApplicationPrefsManager.getInstance().getEncryptBaseUrl() == null && System.currentTimeMillis() < end) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertEquals(backend.baseUrl() + "vboxserver/", ApplicationPrefsManager.getInstance().getEncryptBaseUrl());
    }

    /** A nonce whose time is an hour old gets the gateway's "1004", which the delivery reports as a failure. */
    @Test
    public void staleEnvelopeIsRefusedAndReportedAsTimestampError() throws Exception {
        String aesKey = AESUtils.getAESKey();
        String data = Base64.encode(AESUtils.encrypt("{}", aesKey));
        // 3600 * 1000 is 3,600,000 ms, one hour back; the subtraction is done in long because
        // currentTimeMillis returns long.
        String millis = String.valueOf(System.currentTimeMillis() - 3600 * 1000);
        // The nonce joins four parts with bars: the AES key, the hex MD5 of the Base64 data, the
        // millisecond time and that time's last six digits. For millis "1234567890123" the last
        // part is "890123".
        String nonce = aesKey + "|" + md5(data) + "|" + millis + "|" + millis.substring(millis.length() - 6);
        // The body goes in data and the nonce goes encrypted with the back end's RSA public key,
        // so the AES key it carries is readable only with the matching private key.
        JSONObject envelope = new JSONObject()
                .put("uid", "").put("sid", "s1").put("data", data)
                .put("nonce", Base64.encode(RSAUtils.encryptByPublicKey(nonce.getBytes(), backend.publicKey())));
        // getInputStream throws for an error status, so reaching the next line means the refusal
        // came back as an ordinary reply body.
        byte[] reply = post(UrlConfig.getUserVboxList(), envelope.toString());

        // A one-element array lets the anonymous listener hand the response out, since it may only
        // capture effectively final locals.
        final ResponseEntity<?>[] failed = new ResponseEntity<?>[1];
        JsonRequestEncrypt<NullResult> request = new JsonRequestEncrypt<NullResult>(UrlConfig.getUserVboxList(),
                new RequestEntity<NullParam>(new NullParam()),
                new DefaultEncryptResponseDelivery<NullResult>(new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<NullResult>>() {
                    @Override
                    public void onResponseFailed(ResponseEntity<NullResult> response) {
                        failed[0] = response;
                    }

                    @Override
                    public void onResponseSuccess(ResponseEntity<NullResult> response) {
                    }

                    @Override
                    public void onGatewayError(String failMessage) {
                    }
                }), new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, NullResult.getTypeToken());
        Response<ResponseEntity<NullResult>> parsed = request.parseNetworkResponse(new NetworkResponse(reply));
        // Parsing succeeds although the call was refused: the refusal sits in the decoded entity's
        // Base fields, which deliverResponse routes to onResponseFailed.
        assertTrue(parsed.isSuccess());
        request.deliverResponse(parsed.result);
        assertEquals("1004", failed[0].Base.Returncode);
        assertEquals("时间戳错误", failed[0].Base.Returndesc);
        assertFalse(failed[0].Base.Status);
    }

    /**
     * Sends body as a POST, because setDoOutput(true) followed by getOutputStream makes
     * HttpURLConnection switch from GET; no content type is set, and the whole reply comes back as
     * bytes.
     */
    private static byte[] post(String url, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        OutputStream out = connection.getOutputStream();
        out.write(body.getBytes("UTF-8"));
        out.close();
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // read returns -1 at end of stream; the loop stops on any count not above zero.
        while ((n = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    /**
     * Hex MD5 of the UTF-8 bytes: %02x turns each signed byte into two lowercase digits, so -1
     * becomes "ff" and 10 becomes "0a", giving 32 characters for the 16-byte digest.
     */
    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
