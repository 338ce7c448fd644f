package it.tellemex.dornero.widgets.tabarrow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * TabLayout that draws a small arrow at the bottom edge, centred under the selected tab. Tab,
 * OnTabSelectedListener, setupWithViewPager and the rest of the tab API are TabLayout's own.
 */
public class TabLayoutWithArrow extends TabLayout {

    private Paint arrowPaint;
    private Path arrowPath = new Path();
    private int arrowSize;

    public TabLayoutWithArrow(Context context) {
        this(context, null);
    }

    public TabLayoutWithArrow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabLayoutWithArrow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        arrowSize = (int) (8 * context.getResources().getDisplayMetrics().density);
        arrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arrowPaint.setColor(Color.WHITE);
        arrowPaint.setStyle(Paint.Style.FILL);
        // The arrow follows the selection, so the layout is redrawn whenever a tab is selected.
        addOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                invalidate();
            }

            @Override
            public void onTabUnselected(Tab tab) {
            }

            @Override
            public void onTabReselected(Tab tab) {
            }
        });
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int position = getSelectedTabPosition();
        Tab tab = position >= 0 ? getTabAt(position) : null;
        View tabView = tab != null ? tab.view : null;
        if (tabView == null || tabView.getWidth() == 0) {
            return;
        }
        // The tab strip is the only child; tab views are laid out inside it.
        View strip = getChildAt(0);
        float centerX = strip.getLeft() + tabView.getLeft() + tabView.getWidth() / 2f;
        float bottom = getHeight();
        arrowPath.reset();
        arrowPath.moveTo(centerX - arrowSize, bottom);
        arrowPath.lineTo(centerX, bottom - arrowSize);
        arrowPath.lineTo(centerX + arrowSize, bottom);
        arrowPath.close();
        canvas.drawPath(arrowPath, arrowPaint);
    }
}
