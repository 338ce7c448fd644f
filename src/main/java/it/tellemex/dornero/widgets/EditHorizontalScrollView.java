package it.tellemex.dornero.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * Row that slides sideways to uncover its action buttons (delete, edit...). The row content is
 * itemWidth wide and the actions actionWidth; on release the row settles fully open or closed.
 * A tap on the content of a closed row is reported to the ActionListener; a tap on an open row
 * closes it. A long press is the row's long click.
 */
public class EditHorizontalScrollView extends HorizontalScrollView {

    public interface ActionListener {
        void onAction(View view);
    }

    private ActionListener listener;
    private int itemWidth;
    private int actionWidth;
    private GestureDetector gestureDetector;

    public EditHorizontalScrollView(Context context) {
        this(context, null);
    }

    public EditHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (getScrollX() > 0) {
                    smoothScrollTo(0, 0);
                } else if (listener != null && (itemWidth <= 0 || e.getX() < itemWidth)) {
                    listener.onAction(EditHorizontalScrollView.this);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // The row's long click (for a list row: the list's item long click).
                performLongClick();
            }
        });
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    public void setActionWidth(int actionWidth) {
        this.actionWidth = actionWidth;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        if (gestureDetector.onTouchEvent(ev)) {
            return true;
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Settle: past half the action area the row opens, otherwise it closes.
            smoothScrollTo(getScrollX() > actionWidth / 2 ? actionWidth : 0, 0);
            handled = true;
        }
        return handled;
    }
}
