/*
 * Builds a username and password login form and hands every interaction to an AccountPresenter,
 * which receives this fragment as its TimTagLoginView. Text changes, focus changes and the login
 * tap are all forwarded to the presenter. The view methods here let it toggle the field
 * indicators, the login button and the password visibility toggle. When openMainFragment is
 * called, the form is replaced by the device choice fragment in the hosting activity's container.
 */
package it.tellemex.dornero.fragments.alyt;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import it.common.android.util.ActivityUtils;
import it.tellemex.dornero.fragments.BaseFragment;
import it.tellemex.dornero.presenter2.AccountPresenter;
import it.tellemex.dornero.presenter2.SettingsView;
import it.telecomitalia.iotim.R;

public class TimTagLoginFragment extends BaseFragment implements TimTagLoginView {

    private EditText usernameField;
    private EditText passwordField;
    private Button loginButton;
    /**
     * Holds the presenter created in onCreateView; every form event is forwarded to it.
     */
    private SettingsView loginPresenter;
    private ImageView usernameIndicator;
    private ImageView passwordIndicator;
    private TextInputLayout passwordLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundleState) {
        View layout = inflater.inflate(R.layout.fragment_tim_tag_login, container, false);

        // Set up the login form.
        usernameField = layout.findViewById(R.id.login_input_username);
        passwordField = layout.findViewById(R.id.login_input_password);
        usernameIndicator = layout.findViewById(R.id.login_input_username_indicator);
        passwordIndicator = layout.findViewById(R.id.login_input_password_indicator);
        loginButton = layout.findViewById(R.id.login_btn_go_choice);
        passwordLayout = layout.findViewById(R.id.login_input_password_layout);

        // Must exist before any text or focus callback fires, since each of them calls it.
        loginPresenter = new AccountPresenter(this);

        usernameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit sends the full current username text, not just the changed part.
                loginPresenter.showTitle(editable.toString());
            }
        });

        passwordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Likewise, each edit sends the full password text, through showMessage.
                loginPresenter.showMessage(editable.toString());
            }
        });

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        // Dismisses any soft keyboard for both fields when the form is built.
        imm.hideSoftInputFromWindow(usernameField.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(passwordField.getWindowToken(), 0);

        usernameField.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean b) {
                // Username focus gained or lost is passed to setEditable, while password focus
                // below goes to setBusy.
                loginPresenter.setEditable(b);
            }
        });

        passwordField.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean b) {
                loginPresenter.setBusy(b);
            }
        });


        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Done hides the keyboard and consumes the action without submitting the form;
                // other actions return false for default handling.
                if (id == EditorInfo.IME_ACTION_DONE) {
                    ActivityUtils.hideKeyboard(passwordField, getActivity());
                    return true;
                }
                return false;
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitLogin();
            }
        });

        return layout;
    }

    /**
     * Reads both fields at tap time and hands them to the presenter through updateField, with no
     * local checks.
     */
    private void submitLogin() {
        String username = String.valueOf(usernameField.getText());
        String password = String.valueOf(passwordField.getText());
        loginPresenter.updateField(username, password);
    }

    @Override
    public void setUsernameIndicatorVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the indicator's space so the layout doesn't shift; the
        // login button below is handled the same way.
        usernameIndicator.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setPasswordIndicatorVisible(boolean visible) {
        passwordIndicator.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setLoginButtonVisible(boolean visible) {
        loginButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void openMainFragment() {
        // Skipped once detached. Replaces the form with TimTagDeviceChoiceFragment, passing null
        // and the intent's "kitExtra" int, or -1 when absent; "kitExtra" is the key
        // SecurityFragment uses for placeId. The replace isn't added to the back stack, so Back
        // doesn't return to the form.
        if (getActivity() != null) {
            android.support.v4.app.FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.container_tim_tag_fragment, TimTagDeviceChoiceFragment.newInstance(null, getActivity().getIntent().getIntExtra("kitExtra", -1)), TimTagDeviceChoiceFragment.class.getName());
            transaction.commit();
        }
    }

    @Override
    public void setPasswordToggleEnabled(Boolean isVisible) {
        passwordLayout.setPasswordVisibilityToggleEnabled(isVisible);
    }
}
