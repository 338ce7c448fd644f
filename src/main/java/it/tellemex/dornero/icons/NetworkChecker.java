/*
 * Answers whether the device has an active network and whether that network is Wi-Fi, using a
 * Context supplied at construction. Each query first refreshes the cached network info from the
 * connectivity service, so answers reflect the moment of the call.
 */
package it.tellemex.dornero.icons;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkChecker
{
    private Context          context;
    private NetworkInfo      activeNetworkInfo;
    private TelephonyManager telephonyManager;

    public NetworkChecker(Context context)
    {
        this.context = context;
    }

    private void refreshNetworkState()
    {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        activeNetworkInfo = cm.getActiveNetworkInfo();
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public boolean isConnected()
    {
        refreshNetworkState();
        boolean connected = activeNetworkInfo != null && activeNetworkInfo.isConnected();
        return connected;
    }

    public boolean isWifi()
    {
        refreshNetworkState();
        // Checks only the network type, not whether it is connected; when there is no active
        // network info the result is false.
        boolean wifi = activeNetworkInfo != null && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI;
        return wifi;
    }
}
