/*
 * Shows the installed app version next to the one the backend reports and says whether an update
 * exists. onCreate fills in the local version, starts AppBlockingPresenter behind a progress
 * dialog and then sets up the toolbar. The presenter answers through ServiceView: showTitle2 fills
 * in the backend fields and compares versions, while refresh only hides the progress.
 */
package it.tellemex.dornero.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import it.tellemex.dornero.IoTimApplication;
import it.tellemex.dornero.activities.base.BaseActivity;
import it.tellemex.dornero.activities.iot.ServiceView;
import it.tellemex.dornero.icons.Version;
import it.tellemex.dornero.presenter.AppBlockingPresenter;
import it.tellemex.dornero.presenter.SplashListener;
import it.telecomitalia.iotim.R;

public class VersioneActivity extends BaseActivity implements ServiceView {

    private TextView versionName;
    private TextView updateText;

    private SplashListener presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_versione);
        setTitleView(R.id.toolbar_title);
        showTitle(getString(R.string.versione));

        versionName = (TextView) findViewById(R.id.version_name);
        updateText = (TextView) findViewById(R.id.update);
        // The same literal serves as the local version in showTitle2, so the two must change
        // together.
        versionName.setText("1.1.0");

        presenter = new AppBlockingPresenter(this);
        showProgress(getString(R.string.operation_loading));
        presenter.onSplashReady();

        initToolbar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up button is consumed; any other item returns false so normal menu handling
        // continues.
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    protected void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // If the layout has no toolbar view,
        // the action bar is left unset.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_arrow);
        }
    }

    @Override
    public void showTitle2(String version) {
        hideProgress();
        // ConfigPresenter stored the backend's version before answering.
        ((TextView) findViewById(R.id.version_backend)).setText(IoTimApplication.getSharedPrefs().getString("versionBE", ""));
        // Only a comparison result of exactly 1 selects the new-update text; any other result,
        // including 0, shows the already-updated text.
        Version v1 = new Version(version);
        Version v2 = new Version("1.1.0");

        if (v1.compareVersions(v2) == 1) {
            updateText.setText(R.string.new_update);
        } else {
            updateText.setText(R.string.already_updated);
        }

    }

    @Override
    public void refresh() {
        hideProgress();
    }
}
