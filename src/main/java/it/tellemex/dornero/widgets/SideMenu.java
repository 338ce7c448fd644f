package it.tellemex.dornero.widgets;

import android.app.Activity;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Side menu placed behind the activity's screen. attachToActivity moves the activity's content
 * into this view, on top of the menu layouts; opening a menu shrinks the content towards the
 * opposite side so the menu shows beside it. A menu layout id of -1 means no menu on that side.
 * While a menu is open, a tap on the shrunk content closes it.
 */
public class SideMenu extends FrameLayout {

    public static final int DIRECTION_LEFT = 0;
    public static final int DIRECTION_RIGHT = 1;

    private static final int ANIMATION_DURATION = 250;

    private ViewGroup viewDecor;
    private View viewActivity;
    private View leftMenu;
    private View rightMenu;
    private View openedMenu;
    private float scaleValue = 0.5f;
    private boolean shadowVisible = true;
    private boolean use3D;
    private boolean opened;
    private List<Integer> disabledSwipeDirection = new ArrayList<>();
    private float downX;
    private float downY;

    public SideMenu(Activity activity, int leftLayout, int rightLayout) {
        super(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        if (leftLayout != -1) {
            leftMenu = inflater.inflate(leftLayout, this, false);
            leftMenu.setVisibility(View.GONE);
            addView(leftMenu);
        }
        if (rightLayout != -1) {
            rightMenu = inflater.inflate(rightLayout, this, false);
            rightMenu.setVisibility(View.GONE);
            addView(rightMenu);
        }
    }

    public void attachToActivity(Activity activity) {
        viewDecor = (ViewGroup) activity.getWindow().getDecorView();
        viewActivity = viewDecor.getChildAt(0);
        viewDecor.removeViewAt(0);
        addView(viewActivity);
        viewDecor.addView(this, 0);
    }

    public void setScaleValue(float scaleValue) {
        this.scaleValue = scaleValue;
    }

    public void setShadowVisible(boolean shadowVisible) {
        this.shadowVisible = shadowVisible;
    }

    public void setUse3D(boolean use3D) {
        this.use3D = use3D;
    }

    /**
     * A swipe towards a disabled direction no longer opens that menu; the menu still opens with
     * openMenu.
     */
    public void setSwipeDirectionDisable(int direction) {
        disabledSwipeDirection.add(direction);
    }

    public boolean isOpened() {
        return opened;
    }

    public void openMenu(int direction) {
        View menu = direction == DIRECTION_LEFT ? leftMenu : rightMenu;
        if (viewActivity == null || menu == null) {
            return;
        }
        if (openedMenu != null && openedMenu != menu) {
            openedMenu.setVisibility(View.GONE);
        }
        openedMenu = menu;
        opened = true;
        menu.setVisibility(View.VISIBLE);
        // Scaling around a point beyond the opposite edge moves the content away from the menu.
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        viewActivity.setPivotX(direction == DIRECTION_LEFT ? screenWidth * 1.5f : screenWidth * -0.5f);
        viewActivity.setPivotY(viewActivity.getHeight() * 0.5f);
        if (shadowVisible && Build.VERSION.SDK_INT >= 21) {
            viewActivity.setElevation(16 * getResources().getDisplayMetrics().density);
        }
        viewActivity.animate().cancel();
        viewActivity.animate()
                .scaleX(scaleValue)
                .scaleY(scaleValue)
                .rotationY(use3D ? (direction == DIRECTION_LEFT ? -10 : 10) : 0)
                .setDuration(ANIMATION_DURATION)
                .start();
    }

    public void closeMenu() {
        if (viewActivity == null) {
            return;
        }
        opened = false;
        final View menu = openedMenu;
        viewActivity.animate().cancel();
        viewActivity.animate()
                .scaleX(1f)
                .scaleY(1f)
                .rotationY(0)
                .setDuration(ANIMATION_DURATION)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (!opened && menu != null) {
                            menu.setVisibility(View.GONE);
                        }
                        if (!opened && Build.VERSION.SDK_INT >= 21) {
                            viewActivity.setElevation(0);
                        }
                    }
                })
                .start();
    }

    /**
     * Stops any running animation and lets go of the activity's views.
     */
    public void release() {
        if (viewActivity != null) {
            viewActivity.animate().cancel();
        }
        viewActivity = null;
        viewDecor = null;
        openedMenu = null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (viewActivity == null) {
            return super.dispatchTouchEvent(ev);
        }
        if (opened) {
            // The shrunk content takes no input; a tap on it closes the menu.
            if (isOnActivityView(ev.getX(), ev.getY())) {
                if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    closeMenu();
                }
                return true;
            }
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                float minDistance = 60 * getResources().getDisplayMetrics().density;
                if (Math.abs(dx) > minDistance && Math.abs(dx) > 2 * Math.abs(dy)) {
                    // Swiping left uncovers the right menu, swiping right the left one.
                    int direction = dx < 0 ? DIRECTION_RIGHT : DIRECTION_LEFT;
                    if (!disabledSwipeDirection.contains(direction)) {
                        openMenu(direction);
                    }
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isOnActivityView(float x, float y) {
        // Bounds of the content after scaling around its pivot.
        float pivotX = viewActivity.getLeft() + viewActivity.getPivotX();
        float pivotY = viewActivity.getTop() + viewActivity.getPivotY();
        float scaleX = viewActivity.getScaleX();
        float scaleY = viewActivity.getScaleY();
        float left = pivotX + (viewActivity.getLeft() - pivotX) * scaleX;
        float right = pivotX + (viewActivity.getRight() - pivotX) * scaleX;
        float top = pivotY + (viewActivity.getTop() - pivotY) * scaleY;
        float bottom = pivotY + (viewActivity.getBottom() - pivotY) * scaleY;
        return x >= left && x <= right && y >= top && y <= bottom;
    }
}
