/*
 * Drives the English-learning screens against the test's speaker and back end, following each
 * screen the program starts through to what the speaker is told to do. Screens are opened with the
 * intent the program queued, taken one at a time from the application's started-activity queue.
 * The speaker's state is read only through speakerHas under the state's own lock, the same lock
 * the @After reset holds, and that reset puts the state and the cloud-command manager back at rest
 * so no lesson or grading change leaks into the next test.
 */
package com.solvirio.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.quanotor.author.PayStandInActivity;
import com.solvirio.android.NewConceptEnglishCalssActivity;
import com.solvirio.android.PopAskActivity;
import com.solvirio.android.PopDayTaskActivity;
import com.solvirio.android.PopDayTaskSetGradeActivity;
import com.solvirio.android.PopEnglishFollowMe;
import com.solvirio.android.PopEnglishFollowMeBookActivity;
import com.solvirio.android.PopEnglishUnitActivity;
import com.solvirio.android.R;
import com.solvirio.android.VBOXFunctionFragment;
import com.solvirio.android.VboxPaoPaoActivity;
import com.solvirio.android.activity.DingDongVipCenterActivity;
import com.solvirio.start.StartSession;
import com.solvirio.stub.speaker.SpeakerState;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Predicate;

/**
 * English learning with the speaker: follow-me books down to a unit the speaker starts, the grading switch,
 * the day's tasks by grade from the learning menu and the function tab, a translation the speaker says; and the
 * VIP centre, whose payment stays unpaid.
 */
public class HomeLearningTest extends HomeTestSupport {

    /** The speaker ends its lesson: the tests after this one find it at rest. */
    @After
    public void speakerStopsLearning() {
        SpeakerState state = StartSession.speaker.state();
        // Holding the state's lock keeps this reset from interleaving with other code locking the
        // same state, such as speakerHas.
        synchronized (state) {
            // statemode 0 with no learning is the at-rest state; evaluation goes back on because
            // one test turns it off.
            state.statemode = 0;
            state.learning = null;
            state.evaluationOn = true;
        }
        // The cloud-command manager keeps its own copy of the speaker state, reset to 0 as well.
        CloudCmdManager.getInstance().mVboxState = 0;
    }

    /**
     * Polls under the state's lock until the condition holds, returning false when waitFor gives
     * up, so a condition never reads fields while the lock is held elsewhere.
     */
    private static boolean speakerHas(Predicate<SpeakerState> condition) throws InterruptedException {
        SpeakerState state = StartSession.speaker.state();
        return waitFor(() -> {
            synchronized (state) {
                return condition.test(state);
            }
        });
    }

    /** The screen the program started last, opened as the program opens it. */
    private static <T extends android.app.Activity> T next(Class<T> screen) {
        // getNextStartedActivity removes the intent from the queue, so successive calls walk the
        // screens in the order they were started; the class check fails at once if a different
        // screen came next.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return open(screen, intent);
    }

    private static void tap(AbsListView list, int position) {
        // Builds the row view from the adapter for that position and clicks it, passing the
        // position also as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void followMeListsBooksAndTheSpeakerStartsTheUnitTapped() throws Exception {
        linkSpeaker();
        PopEnglishFollowMe series = open(PopEnglishFollowMe.class, new Intent());
        ListView seriesList = series.findViewById(R.id.pop_fllowme_listview);
        // The series arrive asynchronously; two are expected.
        assertTrue(waitFor(() -> seriesList.getAdapter().getCount() == 2));
        tap(seriesList, 0);
        PopEnglishFollowMeBookActivity books = next(PopEnglishFollowMeBookActivity.class);
        // The first series' books screen shows its age label.
        assertEquals("For ages 4 to 6", ((TextView) books.findViewById(R.id.Leap_level)).getText().toString());
        GridView bookGrid = books.findViewById(R.id.pop_follow_me_book_gridview);
        assertTrue(waitFor(() -> bookGrid.getAdapter().getCount() == 1));
        tap(bookGrid, 0);
        PopEnglishUnitActivity units = next(PopEnglishUnitActivity.class);
        ListView unitList = units.findViewById(R.id.pop_unit_listview);
        assertTrue(waitFor(() -> unitList.getAdapter().getCount() == 2));

        // Tapping the second unit sends it to the speaker, whose learning data then names it "Unit
        // 2 Colours".
        tap(unitList, 1);
        assertTrue(speakerHas(s -> s.learning != null && "Unit 2 Colours".equals(s.learning.get("columnname").getAsString())));
        assertTrue("the speaker reports it is learning", waitFor(() -> CloudCmdManager.getInstance().isPopMode()));
        // While the speaker is learning, tapping another unit is refused with the
        // vbox_is_learning_forbiden toast instead of starting it.
        tap(unitList, 0);
        idle();
        assertEquals(units.getString(R.string.vbox_is_learning_forbiden), ShadowToast.getTextOfLatestToast());

        // grading the child's reading: turning it off asks first
        series.findViewById(R.id.base_pop_opera).performClick();
        idle();
        // Only the yes button of the confirm dialog sends the change, after which the speaker's
        // evaluationOn is false until @After turns it back on.
        ShadowDialog.getLatestDialog().findViewById(R.id.reset_yes_btn).performClick();
        assertTrue(speakerHas(s -> !s.evaluationOn));
    }

