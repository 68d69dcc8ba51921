/*
 * Offers the Bluetooth device the phone is currently connected to as the headset. It shows that
 * device's name from BlueConnectController and opens the system Bluetooth settings on request.
 * Either bind button stores the device as JSON in ApplicationPrefsManager, sets the headset flag,
 * initialises the headset through the controller and hands over to the main screen.
 */
package com.solvirio.android;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iflytek.utils.json.JsonUtil;
import com.iflytek.vbox.embedded.bluetooth.BlueConnectController;
import com.iflytek.vbox.embedded.bluetooth.BlueHeadsetDevice;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;

public class BlueToothHeadsetActivity extends BaseActivity implements View.OnClickListener {
    
    /**
     * Read once in onCreate; it is not refreshed on return from the settings screen.
     */
    BluetoothDevice connectedDevice = null;
    private TextView cnName;
    
    
    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bluetooth_headset_layout);
        initViews();
        loadDate();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }
    
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    
    @Override
    public void onClick( View v) {
        switch(v.getId()) {
            case R.id.set_wakeword_back:
                finish();
                break;
            case R.id.set_blueheadset_layout:
                startActivity(new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS));
                break;
            case R.id.bind_blueheadset_layout:
            case R.id.set_now_blueheadset_layout:
                // With no connected device nothing is stored, but the headset flag is still saved
                // and the headset still initialised.
                if (connectedDevice != null) {
                    BlueHeadsetDevice blueHeadsetDevice = new BlueHeadsetDevice(connectedDevice);
                    String devicejson = JsonUtil.toJson(blueHeadsetDevice);
                    ApplicationPrefsManager.getInstance().saveBlueHeadsetDevice(devicejson);
                }
                ApplicationPrefsManager.getInstance().saveQuitIsBlueHeadset(true);
                BlueConnectController.getInstance().initBlueheadset();
                goToVboxMain();
                break;
        }
    }

    /**
     * Finishing means going back from the main screen does not return here.
     */
    private void goToVboxMain() {
        startActivity(new Intent(this, VBOXMainActivity.class));
        this.finish();
    }

    private void initViews() {
        cnName = (TextView) findViewById(R.id.blueheadset_name);
        
        findViewById(R.id.set_wakeword_back).setOnClickListener(this);
        findViewById(R.id.set_blueheadset_layout).setOnClickListener(this);
        findViewById(R.id.bind_blueheadset_layout).setOnClickListener(this);
        findViewById(R.id.set_now_blueheadset_layout).setOnClickListener(this);
    }

    private void loadDate() {
        connectedDevice = BlueConnectController.getInstance().getConnBluetoothDevice();
        // The name view keeps its layout text when no device is connected.
        if (connectedDevice != null) cnName.setText(connectedDevice.getName());
    }
}
