/*
 * Shows a single text field and, when the keyboard's done action fires, hides the keyboard and
 * then either shows a long toast saying the field can't be empty or passes the typed text to the
 * hosting activity's showMessage. The host is captured in onAttach by a cast, so the activity must
 * implement MainView or that cast throws ClassCastException.
 */
package it.tellemex.dornero.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import it.tellemex.dornero.activities.view.MainView;
import it.common.android.util.ActivityUtils;
import it.telecomitalia.iotim.R;

public class AddCameraIdFragment extends BaseFragment {

    private MainView host;
    private EditText addressInput;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        host = (MainView) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_addcamid, container, false);

        addressInput = (EditText) view.findViewById(R.id.camAddress);

        addressInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the done action is consumed; returning false for every other action leaves
                // it to the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    ActivityUtils.hideKeyboard(addressInput, getActivity());
                    String text = addressInput.getText().toString();
                    // Any non-empty text, even only spaces, is passed on; only a zero-length
                    // string shows the toast.
                    if (text.length() == 0) {
                        Toast.makeText(getContext(), "Il campo non pu\u00f2 essere vuoto", Toast.LENGTH_LONG).show();
                    } else {
                        host.showMessage(text);
                    }

                    handled = true;
                }
                return handled;
            }
        });

        return view;
    }

}
