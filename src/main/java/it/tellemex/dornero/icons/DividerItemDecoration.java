/*
 * Draws a divider drawable beneath each child of a RecyclerView, on the canvas behind the items.
 * The drawable is loaded once from a resource in the constructor and reused with new bounds for
 * every child on each draw pass.
 */
package it.tellemex.dornero.icons;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import it.telecomitalia.iotim.R;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

	private Drawable divider;
	
	public DividerItemDecoration(Context context) {
        divider = context.getResources().getDrawable(R.drawable.line_divider);
    }
	
	@Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        // Only the children currently attached to the RecyclerView are visited, so dividers follow
        // the on-screen rows, and each of them, the last included, gets one.
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + divider.getIntrinsicHeight();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
}
