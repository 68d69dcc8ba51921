/*
 * Turns taps on a grid of buttons into short text commands sent over UDP. onCreate binds every
 * button to this activity as its click listener, then creates a UdpSocket on port 14444 and starts
 * it. onClick maps the tapped view id to one command string, sends it three times and shows a
 * toast naming the part and its on or off state. onDestroy stops the socket. The socket is the
 * only state shared between these steps, and it exists from onCreate until onDestroy.
 */
package com.solvirio.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.iflytek.vbox.android.localcmd.UdpSocket;
import com.iflytek.vbox.android.util.ToastUtil;
import com.solvirio.android.BaseActivity;
import com.solvirio.android.R;

public class Double11Activity extends BaseActivity implements View.OnClickListener {

    /**
     * Set once in initUdpSocket and never reassigned, so every command sent by this activity
     * instance goes through the same socket created with port 14444.
     */
    private UdpSocket udpSocket;

    /**
     * Seven on/off pairs: part N's on button is bound to btn_(2N-1) and its off button to
     * btn_(2N), so part3 uses btn_5 and btn_6.
     */
    private Button part1OnButton;
    private Button part1OffButton;
    private Button part2OnButton;
    private Button part2OffButton;
    private Button part3OnButton;
    private Button part3OffButton;
    private Button part4OnButton;
    private Button part4OffButton;
    private Button part5OnButton;
    private Button part5OffButton;
    private Button part6OnButton;
    private Button part6OffButton;
    private Button part7OnButton;
    private Button part7OffButton;
    /**
     * Sends close_all, a single command distinct from the seven per-part off commands.
     */
    private Button closeAllButton;
    private Button iconButton;
    private Button openJdButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_double_11);

        initViews();
        initUdpSocket();
    }

    /**
     * Looks up all seventeen buttons and registers this activity as their listener; onClick tells
     * them apart only by view id, so the fields themselves are used only here.
     */
    private void initViews() {
        part1OnButton = (Button) findViewById(R.id.btn_1);
        part1OffButton = (Button) findViewById(R.id.btn_2);
        part2OnButton = (Button) findViewById(R.id.btn_3);
        part2OffButton = (Button) findViewById(R.id.btn_4);
        part3OnButton = (Button) findViewById(R.id.btn_5);
        part3OffButton = (Button) findViewById(R.id.btn_6);
        part4OnButton = (Button) findViewById(R.id.btn_7);
        part4OffButton = (Button) findViewById(R.id.btn_8);
        part5OnButton = (Button) findViewById(R.id.btn_9);
        part5OffButton = (Button) findViewById(R.id.btn_10);
        part6OnButton = (Button) findViewById(R.id.btn_11);
        part6OffButton = (Button) findViewById(R.id.btn_12);
        part7OnButton = (Button) findViewById(R.id.btn_13);
        part7OffButton = (Button) findViewById(R.id.btn_14);
        closeAllButton = (Button) findViewById(R.id.btn_15);
        iconButton = (Button) findViewById(R.id.btn_16);
        openJdButton = (Button) findViewById(R.id.btn_17);

        part1OnButton.setOnClickListener(this);
        part1OffButton.setOnClickListener(this);
        part2OnButton.setOnClickListener(this);
        part2OffButton.setOnClickListener(this);
        part3OnButton.setOnClickListener(this);
        part3OffButton.setOnClickListener(this);
        part4OnButton.setOnClickListener(this);
        part4OffButton.setOnClickListener(this);
        part5OnButton.setOnClickListener(this);
        part5OffButton.setOnClickListener(this);
        part6OnButton.setOnClickListener(this);
        part6OffButton.setOnClickListener(this);
        part7OnButton.setOnClickListener(this);
        part7OffButton.setOnClickListener(this);
        closeAllButton.setOnClickListener(this);
        iconButton.setOnClickListener(this);
        openJdButton.setOnClickListener(this);
    }

    /**
     * The activity is passed along with the port, and start is called right away, so the socket
     * can send before the first click arrives.
     */
    private void initUdpSocket() {
        udpSocket = new UdpSocket(this, 14444);
        udpSocket.start(false);
    }

    /**
     * Releases the socket opened in onCreate before the base class tears the activity down.
     */
    @Override
    protected void onDestroy() {
        udpSocket.stop();
        super.onDestroy();
    }

    /**
     * Each case sends the same command string three times back to back, then shows a toast label;
     * a receiver that gets every copy sees the command three times.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Odd ids btn_1 to btn_13 send partN with N = (id number + 1) / 2, so btn_9 gives (9 +
            // 1) / 2 = 5 and sends part5; the even id right after sends partN_close.
            case R.id.btn_1:
                udpSocket.send("part1");
                udpSocket.send("part1");
                udpSocket.send("part1");
                ToastUtil.toast("小提琴（开）");
                break;
            case R.id.btn_2:
                udpSocket.send("part1_close");
                udpSocket.send("part1_close");
                udpSocket.send("part1_close");
                ToastUtil.toast("小提琴（关）");
                break;
            case R.id.btn_3:
                udpSocket.send("part2");
                udpSocket.send("part2");
                udpSocket.send("part2");
                ToastUtil.toast("大提琴（开）");
                break;
            case R.id.btn_4:
                udpSocket.send("part2_close");
                udpSocket.send("part2_close");
                udpSocket.send("part2_close");
                ToastUtil.toast("大提琴（关）");
                break;
            case R.id.btn_5:
                udpSocket.send("part3");
                udpSocket.send("part3");
                udpSocket.send("part3");
                ToastUtil.toast("打击乐（开）");
                break;
            case R.id.btn_6:
                udpSocket.send("part3_close");
                udpSocket.send("part3_close");
                udpSocket.send("part3_close");
                ToastUtil.toast("打击乐（关）");
                break;
            case R.id.btn_7:
                udpSocket.send("part4");
                udpSocket.send("part4");
                udpSocket.send("part4");
                ToastUtil.toast("竖琴（开）");
                break;
            case R.id.btn_8:
                udpSocket.send("part4_close");
                udpSocket.send("part4_close");
                udpSocket.send("part4_close");
                ToastUtil.toast("竖琴（关）");
                break;
            case R.id.btn_9:
                udpSocket.send("part5");
                udpSocket.send("part5");
                udpSocket.send("part5");
                ToastUtil.toast("长笛（开）");
                break;
            case R.id.btn_10:
                udpSocket.send("part5_close");
                udpSocket.send("part5_close");
                udpSocket.send("part5_close");
                ToastUtil.toast("长笛（关）");
                break;
            case R.id.btn_11:
                udpSocket.send("part6");
                udpSocket.send("part6");
                udpSocket.send("part6");
                ToastUtil.toast("钢琴（开）");
                break;
            case R.id.btn_12:
                udpSocket.send("part6_close");
                udpSocket.send("part6_close");
                udpSocket.send("part6_close");
                ToastUtil.toast("钢琴（关）");
                break;
            case R.id.btn_13:
                udpSocket.send("part7");
                udpSocket.send("part7");
                udpSocket.send("part7");
                ToastUtil.toast("管乐器（开）");
                break;
            case R.id.btn_14:
                udpSocket.send("part7_close");
                udpSocket.send("part7_close");
                udpSocket.send("part7_close");
                ToastUtil.toast("管乐器（关）");
                break;
            // btn_15 to btn_17 carry commands outside the numbered pairs, but they follow the same
            // three-send pattern.
            case R.id.btn_15:
                udpSocket.send("close_all");
                udpSocket.send("close_all");
                udpSocket.send("close_all");
                ToastUtil.toast("总控（关）");
                break;
            case R.id.btn_16:
                udpSocket.send("icon");
                udpSocket.send("icon");
                udpSocket.send("icon");
                ToastUtil.toast("双11灯光");
                break;
            case R.id.btn_17:
                udpSocket.send("open_JD");
                udpSocket.send("open_JD");
                udpSocket.send("open_JD");
                ToastUtil.toast("京东灯光");
                break;
            // No command is sent and no toast is shown for any id not listed above.
            default:
                break;
        }
    }
}
