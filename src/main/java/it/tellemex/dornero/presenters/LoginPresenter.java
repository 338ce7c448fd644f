/*
 * Validates the login form and submits email-style credentials, turning the server's reply into
 * LoginListener callbacks. The view reports each field through checkUsername and checkPassword,
 * which record whether it is non-empty, and reads isFormFilled. submitCredentials checks the first
 * argument against an email pattern. It then either queues a TIMTagLoginRequest with this
 * presenter as both listeners or reports an error at once. Volley later calls onResponse or
 * onErrorResponse, which map result codes and error kinds to onTagAuthorized, onSessionExpired or
 * onError.
 */
package it.tellemex.dornero.presenters;

import com.android.volley.NoConnectionError;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;

import it.tellemex.dornero.IoTimApplication;
import it.telecomitalia.iotim.R;
import it.tellemex.dornero.icons.Logger;
import it.tellemex.dornero.networking.request.iot.TIMTagLoginRequest;
import it.tellemex.dornero.networking.response.base.BaseResponse;
import it.tellemex.dornero.networking.response.iot.TIMTagLoginResponse;

public class LoginPresenter implements Listener, ErrorListener {
    private static final String TAG = LoginPresenter.class.getName();

    private LoginListener listener;

    /**
     * Both flags start false and change only through the check methods, so isFormFilled reflects
     * the most recent value passed for each field.
     */
    private boolean usernameFilled;
    private boolean passwordFilled;

    public LoginPresenter(LoginListener listener) {
        this.listener = listener;

        usernameFilled = false;
        passwordFilled = false;
    }

    /**
     * The argument must not be null. An empty string sets the flag false, and any other string,
     * even all spaces, sets it true.
     */
    public boolean checkUsername(String username) {
        usernameFilled = username.length() != 0;
        return usernameFilled;
    }

    public boolean checkPassword(String password) {
        passwordFilled = password.length() != 0;
        return passwordFilled;
    }

    public boolean isFormFilled() {
        return usernameFilled && passwordFilled;
    }

    public void submitCredentials(String tokenInput, String codeInput) {
        String PATTERN = "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}";

        if(tokenInput.matches(PATTERN)) {

            IoTimApplication.getNetworkManager().addToRequestQueue(new TIMTagLoginRequest(tokenInput, codeInput, this, this), TIMTagLoginResponse.class.getName());
        } else {
            showError(IoTimApplication.getContext().getString(R.string.login_error_email_not_valid));
        }

    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Logger.logInfo(TAG, "onErrorResponse() " + error.getLocalizedMessage());

        if (error instanceof NoConnectionError) {
            showError(IoTimApplication.getContext().getString(R.string.generic_no_connection));
        } else {
            showError(IoTimApplication.getContext().getString(R.string.alert_generic_error_message));
        }
    }

    @Override
    public void onResponse(Object jsonObject) {
        handleResponse((BaseResponse) jsonObject);
    }

    public void handleResponse(BaseResponse response) {
        Logger.logInfo(TAG, "onResponse() \n" + response.toString());

        // Code 0 with a CHECK_TIM_TAG_AUTH type authorizes, and code 0 with any other type
        // triggers no callback. Code 6 reports an expired session, and other codes pass the
        // server's message to onError.
        switch (response.getResult().getCode()) {
            case 0:
                switch (response.getType()) {
                    case CHECK_TIM_TAG_AUTH:
                        listener.onTagAuthorized();
                        break;
                }
                break;
            case 6:
                listener.onSessionExpired();
                break;
            default:
                showError(response.getResult().getMessage());
        }
    }

    private void showError(String message) {
        listener.onError(message);
    }

    public interface LoginListener {
        void onTagAuthorized();

        void onError(String message);

        void onSessionExpired();
    }
}
