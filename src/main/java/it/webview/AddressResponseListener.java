/*
 * Volley string listener that parses the reply as JSON and reports through the callback held by
 * its WebViewHelper. It calls onAddressFound if an "address" key exists, onAddressMissing if not,
 * and onParseError for text that is not a JSON object.
 */
package it.webview;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class AddressResponseListener implements Response.Listener<String> {

    WebViewHelper helper;



    public void handleResponse(String response) {
        try {
            JSONObject resobj = new JSONObject(response);
            if (resobj.has("address")) {
                helper.callback.onAddressFound();
            } else {
                helper.callback.onAddressMissing();
            }
        } catch (JSONException e) {
            helper.callback.onParseError();
            e.printStackTrace();
        }
    }


    @Override
    public void onResponse(String response) {
        handleResponse(response);
    }





}
