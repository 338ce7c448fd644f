/*
 * Hosts the screen for creating or editing an automation rule: onCreate reads the devices, the
 * rule and the kit from the intent extras, and switches to edit mode when a rule was passed. It
 * then places a NewRuleFragment in the container. As the RuleView of a RulePresenter, it passes
 * saved rules to the presenter along with the kit number from the "kitExtra" extra. The step
 * field, set through setStep and showEmpty, decides what the toolbar home button does.
 * onBackPressed pops fragments and restores the title that matches the page left on screen.
 */
package it.tellemex.dornero.activities.iot;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import it.tellemex.dornero.activities.base.BaseActivity;
import it.tellemex.dornero.fragments.alyt.NewRuleFragment;
import it.tellemex.dornero.model.Kit;
import it.tellemex.dornero.model.iot.IoTDevice;
import it.tellemex.dornero.model.iot.Rule;
import it.tellemex.dornero.presenters.RulePresenter;
import it.telecomitalia.iotim.R;

import java.util.List;

public class NewRuleActivity extends BaseActivity implements RuleView {

    private RulePresenter presenter;
    private Kit kit;
    /**
     * Current page of the flow; it starts at 1 in onCreate and is read only by
     * onOptionsItemSelected.
     */
    private int step;
    private Rule rule;
    /**
     * Chooses between edit and new titles, and its inverse becomes the newRule flag when a save is
     * forced.
     */
    private boolean editMode;
    private List<? extends IoTDevice> devices;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_rule);
        step = 1;
        setTitleView(R.id.toolbar_title);
        presenter = new RulePresenter(this);

        if (getIntent() != null) {

            if (getIntent().getExtras() != null) {
                if (getIntent().getExtras().containsKey("current_devices")) {
                    devices = (List<? extends IoTDevice>) getIntent().getExtras().getSerializable("current_devices");
                }
                if (getIntent().getExtras().containsKey("current_rule")) {
                    rule = (Rule) getIntent().getSerializableExtra("current_rule");

                }
                kit = (Kit) getIntent().getSerializableExtra("security");
            }
        }
        // Edit mode depends only on whether a rule was found in the extras, so a missing extra
        // opens the creation flow.
        if (rule != null) {
            editMode = true;
            showTitle(getString(R.string.title_mod_rule));
        } else {
            editMode = false;
            showTitle(getString(R.string.title_new_rule));
        }
        setupToolbar();
        NewRuleFragment mNewRuleFragment = NewRuleFragment.newInstance(rule, devices, kit);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The fragment is added without addToBackStack, so it forms the base page and
        // onBackPressed falls through to the default handling once it is alone.
        transaction.add(R.id.container_new_rule, mNewRuleFragment, NewRuleFragment.class.getName());
        transaction.commit();
    }


    @Override
    public void onActionButtonSet() {
        if (actionButton != null) {
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }


    public void setStep(int step) {
        this.step = step;
    }

    @Override
    public void onRuleSaved(Rule rule, Boolean newRule) {
        // Keeps the latest rule so showTitle4 can resend it. The kit number defaults to -1 when
        // "kitExtra" is absent and is passed to the presenter as it is.
        this.rule = rule;
        int selectedKit = getIntent().getIntExtra("kitExtra", -1);
        presenter.saveRule(selectedKit, rule, newRule);
    }

    @Override
    public void showEmpty() {
        setStep(3);
        showTitle(getString(R.string.title_new_rule));
        setActionButtonDrawable(R.id.toolbar_button, getResources().getDrawable(R.drawable.close));
    }

    @Override
    public void setEnabled(Boolean enabled) {
        if (enabled) {
            showTitle(getString(R.string.mod_pref));
        } else {
            showTitle(getString(R.string.new_pref_rule));
        }
    }

    @Override
    public void showTitle4(String message) {
        // Choosing force marks the stored rule for forced creation and saves it again through
        // onRuleSaved, as new outside edit mode and as an update inside it. The cancel button has
        // a null listener and leaves the rule untouched.
        showAlert(getString(R.string.alert_error_title), message, getString(R.string.error_rule_cancel), null, getString(R.string.error_rule_force), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                rule.setForceCreation(true);
                onRuleSaved(rule, !editMode);
            }
        });
    }

    protected void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_arrow);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Steps 2 and 3 hide the toolbar action button before going back; any step outside
                // 1 to 3 closes the activity directly.
                switch (step) {
                    case 1:
                        NewRuleActivity.this.onBackPressed();
                        break;
                    case 2:
                        actionButton.setVisibility(View.GONE);
                        NewRuleActivity.this.onBackPressed();
                        break;
                    case 3:
                        actionButton.setVisibility(View.GONE);
                        NewRuleActivity.this.onBackPressed();
                        break;
                    default:
                        finish();
                        break;
                }
                handled = true;
                break;
        }
        return handled;
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        int backStackCount = fragmentManager.getBackStackEntryCount();
        // The count is read before popping, so a count of 1 means the pop returns to the base rule
        // page and the rule title comes back. With two or more entries, a preference page is still
        // below, so the preference title is shown.
        if (backStackCount > 0) {
            fragmentManager.popBackStack();
            if (backStackCount == 1) {
                showTitle((
                        editMode ?
                                getString(R.string.title_mod_rule) :
                                getString(R.string.title_new_rule)
                ));
            } else {
                showTitle((
                        editMode ?
                                getString(R.string.mod_pref) :
                                getString(R.string.new_pref_rule)
                ));
            }
        } else {
            super.onBackPressed();
        }
    }

}
