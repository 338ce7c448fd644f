/*
 * Adds a toolbar to the base screen setup. Subclasses call setupToolbar once their layout is in
 * place; it installs the toolbar as the action bar with an up arrow and the app icon instead of a
 * title text, and on screens with a toolbar the home arrow finishes the screen.
 */
package it.tellemex.dornero.activities.base;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import it.telecomitalia.iotim.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public abstract class ToolbarActivity extends BaseActivity {

    private Toolbar toolbar;

    /**
     * Does nothing when the layout has no toolbar. The toolbar id comes from the
     * app's R, as are the icon ids.
     */
    protected void setupToolbar() {
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            setIconResource(it.telecomitalia.iotim.R.id.toolbar_icon,
                    it.telecomitalia.iotim.R.drawable.ic_tim_sec_big);
            // Below Lollipop the up arrow is drawn with a menu drawable instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                // reiplementazione del menu tramite action bar
                getSupportActionBar().setHomeAsUpIndicator(it.telecomitalia.iotim.R.drawable.ic_menu);
            }

        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue;

        // Only the home item is handled: it finishes the screen and returns true; any other item
        // returns false so other handlers can take it.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                retValue = true;
                break;

            default:
                retValue = false;
        }

        return retValue;
    }
}
