package it.tellemex.dornero.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * Row made of maxItem pages, each itemWidth wide (the row content, then its action strip). On
 * release the row settles on the nearest page. A tap on the first page is reported to the
 * ExpandListener, which opens or closes the row's detail panel; a tap on another page scrolls
 * back to the first.
 */
public class CustomHorizontalScrollView extends HorizontalScrollView {

    /**
     * Row taps; a listener overrides the callback it needs.
     */
    public static abstract class ExpandListener {
        public void onExpandChanged(View view) {
        }

        public void onToggle(View view) {
        }
    }

    /**
     * Horizontal scrolling of the places bar, page by page.
     */
    public interface OnScrollListener {
        void scrollPlaces(int activityScrollX, int page);

        void setCurrentPlace(int page);
    }

    private ExpandListener listener;
    private int itemWidth;
    private int maxItem = 1;
    private GestureDetector gestureDetector;

    public CustomHorizontalScrollView(Context context) {
        this(context, null);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (getScrollX() > 0) {
                    smoothScrollTo(0, 0);
                } else if (listener != null) {
                    listener.onExpandChanged(CustomHorizontalScrollView.this);
                    listener.onToggle(CustomHorizontalScrollView.this);
                }
                return true;
            }
        });
    }

    public void setListener(ExpandListener listener) {
        this.listener = listener;
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    public void setMaxItem(int maxItem) {
        this.maxItem = maxItem;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        if (gestureDetector.onTouchEvent(ev)) {
            return true;
        }
        int action = ev.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && itemWidth > 0) {
            // Settle on the nearest page.
            int page = Math.round((float) getScrollX() / itemWidth);
            page = Math.max(0, Math.min(page, maxItem - 1));
            smoothScrollTo(page * itemWidth, 0);
            handled = true;
        }
        return handled;
    }
}
