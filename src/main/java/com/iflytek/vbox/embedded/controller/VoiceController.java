/*
 * Keeps a queue of Tasks and one current Task under the object's lock. The first task creates the
 * TextToSpeech engine, whose asynchronous init then speaks or ends whatever task is current. Each
 * text becomes one utterance with a fresh id, and the engine's progress callbacks, arriving on
 * another thread, finish a task only when its last id is done. Finishing posts the callbacks and
 * pulls the next task, so tasks run strictly one after another; stopTask breaks this chain by
 * emptying the queue and dropping current.
 */
package com.iflytek.vbox.embedded.controller;

import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.iflytek.app.BaseApplication;
import com.iflytek.tts.TtsService.TtsTextReplacer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Speaks prompts on the phone, one task (a list of texts) at a time, through the platform's
 * text-to-speech. Each task may bring three callbacks, run on the main thread: when its speech
 * starts, when it is stopped before the end, and when its last text has been spoken.
 */
public class VoiceController {

    /** What a text is; it picks the reading rules of TtsTextReplacer. */
    public enum VoiceType {
        SONG_NAME, TIP, VOICE_SERACH_RESULT
    }

    private static VoiceController instance;

    /** Whether the last voice search found something; the recognizer sets it, the headset audio reads it. */
    public boolean isSearchSuccess = false;

    /**
     * Callbacks go through this main-looper Handler, so they run on the main thread whichever
     * thread called in or whichever engine thread reported.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Task> queue = new ArrayList<Task>();
    private TextToSpeech tts;
    /**
     * ready and failed both stay false while the engine is still starting; onEngineReady sets
     * exactly one of them.
     */
    private boolean ready = false;
    private boolean failed = false;
    private Task current;
    /**
     * Counts utterances over the object's life, so every id is unique and a late report for an old
     * id cannot match a newer task.
     */
    private int utterances = 0;

    private static final class Task {
        final List<String> texts = new ArrayList<String>();
        final Runnable onStart;
        final Runnable onStop;
        final Runnable onFinish;
        String lastUtterance;
        boolean started;

        Task(Runnable onStart, Runnable onStop, Runnable onFinish) {
            this.onStart = onStart;
            this.onStop = onStop;
            this.onFinish = onFinish;
        }
    }

    public static synchronized VoiceController getInstance() {
        if (instance == null) {
            instance = new VoiceController();
        }
        return instance;
    }

    public void startTTS(String text, Runnable onFinish, VoiceType type) {
        startTaskList(Collections.singletonList(text), null, null, onFinish, true, type);
    }

    public void startTask(String text, Runnable onStart, Runnable onStop, Runnable onFinish, boolean replace, VoiceType type) {
        startTaskList(Collections.singletonList(text), onStart, onStop, onFinish, replace, type);
    }

    public void startTaskList(List<String> texts, Runnable onFinish, VoiceType type) {
        startTaskList(texts, null, null, onFinish, true, type);
    }

    public void startTaskList(List<String> texts, Runnable onStart, Runnable onStop, Runnable onFinish) {
        startTaskList(texts, onStart, onStop, onFinish, true, VoiceType.TIP);
    }

    public void startTaskList(List<String> texts, Runnable onStart, Runnable onStop, Runnable onFinish, VoiceType type) {
        startTaskList(texts, onStart, onStop, onFinish, true, type);
    }

    /**
     * Speaks the texts. replace stops the task being spoken (its onStop runs) and drops those
     * waiting; otherwise the task waits its turn.
     */
    public synchronized void startTaskList(List<String> texts, Runnable onStart, Runnable onStop, Runnable onFinish,
                                           boolean replace, VoiceType type) {
        if (replace) {
            stopTask();
        }
        Task task = new Task(onStart, onStop, onFinish);
        if (texts != null) {
            for (String text : texts) {
                // Null and blank texts are dropped, so a task of only blanks has no texts and
                // finishes as soon as it comes up, with onStart and onFinish still posted.
                if (text != null && text.trim().length() > 0) {
                    task.texts.add(TtsTextReplacer.replace(text, type == null ? VoiceType.TIP : type));
                }
            }
        }
        queue.add(task);
        // Starts the new task only when nothing is current; otherwise finish calls next when the
        // current task ends.
        if (current == null) {
            next();
        }
    }

    /** Stops the speech; the task being spoken is told through its onStop, the waiting ones are dropped. */
    public synchronized void stopTask() {
        queue.clear();
        Task stopped = current;
        // current is cleared before tts.stop, so any onDone reported for the stopped task's ids
        // finds no matching current task and finishes nothing.
        current = null;
        if (tts != null) {
            tts.stop();
        }
        if (stopped != null) {
            post(stopped.onStop);
        }
    }

    private synchronized void next() {
        current = queue.isEmpty() ? null : queue.remove(0);
        if (current == null) {
            return;
        }
        if (current.texts.isEmpty()) {
            finish(current);
            return;
        }
        if (tts == null) {
            // The engine is made lazily on the first non-empty task and its init is asynchronous,
            // so this call returns with the task left as current, and onEngineReady speaks it.
            tts = new TextToSpeech(BaseApplication.globalContext(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    onEngineReady(status == TextToSpeech.SUCCESS);
                }
            });
            tts.setOnUtteranceProgressListener(new Progress());
            return;
        }
        // When neither flag is set the engine is still starting, so the task simply waits as
        // current.
        if (ready) {
            speak(current);
        } else if (failed) {
            finish(current);
        }
    }

    private synchronized void onEngineReady(boolean success) {
        ready = success;
        failed = !success;
        if (current == null) {
            return;
        }
        if (success) {
            speak(current);
        } else {
            // No engine: the task ends at once, so the flows waiting on it go on.
            finish(current);
        }
    }

    private void speak(Task task) {
        for (String text : task.texts) {
            // Example: after 3 earlier utterances, a two-text task gets the ids vbox-tts-4 and
            // vbox-tts-5, and only onDone for vbox-tts-5 ends it.
            task.lastUtterance = "vbox-tts-" + (++utterances);
            // QUEUE_ADD places every text behind the ones already queued, so they play in list
            // order.
            tts.speak(text, TextToSpeech.QUEUE_ADD, null, task.lastUtterance);
        }
    }

    private synchronized void finish(Task task) {
        // Ignores reports for a task that was stopped or has already finished.
        if (task != current) {
            return;
        }
        // Posting onStart when the engine never reported a start means callers always get onStart
        // before onFinish.
        if (!task.started) {
            post(task.onStart);
        }
        post(task.onFinish);
        next();
    }

    private void post(Runnable runnable) {
        if (runnable != null) {
            mainHandler.post(runnable);
        }
    }

    private final class Progress extends UtteranceProgressListener {
        @Override
        public void onStart(String utteranceId) {
            synchronized (VoiceController.this) {
                if (current != null && !current.started) {
                    current.started = true;
                    post(current.onStart);
                }
            }
        }

        @Override
        public void onDone(String utteranceId) {
            synchronized (VoiceController.this) {
                if (current != null && utteranceId.equals(current.lastUtterance)) {
                    finish(current);
                }
            }
        }

        @Override
        public void onError(String utteranceId) {
            // An error on an utterance counts as its end, so a failing last text still ends the
            // task.
            onDone(utteranceId);
        }
    }
}
