package com.solvirio.android;

import com.solvirio.android.activity.SetWakeWordsActivity;

/**
 * The wake-word screen the program opens under this name for speakers with one list of words:
 * SetWakeWordsActivity is that screen (it reads a flat list as well as grouped words).
 */
public class SetWakeWordActivity extends SetWakeWordsActivity {
}
