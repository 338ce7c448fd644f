/*
 * Fetches the remote app configuration and turns its app-blocking section into a decision for the
 * BlockingView. A copy of the last good reply is kept as a fallback. fetchConfiguration queues a
 * GetConfigurationRequest with this object as both the success and the error listener. A reply
 * with result code 0 is applied and then stored as JSON in shared preferences under "config_file".
 * A network error or any other result code reads that stored JSON back instead, and the view gets
 * setBlocking(false) only when nothing was stored. applyConfiguration is the only place that calls
 * onBlockingUpdated.
 */
package it.tellemex.dornero.api;

import android.content.Context;
import android.content.pm.PackageManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import it.tellemex.dornero.IoTimApplication;
import it.tellemex.dornero.streaming.callbacks.BlockingView;
import it.tellemex.dornero.icons.Logger;
import it.tellemex.dornero.model.AppBlocking;
import it.tellemex.dornero.networking.request.GetConfigurationRequest;
import it.tellemex.dornero.networking.response.GetConfigurationData;
import it.tellemex.dornero.networking.response.ModifyPinResponse;
import it.tellemex.dornero.networking.response.base.BaseResponse;

public class ConfigPresenter implements Response.Listener<BaseResponse>, Response.ErrorListener{

    private BlockingView view;
    private final boolean loaded = false;

    public ConfigPresenter(BlockingView view) {
        this.view = view;
    }

    /**
     * The request body is logged after queueing; the reply arrives later in onResponse or
     * onErrorResponse.
     */
    public void fetchConfiguration() {
        GetConfigurationRequest request = new GetConfigurationRequest(this, this);
        IoTimApplication.getNetworkManager().addToRequestQueue(request, ModifyPinResponse.class.getName());
        Logger.logInfo(ConfigPresenter.class.getName(), new String(request.getBody()));
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        GetConfigurationData conf = readCachedConfiguration();
        if (conf == null) {
            view.setBlocking(false);
        } else {
            applyConfiguration(conf);
        }
    }

    @Override
    public void onResponse(BaseResponse response) {
        Logger.logInfo(ConfigPresenter.class.getName(), response.toString());
        // Code 0 data is applied first and then cached. It is cached even when applyConfiguration
        // finds no blocking section and unblocks, so a later fallback replays the same reply.
        switch (response.getResult().getCode()) {
            case 0:
                applyConfiguration((GetConfigurationData) response.getData());
                saveConfiguration((GetConfigurationData) response.getData());
                break;
            default:
                GetConfigurationData conf = readCachedConfiguration();
                if (conf == null) {
                    view.setBlocking(false);
                } else {
                    applyConfiguration(conf);
                }
        }
    }

    /**
     * Gson serialises the whole reply so that readCachedConfiguration can rebuild the same
     * GetConfigurationData type; apply() writes asynchronously.
     */
    private void saveConfiguration(GetConfigurationData data) {
        Gson gson = new Gson();
        String conf = gson.toJson(data);
        IoTimApplication.getSharedPrefs().edit().putString("config_file", conf).apply();
    }

    /**
     * Returns null when nothing has been stored yet, and both callers then unblock the view.
     */
    private GetConfigurationData readCachedConfiguration() {
        Gson gson = new Gson();
        String conf = IoTimApplication.getSharedPrefs().getString("config_file", null);
        GetConfigurationData data = null;
        if(conf!=null)
            data = gson.fromJson(conf, GetConfigurationData.class);
        return data;
    }

    private void applyConfiguration(GetConfigurationData data) {

        // A missing link anywhere in the chain down to the blocking section unblocks the view and
        // skips the version check.
        if(data==null || data.getConf()==null || data.getConf().getAndroidData()==null || data.getConf().getAndroidData().getAppBlocking()==null){
            view.setBlocking(false);
            return;
        }

        // The backend version and commit hash are stored as a side effect, separate from the
        // blocking decision.
        if(data.getConf().getBackendData()!=null) {
            IoTimApplication.getSharedPrefs().edit().putString("versionBE", data.getConf().getBackendData().getVersion()).apply();
            IoTimApplication.getSharedPrefs().edit().putString("commitBE", data.getConf().getBackendData().getCommitHash()).apply();
        }

        AppBlocking appBlocking = data.getConf().getAndroidData().getAppBlocking();
        Context context = IoTimApplication.getContext();
        // Stays empty if the package lookup fails, so the comparison below then treats "" as the
        // installed version.
        String currentVersion = "";
        try {
            currentVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Matching uses exact string equality. Example: installed "2.1", latest "2.3" and
        // mandatory list ["2.0","2.1"] give isMandatoryUpdate true. An installed version equal to
        // the latest reports no update of either kind.
        try{
            if(!currentVersion.equals(appBlocking.getCurrentVersion())) {
                boolean isMandatoryUpdate = false;
                boolean isOptionalUpdate = false;
                for(String s: appBlocking.getMandatoryUpdate())
                    if(s.equals(currentVersion)){
                        isMandatoryUpdate = true;
                        break;
                    }


                for(String s: appBlocking.getOptionalUpdate())
                    if(s.equals(currentVersion)){
                        isOptionalUpdate = true;
                        break;
                    }

                view.onBlockingUpdated(isOptionalUpdate, isMandatoryUpdate, appBlocking);
            } else
                view.onBlockingUpdated(false, false, appBlocking);
        }catch(Exception ex){
            // Any exception in the check, such as iterating a null update list, falls back to
            // unblocking.
            view.setBlocking(false);
        }
    }
}
