/*
 * Tests the command channel's wire layer without a server. Frames written by MessageGenerator are
 * fed back into MessageParser, and a collector records every callback in order. The tests cover
 * frames split across reads or sharing one read, junk bytes before a frame, zipped payloads
 * including a corrupt one, and the connect token's DES sealing. A last test runs TcpSocketClient
 * against a loopback ServerSocket to check its opened, data, closed and failed callbacks.
 */
package com.solvirio.cloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.iflytek.vbox.embedded.cloudcommand.ClientConnectedMessage;
import com.iflytek.vbox.embedded.cloudcommand.ClientDisconnectMessage;
import com.iflytek.vbox.embedded.cloudcommand.DesEncrypter;
import com.iflytek.vbox.embedded.cloudcommand.HeartBeatMessage;
import com.iflytek.vbox.embedded.cloudcommand.InitiativeDisconnectMessage;
import com.iflytek.vbox.embedded.cloudcommand.MessageGenerator;
import com.iflytek.vbox.embedded.cloudcommand.MessageParser;
import com.iflytek.vbox.embedded.cloudcommand.PushInfoMessage;
import com.iflytek.vbox.embedded.cloudcommand.QueryConnStateMessage;
import com.iflytek.vbox.embedded.cloudcommand.QueryRandomCodeMessage;
import com.iflytek.vbox.embedded.cloudcommand.RetransMessage;
import com.iflytek.vbox.embedded.cloudcommand.ReturnCodeMessage;
import com.iflytek.vbox.embedded.cloudcommand.TcpSocketClient;
import com.iflytek.vbox.embedded.voice.imr.MD5Helper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The command channel's frames and socket: what MessageGenerator writes, MessageParser reads back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CloudFramesTest {

    /** Collects what the parser hands on. */
    static class Collector implements MessageParser.IOnCloudMessageListener {
        /**
         * Every callback appends here, so the list order is exactly the order the parser delivered
         * messages in.
         */
        final List<Object> messages = new ArrayList<Object>();

        public void onHeartBeat(HeartBeatMessage msg) { messages.add(msg); }
        public void onRetransMessage(RetransMessage msg) { messages.add(msg); }
        public void onReturnCode(ReturnCodeMessage msg) { messages.add(msg); }
        public void onClientDisconnect(ClientDisconnectMessage msg) { messages.add(msg); }
        public void onClientConnected(ClientConnectedMessage msg) { messages.add(msg); }
        public void onQueryConnState(QueryConnStateMessage msg) { messages.add(msg); }
        public void onInitiativeDisconnect(InitiativeDisconnectMessage msg) { messages.add(msg); }
        public void onQueryRandomCode(QueryRandomCodeMessage msg) { messages.add(msg); }
        public void onPushInfoMsg(PushInfoMessage msg) { messages.add(msg); }
    }

    /**
     * Writes each JSON string as one retrans frame from source "user" (id type 2) to "box", and
     * concatenates the frames in order.
     */
    private static byte[] frames(MessageGenerator gen, String... jsons) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (String json : jsons) {
            byte[] data = json.getBytes("UTF-8");
            gen.retrans(out, (byte) 2, "user", (byte) 1, "box", data, data.length);
        }
        return out.toByteArray();
    }

    @Test
    public void framesSplitOverReadsOrSharingOneAreReadWholeInOrder() throws IOException {
        MessageGenerator gen = new MessageGenerator("key", 0x0c, 0x15, 0L);
        byte[] two = frames(gen, "{\"cmd\":\"play\"}", "{\"cmd\":\"pause\"}");
        Collector c = new Collector();
        MessageParser parser = new MessageParser(c);
        // Feeding one byte per call makes the parser keep partial frames across calls. The same
        // two frames are then passed in a single call, giving 2 + 2 = 4 messages, where index 3 is
        // the second batch's "pause".
        for (byte b : two) {
            parser.handleBinaryMsg(new byte[]{b}, 0, 1);
        }
        parser.handleBinaryMsg(two, 0, two.length);

        assertEquals(4, c.messages.size());
        RetransMessage first = (RetransMessage) c.messages.get(0);
        assertEquals("{\"cmd\":\"play\"}", first.getMsgAsString());
        assertEquals("user", first.getSrcId());
        assertEquals(2, first.getSrcIdType());
        assertEquals("box", first.getDstId());
        assertEquals("{\"cmd\":\"pause\"}", ((RetransMessage) c.messages.get(3)).getMsgAsString());
    }

    @Test
    public void bytesThatStartNoFrameAreSkippedUpToTheNextOne() throws IOException {
        MessageGenerator gen = new MessageGenerator("key", 0x0c, 0x15, 0L);
        byte[] good = frames(gen, "{\"cmd\":\"next\"}");
        // The hugeLength header is written verbatim after the junk bytes.
        byte[] hugeLength = {'V', 'B', MessageGenerator.TYPE_RETRANS, 0, 0, 0, 1, 0x7f, 0, 0, 0};
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Junk bytes, including a lone 'V' that is not followed by a frame.
        stream.write(new byte[]{1, 2, 'V', 3});
        stream.write(hugeLength);
        stream.write(good);
        Collector c = new Collector();
        new MessageParser(c).handleBinaryMsg(stream.toByteArray(), 0, stream.size());

        // Only one message arrives: the junk and the hugeLength header produce none, and the good
        // frame after them is still found whole.
        assertEquals(1, c.messages.size());
        assertEquals("{\"cmd\":\"next\"}", ((RetransMessage) c.messages.get(0)).getMsgAsString());
    }

    @Test
    public void zippedDataIsInflatedAndABadZipDropsOnlyItsFrame() throws IOException {
        StringBuilder list = new StringBuilder("{\"cmd\":\"playsong\",\"content\":\"");
        // 2000 similar entries compress well, which lets the test require the zipped frame to be
        // under half the raw size.
        for (int i = 0; i < 2000; i++) {
            list.append("song").append(i).append(',');
        }
        byte[] data = list.append("\"}").toString().getBytes("UTF-8");
        MessageGenerator gen = new MessageGenerator("key", 0x0c, 0x15, 0L);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        gen.retransZipMsg(out, (byte) 2, "user", (byte) 1, "box", data, data.length);
        assertTrue("sent smaller than it is", out.size() < data.length / 2);
        // The second zipped frame is given a length one more than the data holds. The parser drops
        // that frame alone, and the plain frame after it still arrives.
        gen.retransZipMsg(out, (byte) 2, "user", (byte) 1, "box", data, data.length + 1);
        out.write(frames(gen, "{\"cmd\":\"play\"}"));

        Collector c = new Collector();
        new MessageParser(c).handleBinaryMsg(out.toByteArray(), 0, out.size());

        assertEquals(2, c.messages.size());
        // Compared as bytes, so the inflated text has to match the original exactly.
        assertArrayEquals(data, ((RetransMessage) c.messages.get(0)).getMsgAsString().getBytes("UTF-8"));
        assertEquals("{\"cmd\":\"play\"}", ((RetransMessage) c.messages.get(1)).getMsgAsString());
    }

    @Test
    public void theConnectTokenOpensOnlyWithTheSessionKey() {
        // The token is the DES seal of "user1:1700000000", keyed by the first eight characters of
        // the MD5 of the session key.
        byte[] token = MessageGenerator.sealToken("session", "user1", 1700000000L);
        assertNotNull(token);
        assertEquals("user1:1700000000", new String(DesEncrypter.desDecrypt(token, MD5Helper.md5Encode("session").substring(0, 8).getBytes())));
        // A different session key or a timestamp one second later must give a different token.
        assertFalse(Arrays.equals(token, MessageGenerator.sealToken("other", "user1", 1700000000L)));
        assertFalse(Arrays.equals(token, MessageGenerator.sealToken("session", "user1", 1700000001L)));
    }

    /** Records the socket client's callbacks. */
    static class SocketEvents implements TcpSocketClient.ITcpSocketClientListener {
        /**
         * A blocking queue, because the client calls back from its own thread while the test waits
         * on this one.
         */
        final BlockingQueue<String> events = new LinkedBlockingQueue<String>();
        final ByteArrayOutputStream data = new ByteArrayOutputStream();

        public void onSocketOpenFailed(Exception e) { events.add("failed"); }
        public void onSocketOpened() { events.add("opened"); }
        public void onSocketMsg(String line) { events.add("line " + line); }
        /**
         * Synchronized on the listener, so the test's synchronized block reads data only after a
         * write has finished.
         */
        public synchronized void onSocketMsg(byte[] d, int offset, int length) { data.write(d, offset, length); events.add("data"); }
        public void onSocketClosed() { events.add("closed"); }

        /**
         * Waits up to 5 s and returns "nothing" on timeout, so an assertion shows what was missing
         * instead of a null.
         */
        String next() throws InterruptedException {
            String e = events.poll(5, TimeUnit.SECONDS);
            return e == null ? "nothing" : e;
        }
    }

    @Test
    public void theSocketClientReportsOpenReadAndADroppedConnection() throws Exception {
        // Port 0 takes any free port. The backlog of 1 on loopback is enough for one client.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        SocketEvents events = new SocketEvents();
        TcpSocketClient client = new TcpSocketClient("127.0.0.1", server.getLocalPort(), TcpSocketClient.ReadMode.Binary);
        client.addListener(events);
        client.start();
        // accept returns once the started client connects, and that connection must then be
        // reported as opened.
        Socket peer = server.accept();
        assertEquals("opened", events.next());

        client.getWriteStream().write("ping".getBytes());
        byte[] got = new byte[4];
        assertEquals(4, peer.getInputStream().read(got));
        OutputStream toClient = peer.getOutputStream();
        toClient.write("pong".getBytes());
        assertEquals("data", events.next());
        synchronized (events) {
            assertEquals("pong", events.data.toString());
        }
        // Closing the far end must be reported as closed.
        peer.close();
        assertEquals("closed", events.next());
        server.close();

        // The server is closed and nothing listens on its port any more, so this connect must
        // fail. The Line read mode is never reached.
        TcpSocketClient nobody = new TcpSocketClient("127.0.0.1", server.getLocalPort(), TcpSocketClient.ReadMode.Line);
        nobody.addListener(events);
        nobody.start();
        assertEquals("failed", events.next());
    }
}
