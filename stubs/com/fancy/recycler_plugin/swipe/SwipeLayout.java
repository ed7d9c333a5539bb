/**
 * Stand-in for ListRecyclerPlugin's SwipeLayout (com.fancy.recycler_plugin; library not served by
 * any registry): a FrameLayout row whose first child is the content and whose second child is a
 * menu laid out just past its right edge; a horizontal swipe to the left reveals the menu.
 */
package com.fancy.recycler_plugin.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeLayout extends FrameLayout {
    private final int touchSlop;
    private float downX;
    private float downY;
    private int downScroll;
    private boolean dragging;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View menu = getMenu();
        if (menu != null) {
            int x = right - left;
            menu.layout(x, menu.getTop(), x + menu.getMeasuredWidth(), menu.getBottom());
        }
        if (getScrollX() > menuWidth()) {
            scrollTo(menuWidth(), 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                checkDragStart(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                checkDragStart(ev);
                if (dragging) {
                    int x = downScroll - (int) (ev.getX() - downX);
                    scrollTo(Math.max(0, Math.min(menuWidth(), x)), 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Settles open past half the menu's width, closed otherwise.
                    if (getScrollX() > menuWidth() / 2) {
                        open();
                    } else {
                        close();
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    /** Shows the whole menu. */
    public void open() {
        scrollTo(menuWidth(), 0);
    }

    /** Hides the menu. */
    public void close() {
        scrollTo(0, 0);
    }

    public boolean isOpen() {
        return getScrollX() > 0;
    }

    private void startTouch(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        downScroll = getScrollX();
        dragging = false;
    }

    private void checkDragStart(MotionEvent ev) {
        if (dragging || getMenu() == null) {
            return;
        }
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
            dragging = true;
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    private View getMenu() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private int menuWidth() {
        View menu = getMenu();
        return menu != null ? menu.getWidth() : 0;
    }
}
