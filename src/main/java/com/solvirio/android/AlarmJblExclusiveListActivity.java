/*
 * Lets the user pick one of four fixed ring names and returns the pick as a JBLRingEntity under
 * "alarm_ring_jbl". The incoming extra with the same key is a JSON string, which is parsed to mark
 * the current ring in the adapter. Tapping a row builds a new entity from that row, sets the
 * result and finishes.
 */
package com.solvirio.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.iflytek.utils.json.JsonUtil;
import com.iflytek.vbox.embedded.cloudcmd.JBLRingEntity;
import com.iflytek.vbox.embedded.player.model.SongListEntity;
import com.solvirio.adapter.ThemeChoiceAdapter;

/**
 * 
 * 闹钟独家接口
 * 
 */
public class AlarmJblExclusiveListActivity extends BaseActivity implements AdapterView.OnItemClickListener
{
    private ListView ringListView;
    private SongListEntity selectedSong;
    private ThemeChoiceAdapter ringAdapter;
    /**
     * The array index becomes the ring id; tapping position 2 builds JBLRingEntity("GROOVE", "2").
     */
    String[] ringNames = { "RISE", "SOLAR", "GROOVE", "BUZZER" };
    private JBLRingEntity selectedRing = new JBLRingEntity();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_jbl_exclusive_list);
        ringListView = (ListView) findViewById(R.id.alarm_recommend_gridview);
        ringListView.setOnItemClickListener(this);
        // This replaces the field's initial value. If parsing gives null, the adapter gets an
        // empty selected name instead of a ring name.
        selectedRing = JsonUtil.fromJson(getIntent().getStringExtra("alarm_ring_jbl"), JBLRingEntity.class);
        if (selectedRing == null) {
            ringAdapter = new ThemeChoiceAdapter(this, ringNames, "");
        } else {
            ringAdapter = new ThemeChoiceAdapter(this, ringNames, selectedRing.name);
        }
        ringListView.setAdapter(ringAdapter);
        findViewById(R.id.alarm_recommend_back).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // 表示主动返回
                if (selectedSong != null) {
                    setRingResult();
                }
                finish();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // A fresh entity is built from the tapped row, so any earlier selection is discarded.
        selectedRing = new JBLRingEntity(ringNames[position], String.valueOf(position));
        ringAdapter.notifyDataSetChanged();
        // 回传数据
        setRingResult();
        finish();
    }

    /**
     * 
     * 点击item或者返回键，回传数据就是点击这首歌
     * 
     * @return void
     */
    private void setRingResult()
    {
        Intent intent = new Intent();
        // The incoming extra is JSON text, but the result carries the entity object itself, so the
        // caller must read it back as an object and not as a string.
        intent.putExtra("alarm_ring_jbl", selectedRing);
        setResult(Activity.RESULT_OK, intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode) {
        // 监听返回键
        case KeyEvent.KEYCODE_BACK:
            if (selectedSong != null) {
                setRingResult();
            }
            break;
        }
        // Returning the super value keeps the default back handling, which closes the screen after
        // any result has been set.
        return super.onKeyDown(keyCode, event);
    }

}
