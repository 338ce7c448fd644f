/*
 * Menu for choosing between creating a scenario and creating a rule. The chosen editor is started
 * for result, receiving the kit id and device data copied from this activity's own intent. When
 * the editor returns, two specific result codes are passed through unchanged to the caller, and
 * the menu closes whatever the outcome. Opening and closing use fade transitions, and from KitKat
 * the window may draw under the system bars.
 */
package it.tellemex.dornero.activities.iot;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import it.tellemex.dornero.activities.base.BaseActivity;
import it.telecomitalia.iotim.R;

public class ChoiceRuleScenarioActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_rule_scenario_choice);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}

		findViewById(R.id.btn_scenario).setOnClickListener(
				new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle extras = new Bundle();
                        extras.putInt("kitExtra", getIntent().getIntExtra("kitExtra", -1));
                        // The scenario editor also receives "rule_list"; the rule editor below
                        // does not.
                        extras.putSerializable("current_devices", getIntent().getExtras().getSerializable("current_devices"));
                        // "security" is copied only when present, so the editor can tell a missing
                        // value from a present one.
                        if(getIntent().hasExtra("security")){
                            extras.putSerializable("security",getIntent().getSerializableExtra("security"));
                        }
                        extras.putSerializable("rule_list",getIntent().getSerializableExtra("rule_list"));

                        launchActivityForResult(NewScenarioActivity.class, extras , 0);
                    }
				});

		findViewById(R.id.btn_rule).setOnClickListener(
				new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle extras = new Bundle();
                        extras.putInt("kitExtra", getIntent().getIntExtra("kitExtra", -1));
                        extras.putSerializable("current_devices", getIntent().getSerializableExtra("current_devices"));
                        if(getIntent().hasExtra("security")){
                            extras.putSerializable("security",getIntent().getSerializableExtra("security"));
                        }

                        launchActivityForResult(NewRuleActivity.class, extras,0 );
                    }
                });

		((ImageButton) findViewById(R.id.btn_close_menu)).setOnClickListener(
				new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass the result of the rule or scenario creation back to the caller
        if(resultCode == 89778){
            setResult(89778);
        }
        if(resultCode == 72984){
            setResult(72984);
        }

        // finish() runs for every returning result, so this menu never stays open after an editor
        // returns.
        finish();
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
	public void finish(){
		super.finish();
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
}
