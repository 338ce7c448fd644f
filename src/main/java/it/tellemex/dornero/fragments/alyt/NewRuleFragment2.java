/*
 * Shows the last step of creating or editing a rule: a name field, a push-notification switch and
 * ten icon buttons, of which one at a time is highlighted as the chosen icon. The rule arrives as
 * JSON in the fragment arguments and is parsed in onAttach. In edit mode its fields prefill the
 * screen in onCreateView. Each icon button writes its index into the shared icon field, and the
 * create button reads that field together with the name. On a valid submit the same rule object is
 * updated in place and handed to the host activity, which must implement RuleView and extend
 * BaseActivity.
 */
package it.tellemex.dornero.fragments.alyt;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Switch;

import com.google.gson.Gson;

import it.tellemex.dornero.activities.base.BaseActivity;
import it.tellemex.dornero.activities.iot.RuleView;
import it.tellemex.dornero.fragments.BaseFragment;
import it.tellemex.dornero.model.iot.Rule;
import it.telecomitalia.iotim.R;

public class NewRuleFragment2 extends BaseFragment {

    /**
     * Host activity cast in onAttach; it receives the saved rule and any validation alerts.
     */
    private RuleView ruleView;
    /**
     * Rule parsed from the argument JSON; it is edited in place and passed back on save.
     */
    private Rule rule;
    /**
     * Kept as a field so the create button can read its checked state at save time.
     */
    private Switch pushSwitch;
    /**
     * True when editing an existing rule: the name is prefilled, the button is relabelled as save,
     * and onRuleSaved receives false instead of true.
     */
    private boolean editMode;
    /**
     * Index of the chosen icon, 0 to 9 once a button is pressed; the starting 12 is outside that
     * range, so in create mode saving is refused until an icon is picked.
     */
    int icon = 12;

    /**
     * Stores the rule JSON under mod_rule and the edit flag under mod. When editRule is null no
     * arguments are set at all, so the edit flag is dropped too and onAttach leaves rule null and
     * editMode false.
     */
    public static NewRuleFragment2 newInstance(String editRule, boolean edit) {

        NewRuleFragment2 f = new NewRuleFragment2();

        if(editRule != null) {

            Bundle args = new Bundle();

            args.putString("mod_rule",editRule);
            args.putBoolean("mod",edit);

            f.setArguments(args);

        }

        return f;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        Bundle args = getArguments();

        if(args != null) {

            // The whole rule is rebuilt from JSON here, on every attach, so the screen always
            // starts from the argument values.
            rule = new Gson().fromJson(args.getString("mod_rule"), Rule.class);
            editMode = args.getBoolean("mod");

        }

        // The host activity must implement RuleView; any other host throws ClassCastException
        // here, before the view is built.
        ruleView = (RuleView) getActivity();
        // Called on every attach, before onCreateView builds this fragment's view.
        ruleView.showEmpty();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_last_step_new_rule,container,false);

