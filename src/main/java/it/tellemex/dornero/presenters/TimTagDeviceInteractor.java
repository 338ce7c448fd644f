/*
 * Supplies the TimTag device list and handles device association, reporting through a
 * TimTagDeviceListener. fetchTimTagDevices reads a JSON file from the app assets after 500 ms,
 * parses it with Gson and feeds it into handleResponse, the same path a Volley reply takes through
 * onResponse. handleResponse switches on the result code and, for code 0, on the response type.
 * Association is answered directly from the selection size, without any request.
 */
package it.tellemex.dornero.presenters;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import it.telecomitalia.iotim.R;
import it.tellemex.dornero.IoTimApplication;
import it.tellemex.dornero.icons.DeviceUi;
import it.tellemex.dornero.icons.Logger;
import it.tellemex.dornero.model.iot.TimTagDevice;
import it.tellemex.dornero.networking.response.base.BaseResponse;
import it.tellemex.dornero.networking.response.iot.GetTimTagDeviceData;
import it.tellemex.dornero.networking.response.iot.GetTimTagDeviceResponse;

import java.util.List;

public class TimTagDeviceInteractor implements Response.Listener<BaseResponse>, Response.ErrorListener{
    private static String TAG = TimTagDeviceInteractor.class.getName();

    private TimTagDeviceListener listener;


    public interface TimTagDeviceListener {
        void onTimTagDevicesLoaded(List<TimTagDevice> timTagDevice);
        void onTimTagError(String error);
        void onTimTagAssociated();
        void onSessionExpired();
    }

    public TimTagDeviceInteractor(TimTagDeviceListener listener) {
        this.listener = listener;
    }

    // Loads the device list from a bundled mock response after a short delay
    public void fetchTimTagDevices() {
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, such as the main thread; the runnable then runs on that same thread after
        // 500 ms.
        new android.os.Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        try {
                            String jsonResp = DeviceUi.readAssetText("mockApi/getAviableTimTagDevice.json");
                            GetTimTagDeviceResponse response = new com.google.gson.Gson().fromJson(jsonResp, GetTimTagDeviceResponse.class);
                            handleResponse(response);
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                },
                500);
    }

    public void associateTimTagDevices(List<String> selectedDevices, int timTagId) {
        // A non-empty selection is reported as associated at once; an empty one gets the
        // no-selection error.
        if (selectedDevices.size() > 0) {
            listener.onTimTagAssociated();
        } else {
            listener.onTimTagError(IoTimApplication.getContext().getString(R.string.error_no_selected_timtag));
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (error instanceof NoConnectionError) {
            listener.onTimTagError(IoTimApplication.getContext().getString(R.string.alert_no_connection));
        } else {
            listener.onTimTagError(IoTimApplication.getContext().getString(R.string.alert_generic_error_message));
        }
    }

    /**
     * Null data skips the callback; otherwise the devices are passed on as returned.
     */
    private void handleTimTagDevices(GetTimTagDeviceData data) {
        if (data != null){
            listener.onTimTagDevicesLoaded(data.getDevices());
        }
    }

    @Override
    public void onResponse(BaseResponse response) {
        handleResponse(response);
    }

    public void handleResponse(BaseResponse response) {
        Logger.logInfo(TAG, "onResponse(): " + response.toString());
        switch (response.getResult().getCode()) {
            case 0: {
                switch (response.getType()) {
                    case GET_TIM_TAG_DEVICES: {
                        // The cast expects GetTimTagDeviceData for this type; any other data class
                        // throws ClassCastException.
                        GetTimTagDeviceData getTimTagDeviceData = (GetTimTagDeviceData) response.getData();
                        handleTimTagDevices(getTimTagDeviceData);
                    }
                    break;
                    case ASSOCIATE_TIM_TAG_DEVICES: {
                        listener.onTimTagAssociated();
                        break;
                    }

                    default:
                        break;
                }
            }
            break;
            case 6: {
                listener.onSessionExpired();
            }
            break;
            default: {
                // Codes other than 0 and 6 always show the generic message rather than the
                // server's.
                listener.onTimTagError(IoTimApplication.getContext().getString(R.string.alert_generic_error_message));
            }
            break;
        }
    }
}
