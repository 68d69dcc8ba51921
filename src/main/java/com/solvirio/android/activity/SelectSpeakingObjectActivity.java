/*
 * Registers a cloud listener and asks the speaker for its voiceprints. When the answer arrives it
 * is moved to the UI thread and the list is filled with the voiceprints plus a stranger row of id
 * -1. The activity keeps its own map from list position to checked. That map is built from the
 * intent in show, then replaced by whatever the adapter reports on each change. The confirm button
 * turns the checked positions into the result, and the listener is removed in onDestroy.
 */
package com.solvirio.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.cloudcmd.DefaultICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.VoiceprintEntity;
import com.solvirio.adapter.VoiceprintAdapter;
import com.solvirio.android.BaseActivity;
import com.solvirio.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks who an answer of a custom conversation is for: the voiceprints the speaker knows, and strangers
 * (id -1). Comes in with the ids chosen before ("speakingObject", "STRANGER" for strangers) and goes back with
 * the chosen entities ("speakingObject") and how many there were to choose from ("voiceprintSize").
 */
public class SelectSpeakingObjectActivity extends BaseActivity implements View.OnClickListener,
        VoiceprintAdapter.OnSelectionChangedListener {

    /**
     * Backing list shared with the adapter. show changes it in place and then notifies the
     * adapter, so positions in checked name the same rows.
     */
    private final List<VoiceprintEntity> voiceprints = new ArrayList<>();
    private VoiceprintAdapter adapter;
    /**
     * Keyed by list position, not by voiceprint id; it is replaced as a whole, never merged.
     */
    private SparseBooleanArray checked = new SparseBooleanArray();

    private final DefaultICloundCmdListener cloudListener = new DefaultICloundCmdListener() {
        @Override
        public void onQryVoicePrintResult(final List<VoiceprintEntity> list) {
            // Moved to the UI thread because show changes the adapter's list and refreshes the
            // view.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    show(list);
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_speaking_object);
        findViewById(R.id.base_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.base_title)).setText(R.string.calls_who_says);
        findViewById(R.id.base_title_opera).setOnClickListener(this);
        adapter = new VoiceprintAdapter(voiceprints);
        adapter.setOnSelectionChangedListener(this);
        ((ListView) findViewById(R.id.list_view)).setAdapter(adapter);
        CloudCmdManager.getInstance().addListener(cloudListener);
        CloudCmdManager.getInstance().qryVoicePrint();
    }

    /** The speaker's voiceprints, then strangers; the earlier choice is checked, or everyone for a new answer. */
    private void show(List<VoiceprintEntity> list) {
        voiceprints.clear();
        // A null answer still leaves the stranger row, so there is always at least one choice.
        if (list != null) {
            voiceprints.addAll(list);
        }
        voiceprints.add(new VoiceprintEntity(-1, getString(R.string.calls_stranger)));
        String[] chosen = getIntent().getStringArrayExtra("speakingObject");
        // Everyone is preselected only for a new answer ("isAdd" true) with no earlier choice;
        // editing with no earlier ids starts with nothing checked.
        boolean all = (chosen == null || chosen.length == 0) && getIntent().getBooleanExtra("isAdd", false);
        checked = new SparseBooleanArray();
        for (int i = 0; i < voiceprints.size(); i++) {
            int id = voiceprints.get(i).getId();
            // Ids are compared as strings and the stranger row matches "STRANGER", e.g. chosen
            // {"12","STRANGER"} checks voiceprint 12 and the last row.
            String key = id == -1 ? "STRANGER" : String.valueOf(id);
            if (all || (chosen != null && java.util.Arrays.asList(chosen).contains(key))) {
                checked.put(i, true);
            }
        }
        if (all) {
            adapter.selectAll(true);
        } else {
            adapter.selectByIds(chosen);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSelectionChanged(SparseBooleanArray checkedStates) {
        // Replaces the map built in show, so from the first change on the adapter's positions
        // decide the result.
        checked = checkedStates;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_back:
                finish();
                break;
            case R.id.base_title_opera:
                ArrayList<VoiceprintEntity> picked = new ArrayList<>();
                for (int i = 0; i < voiceprints.size(); i++) {
                    // Positions missing from the array count as unchecked.
                    if (checked.get(i, false)) {
                        picked.add(voiceprints.get(i));
                    }
                }
                // With nothing picked the screen stays open, so the result list is never empty.
                if (picked.isEmpty()) {
                    ToastUtil.toast(getString(R.string.calls_pick_someone));
                    return;
                }
                Intent data = new Intent();
                // An ArrayList goes through putExtra's Serializable overload.
                data.putExtra("speakingObject", picked);
                // Includes the stranger row, e.g. three voiceprints give 4, so a caller can
                // compare it with how many were picked.
                data.putExtra("voiceprintSize", voiceprints.size());
                setResult(RESULT_OK, data);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Without this the CloudCmdManager instance would keep calling this closed screen's
        // listener.
        CloudCmdManager.getInstance().removeListener(cloudListener);
        super.onDestroy();
    }
}
