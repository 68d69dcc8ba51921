package com.solvirio.libs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/** The list and widget replacements in stubs/: refresh on a pull, swipe-menu clicks, tag selection. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ListReplacementsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void pullDownAtTheTopRefreshesOnceUntilComplete() {
        PullToRefreshListView list = new PullToRefreshListView(context);
        final int[] calls = {0};
        list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<SwipeMenuListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                calls[0]++;
            }
        });
        layOut(list);

        drag(list, 100, 400);
        assertEquals(1, calls[0]);
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, list.getCurrentMode());
        assertTrue(list.isRefreshing());

        drag(list, 100, 400);
        assertEquals("no second refresh while one runs", 1, calls[0]);
        list.onRefreshComplete();
        assertFalse(list.isRefreshing());

        list.setMode(PullToRefreshBase.Mode.DISABLED);
        drag(list, 100, 400);
        assertEquals(1, calls[0]);
    }

    @Test
    public void swipeMenuShowsTheCreatorsActionsAndReportsTheClick() {
        SwipeMenuListView list = new SwipeMenuListView(context);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1,
                Arrays.asList("a", "b", "c")));
        list.setMenuCreator(new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem delete = new SwipeMenuItem(context);
                delete.setTitle("Delete");
                delete.setWidth(100);
                menu.addMenuItem(delete);
            }
        });
        final int[] clicked = {-1, -1};
        list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                clicked[0] = position;
                clicked[1] = index;
                return false;
            }
        });
        layOut(list);

        list.smoothOpenMenu(1);
        layOut(list);
        ViewGroup menuView = (ViewGroup) ((ViewGroup) list.getChildAt(1)).getChildAt(1);
        assertEquals(View.VISIBLE, menuView.getVisibility());
        assertEquals(View.GONE, ((ViewGroup) list.getChildAt(0)).getChildAt(1).getVisibility());
        TextView delete = (TextView) menuView.getChildAt(0);
        assertEquals("Delete", delete.getText().toString());

        delete.performClick();
        assertEquals(1, clicked[0]);
        assertEquals(0, clicked[1]);
        layOut(list);
        assertEquals("closed once the listener returns false", View.GONE,
                ((ViewGroup) list.getChildAt(1)).getChildAt(1).getVisibility());
    }

    @Test
    public void tagTapsToggleTheSelection() {
        TagFlowLayout layout = new TagFlowLayout(context, null);
        TagAdapter<String> adapter = new TagAdapter<String>(Arrays.asList("pop", "rock", "jazz")) {
            @Override
            public View getView(FlowLayout parent, int position, String tag) {
                TextView view = new TextView(parent.getContext());
                view.setText(tag);
                return view;
            }
        };
        layout.setAdapter(adapter);
        adapter.setSelectedList(new HashSet<>(Collections.singletonList(1)));
        final int[] tapped = {-1};
        layout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                tapped[0] = position;
                return true;
            }
        });

        assertEquals(new HashSet<>(Collections.singletonList(1)), layout.getSelectedList());
        layout.getChildAt(0).performClick();
        layout.getChildAt(1).performClick();
        assertEquals(1, tapped[0]);
        assertEquals(new HashSet<>(Collections.singletonList(0)), layout.getSelectedList());
        assertTrue(layout.getChildAt(0).isSelected());
        assertFalse(layout.getChildAt(1).isSelected());
    }
}
