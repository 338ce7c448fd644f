/*
 * Inflates the manual kit-code layout and keeps the hosting activity as the host interface that
 * receives the submitted code. onViewCreated then finds the input, checkbox, terms label and
 * button and attaches their listeners. Both text edits and checkbox toggles call
 * updateAssociateButton, so the button's visibility is recomputed whichever of the two inputs
 * changes. A "serviceId" argument, when arguments exist, pre-fills the input.
 */
package it.tellemex.dornero.fragments;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import it.common.android.util.ActivityUtils;
import it.tellemex.dornero.IoTimApplication;
import it.tellemex.dornero.activities.KitAssociationActivity;
import it.tellemex.dornero.activities.view.FragmentHost;
import it.telecomitalia.iotim.R;

/**
 * Screen for typing a kit code by hand. The associate button shows only while the field is
 * non-empty and the terms box is ticked, and submitting passes the raw text to the host's showMessage.
 */
public class KitAssociationManualFragment extends Fragment {

    // Attributes
    // =============================================================================================

    private EditText kitCodeInput;

    private CheckBox tncCheckBox;

    private TextView tncLink;

    private Button associateButton;

    private FragmentHost associateKit;


    // Methods
    // =============================================================================================

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root view's layout_ attributes are not resolved
        // against the container.
        View v = inflater.inflate(R.layout.fragment_kitassociation_manual, null);
        // The cast throws ClassCastException unless the hosting activity is a
        // KitAssociationActivity; submitKitCode later relies on this field.
        associateKit = (KitAssociationActivity) getActivity();
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        kitCodeInput = (EditText) view.findViewById(R.id.kitassociation_input_kitcode);
        associateButton = (Button) view.findViewById(R.id.kitassociation_btn_associate);
        tncCheckBox = (CheckBox) view.findViewById(R.id.kitassociation_cb_tnc);
        tncLink = (TextView) view.findViewById(R.id.kitassociation_tnc_link);

        kitCodeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean rc = false;
                // Only the Done action is consumed; other actions return false, so the editor
                // applies its default handling for them.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    ActivityUtils.hideKeyboard(kitCodeInput, getActivity());
                    rc = true;
                }
                return rc;
            }
        });

        kitCodeInput.addTextChangedListener(
            new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}

                @Override
                public void afterTextChanged(Editable s) {
                    // This also fires for the programmatic setText below, so pre-filled text is
                    // evaluated straight away.
                    updateAssociateButton();
                }
            }
        );

        tncCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateAssociateButton();
            }
        });

        // The span's onClick does nothing; overriding updateDrawState only removes the default
        // underline from the linked part.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) { }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        String link = IoTimApplication.getContext().getString(R.string.kitassociation_tnc_link);
        SpannableString s = new SpannableString(link);
        // Both spans run from character index 8 to the end of the string, e.g. a 20-character
        // string gets characters 8 to 19 bold and clickable; a string shorter than 8 characters
        // makes setSpan throw.
        s.setSpan(new StyleSpan(Typeface.BOLD), 8, link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(clickableSpan, 8, link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The movement method is what lets the ClickableSpan receive touches; the transparent
        // highlight hides the tint drawn while it is pressed.
        tncLink.setMovementMethod(LinkMovementMethod.getInstance());
        tncLink.setHighlightColor(Color.TRANSPARENT);
        tncLink.setText(s);

        associateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KitAssociationManualFragment.this.submitKitCode();
            }
        });

        if(getArguments() != null) {
            String aux = getArguments().getString("serviceId");
            // A missing key gives null, which an EditText shows as empty text.
            kitCodeInput.setText(aux);
            // Puts the caret after the pre-filled text.
            kitCodeInput.setSelection(kitCodeInput.getText().length());
        }
    }

    /**
     * The code's length and the terms checkbox decide visibility. INVISIBLE, not GONE, keeps the
     * button's layout space so the screen does not shift.
     */
    private void updateAssociateButton() {
        if(
            kitCodeInput.getText().length() > 0 && tncCheckBox.isChecked()
        ) {
            associateButton.setVisibility(View.VISIBLE);
        }
        else {
            associateButton.setVisibility(View.INVISIBLE);
        }
    }

    private void submitKitCode() {
        String s = kitCodeInput.getText().toString();
        // The text goes to the host exactly as typed, without trimming or checks.
        associateKit.showMessage(s);
    }
}
