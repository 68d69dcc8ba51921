/*
 * Checks the two DES helpers in isolation. DecryptHelper.DecryptKey must recover a session key
 * sealed under a key built from the server's address and time, and EncrypterHelper.encryptData
 * must seal a request body that DES opens again with "%$" followed by the account key.
 */
package com.solvirio.cloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.util.Base64;

import com.iflytek.vbox.embedded.cloudcommand.DecryptHelper;
import com.iflytek.vbox.embedded.cloudcommand.DesEncrypter;
import com.iflytek.vbox.embedded.network.http.EncrypterHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CloudKeysTest {

    /** The cloud channel's session key arrives DES-encrypted under a key made of the server's address and time. */
    @Test
    public void decryptKeyReadsTheKeyTheServerEncrypted() {
        String ip = "127.0.0.1", port = "8043", timeStamp = "1700000000";
        // The key is assembled here and ends in "%$"; DecryptKey has to build the same bytes from
        // ip, port and timeStamp.
        byte[] desKey = ("12" + "43" + "1" + "0" + "%$").getBytes();
        byte[] sealed = DesEncrypter.desEncrypt("session-key".getBytes(), desKey);
        assertNotNull(sealed);
        // Base64.DEFAULT inserts line breaks, so DecryptKey must read the key as the server sends
        // it, breaks included.
        String wire = Base64.encodeToString(sealed, Base64.DEFAULT);

        assertEquals("session-key", DecryptHelper.DecryptKey(wire, ip, port, timeStamp));
        // A different address yields a different key, and DecryptKey returns an empty string
        // rather than throwing.
        assertEquals("", DecryptHelper.DecryptKey(wire, "99.0.0.1", port, timeStamp));
    }

    /** Request bodies are sealed with "%$" and the account's key; the server opens them with the same key. */
    @Test
    public void encryptDataRoundTripsThroughDes() {
        byte[] body = "{\"phone\":\"13800000000\"}".getBytes();
        byte[] sealed = EncrypterHelper.encryptData("abcdef", body);
        assertNotNull(sealed);
        // The opening key is "%$" followed by the account key passed to encryptData, here
        // "%$abcdef".
        assertArrayEquals(body, DesEncrypter.desDecrypt(sealed, "%$abcdef".getBytes()));
    }
}
