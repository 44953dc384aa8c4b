/*
 * Reports whether the plus package is unlocked by checking that its first signing certificate
 * matches this app's, returning false when a package is not installed.
 */
package com.daldaren.quickboot;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class ProManager {
    public static final String TAG = "ProManager";

    public static boolean isPro(Context context) {
        boolean isPro = false;
        try {
            final PackageManager pm = context.getPackageManager();
            PackageInfo plusInfo = pm.getPackageInfo("com.daldaren.quickboot.plus", PackageManager.GET_SIGNATURES);
            PackageInfo meInfo = pm.getPackageInfo("com.daldaren.quickboot", PackageManager.GET_SIGNATURES);
            // Only the first signature of each package is compared, as character strings.
            isPro = plusInfo.signatures[0].toCharsString().equals(meInfo.signatures[0].toCharsString());
        } catch (PackageManager.NameNotFoundException e) {
            // Plus package not installed
        }
        // Still false if either lookup threw NameNotFoundException.
        return isPro;
    }
}
