/*
 * Replacement for the SwipeMenuListView library (com.baoyz.swipemenulistview): a ListView whose rows open a
 * menu, built by the SwipeMenuCreator for the row's view type, when swiped to the left (or on
 * smoothOpenMenu); a tap on a menu action reports row, menu and action index to the OnMenuItemClickListener.
 * Also the over-scroll header this app's copy of the library has. Only the members the app calls.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        /** Returns true to keep the menu open. */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    /** Adapter position (headers not counted) of the row whose menu is open. */
    private int openPosition = INVALID_POSITION;
    private final int touchSlop;
    private float downX;
    private float downY;
    private int touchPosition;
    private boolean swiping;
    private View overScrollHeader;
    private int overScrollHeaderHeight;
    private boolean openOverScroll;
    private int contentMaxOverHeight;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    /** Opens the menu of the row at this list position. */
    public void smoothOpenMenu(int position) {
        // Opens at once, without the library's slide animation.
        setOpenPosition(position - getHeaderViewsCount());
    }

    private void setOpenPosition(int position) {
        if (openPosition != position) {
            openPosition = position;
            invalidateViews();
        }
    }

    /** Adds a header of this layout and size that stretches by up to the content's max over-height. */
    public void setOverScrollHeaderView(int layoutId, int width, int height) {
        overScrollHeader = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        overScrollHeader.setLayoutParams(new LayoutParams(width, height));
        overScrollHeaderHeight = height;
        addHeaderView(overScrollHeader);
    }

    public void setIsOpenOverScroll(boolean open) {
        this.openOverScroll = open;
    }

    public void setContentMaxOverHeight(int height) {
        this.contentMaxOverHeight = height;
    }

    private void stretchHeader(int extra) {
        ViewGroup.LayoutParams params = overScrollHeader.getLayoutParams();
        params.height = overScrollHeaderHeight + Math.max(0, Math.min(extra, contentMaxOverHeight));
        overScrollHeader.setLayoutParams(params);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - downX;
        float dy = event.getY() - downY;
        boolean stretching = openOverScroll && overScrollHeader != null && getFirstVisiblePosition() == 0;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                swiping = false;
                touchPosition = pointToPosition((int) downX, (int) downY) - getHeaderViewsCount();
                if (openPosition != INVALID_POSITION && touchPosition != openPosition) {
                    setOpenPosition(INVALID_POSITION);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Unlike the library, whose row slides with the finger and springs open or shut,
                // this stub moves nothing during a swipe; the menu only appears or hides when the
                // finger lifts.
                if (!swiping && Math.abs(dx) > touchSlop && Math.abs(dx) > 2 * Math.abs(dy)) {
                    swiping = true;
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    return true;
                }
                if (stretching && dy > 0) {
                    stretchHeader((int) dy / 2);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (stretching) {
                    stretchHeader(0);
                }
                if (swiping) {
                    swiping = false;
                    if (dx < 0 && menuCreator != null && touchPosition >= 0) {
                        setOpenPosition(touchPosition);
                    } else if (dx > 0) {
                        setOpenPosition(INVALID_POSITION);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /** A row: the adapter's view with its menu beside it, shown while the row's menu is open. */
    private static final class MenuRow extends LinearLayout {
        final View content;
        final LinearLayout menuView;

        MenuRow(Context context, View content, LinearLayout menuView) {
            super(context);
            this.content = content;
            this.menuView = menuView;
            ViewGroup.LayoutParams params = content.getLayoutParams();
            int height = params == null ? LayoutParams.WRAP_CONTENT : params.height;
            addView(content, new LayoutParams(0, height, 1f));
            addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
    }

    private final class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : null;
            View content = adapter.getView(position, row == null ? null : row.content, parent);
            if (row == null || row.content != content) {
                if (content.getParent() instanceof ViewGroup) {
                    ((ViewGroup) content.getParent()).removeView(content);
                }
                row = new MenuRow(getContext(), content, new LinearLayout(getContext()));
            }
            fillMenu(row.menuView, position);
            // The library slides the row's content aside to uncover a menu laid behind it; here
            // the open row's content narrows to make room for the menu beside it, with no
            // animation.
            row.menuView.setVisibility(position == openPosition ? VISIBLE : GONE);
            return row;
        }

        private void fillMenu(LinearLayout menuView, final int position) {
            menuView.removeAllViews();
            if (menuCreator == null || position != openPosition) {
                return;
            }
            final SwipeMenu menu = new SwipeMenu(getContext());
            menu.setViewType(adapter.getItemViewType(position));
            menuCreator.create(menu);
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                SwipeMenuItem item = menu.getMenuItem(i);
                TextView action = new TextView(getContext());
                action.setGravity(Gravity.CENTER);
                action.setText(item.getTitle());
                action.setTextColor(item.getTitleColor());
                if (item.getTitleSize() > 0) {
                    action.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                }
                action.setBackground(item.getBackground());
                action.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
                final int index = i;
                action.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onMenuItemClickListener == null
                                || !onMenuItemClickListener.onMenuItemClick(position, menu, index)) {
                            setOpenPosition(INVALID_POSITION);
                        }
                    }
                });
                menuView.addView(action, new LinearLayout.LayoutParams(item.getWidth(),
                        LinearLayout.LayoutParams.MATCH_PARENT));
            }
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