    @Test
    public void theSecondSeriesListsItsLessonsAndTheSpeakerStartsTheOneTapped() throws Exception {
        linkSpeaker();
        ListView seriesList = open(PopEnglishFollowMe.class, new Intent()).findViewById(R.id.pop_fllowme_listview);
        assertTrue(waitFor(() -> seriesList.getAdapter().getCount() == 2));
        // The second series leads from its single book to a lesson grid, a different screen from
        // the first series' unit list.
        tap(seriesList, 1);
        GridView bookGrid = next(PopEnglishFollowMeBookActivity.class).findViewById(R.id.pop_follow_me_book_gridview);
        assertTrue(waitFor(() -> bookGrid.getAdapter().getCount() == 1));
        tap(bookGrid, 0);
        GridView lessons = next(NewConceptEnglishCalssActivity.class).findViewById(R.id.new_concept_class_gridview);
        assertTrue(waitFor(() -> lessons.getAdapter().getCount() == 2));
        tap(lessons, 1);
        assertTrue(speakerHas(s -> s.learning != null && "Lesson 2 Is this your pen".equals(s.learning.get("columnname").getAsString())));
        assertTrue("the speaker reports it is learning", waitFor(() -> CloudCmdManager.getInstance().isPopMode()));
    }

    @Test
    public void theDayTaskAsksForAGradeFirstThenListsItsTasksAndStartsOnTheSpeaker() throws Exception {
        linkSpeaker();
        VboxPaoPaoActivity menu = open(VboxPaoPaoActivity.class, new Intent());
        // The day-task entry in the learning menu opens the grade picker first; waiting on peek
        // leaves the intent queued for next.
        menu.findViewById(R.id.pop_english_day_task).performClick();
        assertTrue(waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        PopDayTaskSetGradeActivity grades = next(PopDayTaskSetGradeActivity.class);
        // OK with no grade chosen only shows the select_one_grade toast; once grade three is
        // chosen, OK closes the picker and opens the task list.
        grades.findViewById(R.id.pop_day_task_setgrade_ok).performClick();
        idle();
        assertEquals(grades.getString(R.string.select_one_grade), ShadowToast.getTextOfLatestToast());
        grades.findViewById(R.id.pop_grade_three_text).performClick();
        grades.findViewById(R.id.pop_day_task_setgrade_ok).performClick();
        assertTrue(waitFor(grades::isFinishing));

        PopDayTaskActivity tasks = next(PopDayTaskActivity.class);
        // The task screen's header shows the chosen grade.
        assertEquals(tasks.getString(R.string.grade_three), ((TextView) tasks.findViewById(R.id.base_pop_opera)).getText().toString());
        ListView list = tasks.findViewById(R.id.pop_day_task_listview);
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 2));
        assertEquals("Tell the speaker what you ate for breakfast",
                ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.pop_unit_item_name)).getText().toString());
        // Start sends the tasks to the speaker, which then reports statemode 10 with a lesson set.
        tasks.findViewById(R.id.pop_day_task_start).performClick();
        assertTrue(speakerHas(s -> s.statemode == 10 && s.learning != null));

        // the function tab opens the same day's tasks
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        VBOXFunctionFragment functionTab = new VBOXFunctionFragment();
        // commitNow attaches the tab at once, so getView is not null when onClick is called on the
        // next line.
        host.get().getSupportFragmentManager().beginTransaction().add(functionTab, null).commitNow();
        // onClick is called directly with the tab's day-task view rather than through a tap.
        functionTab.onClick(functionTab.getView().findViewById(R.id.pop_english_day_task));
        assertTrue(waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        // The task screen opened from the tab receives both tasks in its taskList extra.
        assertEquals(2, ((java.util.List<?>) next(PopDayTaskActivity.class).getIntent().getSerializableExtra("taskList")).size());
        host.pause().stop().destroy(); // the tab stops listening to the speaker
    }

    @Test
    public void aRefusedDayTaskOnTheFunctionTabIsShownAndFreesTheScreen() throws Exception {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        VBOXFunctionFragment functionTab = new VBOXFunctionFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(functionTab, null).commitNow();
        // With an unknown user the back end refuses the day task, and its message is shown as a
        // toast.
        ApplicationPrefsManager.getInstance().setUserId("nobody");
        functionTab.onClick(functionTab.getView().findViewById(R.id.pop_english_day_task));
        assertTrue(waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast())));
        // The latest dialog is read without a null check, so a dialog has been shown by this
        // point; it must no longer be showing.
        assertFalse("no waiting dialog blocks the screen", ShadowDialog.getLatestDialog().isShowing());
        host.pause().stop().destroy();
    }

    @Test
    public void okWithNoGradeOnlyAsksForOneAndLeavesTheScreenFree() throws Exception {
        // Opened directly, with is_from_day_task false and no grade chosen.
        PopDayTaskSetGradeActivity grades = open(PopDayTaskSetGradeActivity.class, new Intent().putExtra("is_from_day_task", false));
        grades.findViewById(R.id.pop_day_task_setgrade_ok).performClick();
        idle();
        assertEquals(grades.getString(R.string.select_one_grade), ShadowToast.getTextOfLatestToast());
        // Either no dialog was ever shown or the last one is closed.
        assertTrue("no waiting dialog blocks the screen", ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void askTranslatesAndTheSpeakerSaysIt() throws Exception {
        linkSpeaker();
        PopAskActivity ask = open(PopAskActivity.class, new Intent());
        TextView chinese = ask.findViewById(R.id.pop_ask_head_chinese_edittext);
        chinese.setText("我爱你");
        // The Chinese text is translated into the English field, and the speaker's last spoken
        // text is that same English.
        ask.findViewById(R.id.pop_ask_trans_start).performClick();
        TextView english = ask.findViewById(R.id.pop_ask_head_english_text);
        assertTrue(waitFor(() -> "I love you".contentEquals(english.getText())));
        assertTrue(speakerHas(s -> !s.spoken.isEmpty() && "I love you".equals(s.spoken.get(s.spoken.size() - 1))));

        // A second text the back end cannot translate gives a toast instead of a translation.
        chinese.setText("火星");
        Thread.sleep(1100); // a second tap within a second is ignored
        // The 1100 ms sleep clears the one-second window by 100 ms, so this tap is handled.
        ask.findViewById(R.id.pop_ask_trans_start).performClick();
        assertTrue(waitFor(() -> "暂时无法翻译".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void theVipCentreShowsItsCardsAndPaymentStaysUnpaid() throws Exception {
        DingDongVipCenterActivity centre = open(DingDongVipCenterActivity.class, new Intent());
        // The centre lists six cards.
        assertEquals(6, ((GridView) centre.findViewById(R.id.grid_view)).getAdapter().getCount());
        centre.findViewById(R.id.tv_renewal_or_open).performClick();
        // The renewal button starts payment for a result; the payment screen is built from that
        // intent, and its result code and data are handed back to the centre.
        Intent pay = shadowOf(centre).getNextStartedActivityForResult().intent;
        PayStandInActivity payment = Robolectric.buildActivity(PayStandInActivity.class, pay).setup().get();
        shadowOf(centre).receiveResult(pay, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        idle();
        // The centre shows the cancel toast, so nothing is paid.
        assertEquals("JDP_PAY_CANCEL", ShadowToast.getTextOfLatestToast());
    }
}