        // Single-line with a Done action, so the name stays on one line and the keyboard shows a
        // Done key instead of a newline key.
        final EditText editText = (EditText) fragmentView.findViewById(R.id.txt_name_rule);
        editText.setSingleLine();
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);

        final Button createButton = (Button) fragmentView.findViewById(R.id.btn_create_rule);

        // The ten icon buttons map in order to icon indexes 0 to 9: imageRule1 is index 0,
        // imageRule10 is index 9.
        final ImageButton r1 = (ImageButton) fragmentView.findViewById(R.id.imageRule1);
        final ImageButton r2 = (ImageButton) fragmentView.findViewById(R.id.imageRule2);
        final ImageButton r3 = (ImageButton) fragmentView.findViewById(R.id.imageRule3);
        final ImageButton r4 = (ImageButton) fragmentView.findViewById(R.id.imageRule4);
        final ImageButton r5 = (ImageButton) fragmentView.findViewById(R.id.imageRule5);
        final ImageButton r6 = (ImageButton) fragmentView.findViewById(R.id.imageRule6);
        final ImageButton r7 = (ImageButton) fragmentView.findViewById(R.id.imageRule7);
        final ImageButton r8 = (ImageButton) fragmentView.findViewById(R.id.imageRule8);
        final ImageButton r9 = (ImageButton) fragmentView.findViewById(R.id.imageRule9);
        final ImageButton r10 = (ImageButton) fragmentView.findViewById(R.id.imageRule10);

        pushSwitch = (Switch) fragmentView.findViewById(R.id.ruleSwitch);
        // Reads rule unconditionally, so rule must already be set from the arguments when the view
        // is created. The switch starts from the stored push flag in both modes.
        pushSwitch.setChecked(rule.isSendPush());

        if (editMode) {

            // Name and button label are prefilled only in edit mode; in create mode the field
            // starts empty and the layout's own label is kept.
            editText.setText(rule.getName());
            createButton.setText(R.string.save);
            // Copying the stored icon lets a save without touching any button keep the rule's
            // current icon.
            icon = rule.getIcon();

            // Out-of-range stored values fall back to 0, so a rule stored with icon 12 reopens
            // with icon 0 and passes the icon < 10 check on save.
            if (icon > 9) {

                icon = 0;

            }

            // The highlight reads the stored value, not the clamped icon, so a stored 12 matches
            // no case and no button is green even though icon is 0.
            switch (rule.getIcon()) {

                case 0:

                    r1.setBackgroundColor(getResources().getColor(R.color.iotim_green));

                    break;

                case 1:

                    r2.setBackgroundColor(getResources().getColor(R.color.iotim_green));

                    break;

                case 2:

                    r3.setBackgroundColor(getResources().getColor(R.color.iotim_green));

                    break;

                case 3:

                    r4.setBackgroundColor(getResources().getColor(R.color.iotim_green));

                    break;

                case 4:

                    r5.setBackgroundColor(getResources().getColor(R.color.iotim_green));

                    break;

                case 5:

                    r6.setBackgroundColor(getResources().getColor(R.color.iotim_green));

                    break;

                case 6:

                    r7.setBackgroundColor(getResources().getColor(R.color.iotim_green));

                    break;

                case 7:

                    r8.setBackgroundColor(getResources().getColor(R.color.iotim_green));

                    break;

                case 8:

                    r9.setBackgroundColor(getResources().getColor(R.color.iotim_green));

                    break;

                case 9:

                    r10.setBackgroundColor(getResources().getColor(R.color.iotim_green));

                    break;

            }

        }

        // Each button's listener sets all ten backgrounds: itself green, the other nine azure.
        // Exactly one button is therefore green after any press, whatever was green before, and
        // the listener records its own index, here 0.
        r1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                r1.setBackgroundColor(getResources().getColor(R.color.iotim_green));
                r2.setBackgroundColor(getResources().getColor(R.color.azure_item));
                r3.setBackgroundColor(getResources().getColor(R.color.azure_item));
                r4.setBackgroundColor(getResources().getColor(R.color.azure_item));
                r5.setBackgroundColor(getResources().getColor(R.color.azure_item));
                r6.setBackgroundColor(getResources().getColor(R.color.azure_item));
                r7.setBackgroundColor(getResources().getColor(R.color.azure_item));
                r8.setBackgroundColor(getResources().getColor(R.color.azure_item));
                r9.setBackgroundColor(getResources().getColor(R.color.azure_item));
                r10.setBackgroundColor(getResources().getColor(R.color.azure_item));

                // Only the field changes here; the rule itself gets the index when the create
                // button is pressed.
                icon = 0;

            }
        });

        // Same pattern as the first button, recording index 1.
        r2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                r2.setBackgroundColor(getResources().getColor(R.color.iotim_green));
                r1.setBackgroundColor(getResources().getColor(R.color.azure_item));
                r3.setBackgroundColor(getResources().getColor(R.color.azure_item));
                r4.setBackgroundColor(getResources().getColor(R.color.azure_item));
                r5.setBackgroundColor(getResources().getColor(R.color.azure_item));
                r6.setBackgroundColor(getResources().getColor(R.color.azure_item));
                r7.setBackgroundColor(getResources().getColor(R.color.azure_item));
                r8.setBackgroundColor(getResources().getColor(R.color.azure_item));
                r9.setBackgroundColor(getResources().getColor(R.color.azure_item));
                r10.setBackgroundColor(getResources().getColor(R.color.azure_item));

                icon = 1;

            }
        });

        r3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                r3.setBackgroundColor(getResources().getColor(R.color.iotim_green));
                r2.setBackgroundColor(getResources().getColor(R.color.azure_item));
                r1.setBackgroundColor(getResources().getColor(R.color.azure_item));
                r4.setBackgroundColor(getResources().getColor(R.color.azure_item));
                r5.setBackgroundColor(getResources().getColor(R.color.azure_item));
                r6.setBackgroundColor(getResources().getColor(R.color.azure_item));
                r7.setBackgroundColor(getResources().getColor(R.color.azure_item));
                r8.setBackgroundColor(getResources().getColor(R.color.azure_item));
                r9.setBackgroundColor(getResources().getColor(R.color.azure_item));
                r10.setBackgroundColor(getResources().getColor(R.color.azure_item));

                icon = 2;

            }
        });

        r4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                r4.setBackgroundColor(getResources().getColor(R.color.iotim_green));
                r2.setBackgroundColor(getResources().getColor(R.color.azure_item));
                r3.setBackgroundColor(getResources().getColor(R.color.azure_item));
                r1.setBackgroundColor(getResources().getColor(R.color.azure_item));
                r5.setBackgroundColor(getResources().getColor(R.color.azure_item));
                r6.setBackgroundColor(getResources().getColor(R.color.azure_item));
                r7.setBackgroundColor(getResources().getColor(R.color.azure_item));
                r8.setBackgroundColor(getResources().getColor(R.color.azure_item));
                r9.setBackgroundColor(getResources().getColor(R.color.azure_item));
                r10.setBackgroundColor(getResources().getColor(R.color.azure_item));

                icon = 3;

            }
        });

        r5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                r5.setBackgroundColor(getResources().getColor(R.color.iotim_green));
                r2.setBackgroundColor(getResources().getColor(R.color.azure_item));
                r3.setBackgroundColor(getResources().getColor(R.color.azure_item));
                r4.setBackgroundColor(getResources().getColor(R.color.azure_item));
                r1.setBackgroundColor(getResources().getColor(R.color.azure_item));
                r6.setBackgroundColor(getResources().getColor(R.color.azure_item));
                r7.setBackgroundColor(getResources().getColor(R.color.azure_item));
                r8.setBackgroundColor(getResources().getColor(R.color.azure_item));
                r9.setBackgroundColor(getResources().getColor(R.color.azure_item));
                r10.setBackgroundColor(getResources().getColor(R.color.azure_item));

                icon = 4;

            }
        });

        r6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                r6.setBackgroundColor(getResources().getColor(R.color.iotim_green));
                r2.setBackgroundColor(getResources().getColor(R.color.azure_item));
                r3.setBackgroundColor(getResources().getColor(R.color.azure_item));
                r4.setBackgroundColor(getResources().getColor(R.color.azure_item));
                r1.setBackgroundColor(getResources().getColor(R.color.azure_item));
                r5.setBackgroundColor(getResources().getColor(R.color.azure_item));
                r7.setBackgroundColor(getResources().getColor(R.color.azure_item));
                r8.setBackgroundColor(getResources().getColor(R.color.azure_item));
                r9.setBackgroundColor(getResources().getColor(R.color.azure_item));
                r10.setBackgroundColor(getResources().getColor(R.color.azure_item));

                icon = 5;

            }
        });

        r7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                r7.setBackgroundColor(getResources().getColor(R.color.iotim_green));
                r2.setBackgroundColor(getResources().getColor(R.color.azure_item));
                r3.setBackgroundColor(getResources().getColor(R.color.azure_item));
                r4.setBackgroundColor(getResources().getColor(R.color.azure_item));
                r1.setBackgroundColor(getResources().getColor(R.color.azure_item));
                r6.setBackgroundColor(getResources().getColor(R.color.azure_item));
                r5.setBackgroundColor(getResources().getColor(R.color.azure_item));
                r8.setBackgroundColor(getResources().getColor(R.color.azure_item));
                r9.setBackgroundColor(getResources().getColor(R.color.azure_item));
                r10.setBackgroundColor(getResources().getColor(R.color.azure_item));

                icon = 6;

            }
        });

        r8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                r8.setBackgroundColor(getResources().getColor(R.color.iotim_green));
                r2.setBackgroundColor(getResources().getColor(R.color.azure_item));
                r3.setBackgroundColor(getResources().getColor(R.color.azure_item));
                r4.setBackgroundColor(getResources().getColor(R.color.azure_item));
                r1.setBackgroundColor(getResources().getColor(R.color.azure_item));
                r6.setBackgroundColor(getResources().getColor(R.color.azure_item));
                r5.setBackgroundColor(getResources().getColor(R.color.azure_item));
                r7.setBackgroundColor(getResources().getColor(R.color.azure_item));
                r9.setBackgroundColor(getResources().getColor(R.color.azure_item));
                r10.setBackgroundColor(getResources().getColor(R.color.azure_item));

                icon = 7;

            }
        });

        r9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                r9.setBackgroundColor(getResources().getColor(R.color.iotim_green));
                r2.setBackgroundColor(getResources().getColor(R.color.azure_item));
                r3.setBackgroundColor(getResources().getColor(R.color.azure_item));
                r4.setBackgroundColor(getResources().getColor(R.color.azure_item));
                r1.setBackgroundColor(getResources().getColor(R.color.azure_item));
                r6.setBackgroundColor(getResources().getColor(R.color.azure_item));
                r5.setBackgroundColor(getResources().getColor(R.color.azure_item));
                r7.setBackgroundColor(getResources().getColor(R.color.azure_item));
                r8.setBackgroundColor(getResources().getColor(R.color.azure_item));
                r10.setBackgroundColor(getResources().getColor(R.color.azure_item));

                icon = 8;

            }
        });

        // Last button, recording the highest valid index, 9.
        r10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                r10.setBackgroundColor(getResources().getColor(R.color.iotim_green));
                r2.setBackgroundColor(getResources().getColor(R.color.azure_item));
                r3.setBackgroundColor(getResources().getColor(R.color.azure_item));
                r4.setBackgroundColor(getResources().getColor(R.color.azure_item));
                r1.setBackgroundColor(getResources().getColor(R.color.azure_item));
                r6.setBackgroundColor(getResources().getColor(R.color.azure_item));
                r5.setBackgroundColor(getResources().getColor(R.color.azure_item));
                r7.setBackgroundColor(getResources().getColor(R.color.azure_item));
                r8.setBackgroundColor(getResources().getColor(R.color.azure_item));
                r9.setBackgroundColor(getResources().getColor(R.color.azure_item));

                icon = 9;

            }
        });

        // The host must also extend BaseActivity; the title string depends on editMode.
        BaseActivity activity = (BaseActivity) getActivity();
        activity.showTitle(getString(editMode ? R.string.title_mod_rule : R.string.title_new_rule));

        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Saves only when an icon index is set, the name is non-empty and the name is at
                // most 20 characters. For example, icon 3 with the name Night saves. Icon 12 with
                // Night fails the first test, is not over 20 characters, and falls through to the
                // generic error.
                if (icon < 10 && !TextUtils.isEmpty(editText.getText()) && editText.length() <= 20) {

                    // Writes into the same rule object parsed in onAttach; every save marks the
                    // rule active, whatever its earlier state.
                    rule.setName(editText.getText().toString());
                    rule.setIcon(icon);
                    rule.setActive(true);
                    // The push flag comes from the switch at save time, which started from the
                    // rule's stored value.
                    rule.setSendPush(pushSwitch.isChecked());
                    // The second argument is true for a new rule and false when editing.
                    ruleView.onRuleSaved(rule, !editMode);

                } else if(editText.length() > 20) {

                    // A name over 20 characters gets its own message even when no icon was chosen,
                    // because this test comes before the generic one; a 25-character name with
                    // icon 12 lands here.
                    ruleView.showAlert(getString(R.string.alert_error_title), getString(R.string.alert_error_create_name_long), null, null, getString(R.string.alert_btn_ok), null);

                } else {

                    // Reached for an empty name, or for icon still at 12 with a name of 20
                    // characters or fewer.
                    ruleView.showAlert(getString(R.string.alert_error_title), getString(R.string.alert_error_create_rule), null, null, getString(R.string.alert_btn_ok), null);

                }

            }
        });
        return fragmentView;
    }

}
