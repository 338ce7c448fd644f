/*
 * Drives a kit-association and line-joining flow for a KitDetailsView using two request styles:
 * queued Volley requests whose replies come back through handleResponse, and a background
 * HttpsURLConnection lookup. A headers request comes first; its reply is kept in timentData and
 * immediately starts CliLookupTask, whose result reaches the view through handleCliResult. The
 * POST and DELETE join calls build their headers from that stored timentData, so they need a
 * headers reply to have arrived. When neither the caller nor timentData has a token, they fetch
 * one first and call themselves again with it.
 */
package it.tellemex.dornero.api;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.iid.InstanceID;
import com.google.gson.Gson;

import it.tellemex.dornero.IoTimApplication;
import it.telecomitalia.iotim.R;
import it.tellemex.dornero.streaming.callbacks.KitDetailsView;
import it.tellemex.dornero.config.SessionStore;
import it.tellemex.dornero.icons.Logger;
import it.tellemex.dornero.model.Kit;
import it.tellemex.dornero.model.TokenData;
import it.tellemex.dornero.model.iot.TIMError;
import it.tellemex.dornero.model.iot.TimentData;
import it.tellemex.dornero.networking.request.GetTimentHeadersRequest;
import it.tellemex.dornero.networking.request.GetTokenRequest;
import it.tellemex.dornero.networking.request.KitAssociationRequest;
import it.tellemex.dornero.networking.request.base.BaseTimRequest;
import it.tellemex.dornero.networking.request.iot.CheckCliRequest;
import it.tellemex.dornero.networking.response.CheckCliData;
import it.tellemex.dornero.networking.response.CheckCliResponse;
import it.tellemex.dornero.networking.response.GetKitDetailsData;
import it.tellemex.dornero.networking.response.base.BaseResponse;
import it.tellemex.dornero.networking.response.base.BaseTimResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class TimentController implements Response.Listener, Response.ErrorListener {
    private static final String tag = TimentController.class.getName();
    private KitDetailsView view;
    /**
     * Set only by startCliLookup from a headers reply; buildHeaders and the token checks read it,
     * so it stays null until requestTimentHeaders has succeeded.
     */
    private TimentData timentData;
    /**
     * Carries the address across the asynchronous token fetch so the retried joinTimentCall uses
     * it; a second join started before the token arrives replaces it.
     */
    private String pendingAddress;

    @Override
    public void onResponse(Object response) {
        handleResponse((BaseResponse) response);
    }

    public TimentController(KitDetailsView view) {
        this.view = view;
    }

    public void requestKitAssociation(String address, int id, String cli) {
        KitAssociationRequest request = new KitAssociationRequest(address, cli, id, true, this, this);
        IoTimApplication.getNetworkManager().addToRequestQueue(request, KitAssociationRequest.class.getName(), 90000);
        Logger.logInfo(tag, new String(request.getBody()));
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Shared by every queued request that passes this controller as error listener, token
        // fetches included; the two join requests use their own listeners instead.
        error.printStackTrace();
        if (error instanceof NoConnectionError) {
            view.showDetailsError(IoTimApplication.getContext().getString(R.string.generic_no_connection));
        } else {
            view.showDetailsError(IoTimApplication.getContext().getString(R.string.alert_generic_error_message));
        }
    }

    private void handleKitDetails(GetKitDetailsData data) {
        Kit kit = data.getKit();
        if (kit != null) {
            // The kit code becomes the session refresh token, the same value KitController reads
            // when it builds its requests.
            SessionStore.setRefreshToken(kit.getCode());
            view.showKitDevices(data.getDevices(), kit);
        } else {
            view.showDetailsError(IoTimApplication.getContext().getString(R.string.alert_generic_error_message));
        }
    }

    public void handleResponse(BaseResponse response) {
        Logger.logInfo(tag, "onResponse: " + response);
        // Code 0 dispatches on the response type, code 6 only hides the details, and any other
        // code shows the server's result message.
        switch (response.getResult().getCode()) {
            case 0:
                switch (response.getType()) {
                    case GET_TIMENT_HEADERS:
                        // A headers reply does not reach the view; it is stored and starts the
                        // background line lookup.
                        startCliLookup((TimentData) response.getData());
                        break;
                    case CHECK_CLI:
                        handleCheckCli((CheckCliData) response.getData());
                        break;
                    case GET_KIT_DETAILS:
                        handleKitDetails((GetKitDetailsData) response.getData());
                        break;
                    default:
                        break;
                }
                break;
            case 6:
                view.hideDetails();
                break;
            default:
                view.showDetailsError(response.getResult().getMessage());
        }
    }

    private void handleCheckCli(CheckCliData data) {
        // The CHECK_CLI reply's list goes straight to the view without filtering.
        view.showObjects(data.getClis());
    }

    private void startCliLookup(TimentData data) {
        timentData = data;
        CliLookupTask lookupTask = new CliLookupTask(this, data);
        lookupTask.execute();
    }

    /**
     * Builds the header set for both join calls from the stored TimentData plus this device's
     * instance id, manufacturer, model and OS release. A new map is returned on each call, so
     * callers can add X-Authorization and other entries without affecting later requests.
     */
    private static Map<String, String> buildHeaders(TimentData data) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Basic " + data.getAuthorization());
        headers.put("X-Tx-Id", data.getTxId());
        headers.put("X-Service-Id", data.getServiceId());
        headers.put("X-Channel-Id", "APPLICATION");

        String instanceId = InstanceID.getInstance(IoTimApplication.getContext()).getId();
        String androidBrand = Build.MANUFACTURER;
        String androidModel = Build.MODEL;
        String androidVersion = Build.VERSION.RELEASE;
        headers.put("X-App-Instance-Id", instanceId);
        headers.put("X-Device-Brand", androidBrand);
        headers.put("X-Device-Model", androidModel);
        headers.put("X-Device-Os-Name", "Android");
        headers.put("X-Device-Os-Version", androidVersion);

        return headers;
    }

    /**
     * Starts the flow: its reply sets timentData and launches the lookup, and it must have
     * succeeded before either join call is made.
     */
    public void requestTimentHeaders() {
        GetTimentHeadersRequest request = new GetTimentHeadersRequest(this, this);
        IoTimApplication.getNetworkManager().addToRequestQueue(request, GetTimentHeadersRequest.class.getName());
        Logger.logInfo(tag, new String(request.getBody()));
    }

    public void joinTimentCall(String address, String token) {
        pendingAddress = address;
        // A token is fetched only when neither the argument nor the stored data has one; otherwise
        // the argument, if given, wins over the stored token in the header below.
        if (token == null && timentData.getToken() == null) {
            GetTokenRequest getTokenRequest = new GetTokenRequest(new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    handleResponse((BaseResponse) response);
                }

                public void handleResponse(BaseResponse response) {
                    if (response.getResult().getCode() == 0) {
                        TokenData newToken = (TokenData) response.getData();
                        // Re-enters with the fetched token, so the second pass skips the fetch;
                        // the token is not saved into timentData, so a later call without a token
                        // fetches again.
                        joinTimentCall(pendingAddress, newToken.getToken());
                    } else {
                        view.showDetailsError("Errore");
                    }
                }
            }, this);
            IoTimApplication.getNetworkManager().addToRequestQueue(getTokenRequest, GetTimentHeadersRequest.class.getName());
        } else {
            Map<String, String> headers = buildHeaders(timentData);

            Map<String, String> formBody = new HashMap<>();
            headers.put("X-Authorization", token == null? timentData.getToken() : token);
            // The username field carries the session token, not a user name.
            formBody.put("username", SessionStore.getSessionToken());
            // Example: "123" is sent as "tel:123", while "tel:123" is sent unchanged.
            formBody.put("address", address.startsWith("tel:") ? address : "tel:" + address);
            formBody.put("forceJoin", "true");

            BaseTimRequest<BaseTimResponse> request = new BaseTimRequest<>(Request.Method.POST, "https://media.example/te-be/ext/join", headers, formBody, BaseTimResponse.class, new Response.Listener<BaseTimResponse>() {
                @Override
                public void onResponse(BaseTimResponse response) {
                    handleTimResponse(response);
                }

                public void handleTimResponse(BaseTimResponse response) {
                    view.onDetailsSaved();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Only failures that carry an HTTP reply are mapped through timErrorMessage
                    // using its status code and raw body; failures without one get the generic
                    // alert.
                    if (error.networkResponse != null) {
                        view.showDetailsError(timErrorMessage(error.networkResponse.statusCode, new String(error.networkResponse.data)));
                    } else {
                        view.showDetailsError(IoTimApplication.getContext().getString(R.string.alert_generic_error_message));
                    }
                }
            });
            IoTimApplication.getNetworkManager().addToRequestQueue(request, GetTimentHeadersRequest.class.getName());
        }
    }

    /**
     * With no address, status 200 or 404 means no line was found, and any other status, including
     * 0 after an exception, gives the generic alert; errorBody is not read here.
     */
    private void handleCliResult(String address, String errorBody, int responseCode) {
        if (address == null) {
            if (responseCode == 200 || responseCode == 404) {
                view.showDetailsError(IoTimApplication.getContext().getString(R.string.kitassociation_cli_not_found));
            } else {
                view.showDetailsError(IoTimApplication.getContext().getString(R.string.alert_generic_error_message));
            }
        } else {
            view.showDetailsMessage(address);
        }
    }

    /**
     * The reply returns through handleResponse as CHECK_CLI, and its list is handed to
     * view.showObjects.
     */
    public void checkClis(List<String> deviceCodes) {
        CheckCliRequest checkCliRequest = new CheckCliRequest(deviceCodes, this, this);
        IoTimApplication.getNetworkManager().addToRequestQueue(checkCliRequest, CheckCliResponse.class.getName());
        Logger.logInfo(tag, "Body:" + new String(checkCliRequest.getBody()));
    }

    public void joinByPhoneQuery(String number, String token) {
        // Same token rule as joinTimentCall, but the number is captured by the anonymous listener
        // instead of being kept in a field.
        if (token == null && timentData.getToken() == null) {
            GetTokenRequest getTokenRequest = new GetTokenRequest(new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    handleResponse((BaseResponse) response);
                }

                public void handleResponse(BaseResponse response) {
                    if (response.getResult().getCode() == 0) {
                        TokenData newToken = (TokenData) response.getData();
                        joinByPhoneQuery(number, newToken.getToken());
                    } else {
                        view.showDetailsError("Errore");
                    }
                }
            }, this);
            IoTimApplication.getNetworkManager().addToRequestQueue(getTokenRequest, GetTimentHeadersRequest.class.getName());
        } else {
        Map<String, String> headers = buildHeaders(timentData);

        HashMap<String, String> formBody = new HashMap<>();
        headers.put("X-Authorization", token == null? timentData.getToken() : token);
        headers.put("charset", "utf-8");
        String userName = SessionStore.getSessionToken();
        String address = number.startsWith("tel:") ? number : "tel:" + number;
        // The DELETE carries its data in the query string while formBody stays empty. Both values
        // are URL-encoded, so "tel:123" becomes "tel%3A123"; if encoding throws, the values are
        // used as they are.
        String query = "?";
        try {
            address = URLEncoder.encode(address, "utf-8");
            userName = URLEncoder.encode(userName, "utf-8");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        query += "username=" + userName;
        query += "&address=" + address;

        BaseTimRequest<BaseTimResponse> request = new BaseTimRequest<>(Request.Method.DELETE, "https://media.example/te-be/ext/join" + query, headers, formBody, BaseTimResponse.class, new Response.Listener<BaseTimResponse>() {
            @Override
            public void onResponse(BaseTimResponse response) {
                handleTimResponse(response);
            }

            public void handleTimResponse(BaseTimResponse response) {
                // Success only asks the view to refresh; the reply body is not read.
                view.onDetailsRefresh();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Unlike the POST join, errors here are not mapped through timErrorMessage and
                // always show the generic alert.
                view.showDetailsError(IoTimApplication.getContext().getString(R.string.alert_generic_error_message));
            }
        });
        IoTimApplication.getNetworkManager().addToRequestQueue(request, GetTimentHeadersRequest.class.getName());
    }
    }

    /**
     * For status 400 or 409 the body is parsed as TIMError, and code ERR_03 or ERR_04, ERR_05 or
     * ERR_15, compared ignoring case, picks a specific message. Any other status, unmatched code
     * or unparseable body falls through to the generic alert, because parse exceptions are caught.
     */
    public static String timErrorMessage(int statusCode, String errorResponse) {
        final Context context = IoTimApplication.getContext();
        try {
            Gson gson = new Gson();
            TIMError error = gson.fromJson(errorResponse, TIMError.class);

            switch (statusCode) {
                case 409:
                case 400:
                    if ("ERR_03".equalsIgnoreCase(error.getCode()) || "ERR_04".equalsIgnoreCase(error.getCode())) {
                        return context.getString(R.string.tim_error_join_err3);
                    }
                    if ("ERR_05".equalsIgnoreCase(error.getCode())) {
                        return context.getString(R.string.tim_error_join_err5);
                    }
                    if ("ERR_15".equalsIgnoreCase(error.getCode())) {
                        return context.getString(R.string.tim_error_join_err15);
                    }
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return context.getString(R.string.alert_generic_error_message);
    }

    // Looks up the line address bound to the session on a background thread.
    public static class CliLookupTask extends AsyncTask<Void, Void, Void> {
        /**
         * Written by doInBackground and read by onPostExecute on the main thread; stays 0 when the
         * request throws before a status is read.
         */
        private int responseCode;
        /**
         * Null unless a 200 reply parsed with an address, in which case any leading "tel:" has
         * been removed.
         */
        private String address;
        private String errorBody;
        private TimentController controller;
        private TimentData timentData;

        public CliLookupTask(TimentController controller, TimentData data) {
            this.controller = controller;
            timentData = data;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                URL url;
                String urlString = "https://media.example/te-be/ext/cli";
                url = new URL(urlString);
                Logger.logInfo(tag, "Url: " + urlString);
                StringBuffer response = new StringBuffer();

                responseCode = 0;
                if (urlString.startsWith("https")) {
                    HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setRequestProperty("Authorization", "Basic " + timentData.getAuthorization());
                    connection.setRequestProperty("X-Tx-Id", timentData.getTxId());
                    connection.setRequestProperty("X-Service-Id", timentData.getServiceId());
                    connection.setRequestProperty("X-Channel-Id", "APPLICATION");

                    String instanceId = InstanceID.getInstance(IoTimApplication.getContext()).getId();
                    String androidBrand = Build.MANUFACTURER;
                    String androidModel = Build.MODEL;
                    String androidVersion = Build.VERSION.RELEASE;
                    connection.setRequestProperty("X-App-Instance-Id", instanceId);
                    connection.setRequestProperty("X-Device-Brand", androidBrand);
                    connection.setRequestProperty("X-Device-Model", androidModel);
                    connection.setRequestProperty("X-Device-Os-Name", "Android");
                    connection.setRequestProperty("X-Device-Os-Version", androidVersion);

                    responseCode = connection.getResponseCode();
                    Logger.logInfo(tag, "Response code: " + responseCode);
                    // Non-200 replies are read from the error stream, which can be null, so
                    // reading is skipped in that case.
                    InputStream stream = responseCode == 200 ? connection.getInputStream() : connection.getErrorStream();
                    if (stream != null) {
                        BufferedReader in = new BufferedReader(
                                new InputStreamReader(stream));
                        try {
                            String inputLine;
                            while ((inputLine = in.readLine()) != null) {
                                // readLine drops line breaks, so the body is joined without them
                                // before being parsed as JSON.
                                response.append(inputLine);
                            }
                        } finally {
                            in.close();
                        }
                    }
                } else {
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setRequestProperty("Authorization", "Basic " + timentData.getAuthorization());
                    connection.setRequestProperty("X-Tx-Id", timentData.getTxId());
                    connection.setRequestProperty("X-Service-Id", timentData.getServiceId());
                    connection.setRequestProperty("X-Channel-Id", "APPLICATION");

                    String instanceId = InstanceID.getInstance(IoTimApplication.getContext()).getId();
                    String androidBrand = Build.MANUFACTURER;
                    String androidModel = Build.MODEL;
                    String androidVersion = Build.VERSION.RELEASE;
                    connection.setRequestProperty("X-App-Instance-Id", instanceId);
                    connection.setRequestProperty("X-Device-Brand", androidBrand);
                    connection.setRequestProperty("X-Device-Model", androidModel);
                    connection.setRequestProperty("X-Device-Os-Name", "Android");
                    connection.setRequestProperty("X-Device-Os-Version", androidVersion);

                    responseCode = connection.getResponseCode();
                    Logger.logInfo(tag, "Response code: " + responseCode);
                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(responseCode == 200 ? connection.getInputStream() : connection.getErrorStream()));
                    String inputLine;
                    while ((inputLine = in.readLine()) != null) {
                        response.append(inputLine);
                    }
                    in.close();
                }

                if (responseCode == 200) {
                    Gson gson = new Gson();
                    BaseTimResponse baseTimResponse = gson.fromJson(response.toString(), BaseTimResponse.class);
                    if (baseTimResponse != null) {
                        address = baseTimResponse.getAddress();
                        if (address != null && address.startsWith("tel:")) {
                            // Example: "tel:123" becomes "123"; addresses without the prefix are
                            // kept as they are.
                            address = address.substring(4);
                        }
                    }
                } else {
                    errorBody = response.toString();
                }
                Logger.logInfo(tag, "Response " + response.toString());
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void dummy) {
            super.onPostExecute(dummy);
            // onPostExecute runs on the main thread, so handleCliResult can update the view
            // directly.
            controller.handleCliResult(address, errorBody, responseCode);
        }
    }
}
