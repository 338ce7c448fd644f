/*
 * Checks a package name against the granted_apps string-array resource using exact, case-sensitive
 * matching; a null or empty name returns false without reading the resource.
 */
package it.webview;

import it.telecomitalia.iotim.R;

import android.content.Context;
import android.text.TextUtils;

public class PackageChecker {

    public static boolean isGrantedPackage(Context context, String packageName) {
        boolean ret = false;

        if (!TextUtils.isEmpty(packageName)) {
            String[] grantedApps = context.getResources().getStringArray(R.array.granted_apps);

            for (String app: grantedApps) {
                if (app.equals(packageName)) {
                    ret = true;
                    break;
                }
            }
        }

        return ret;
    }
}
