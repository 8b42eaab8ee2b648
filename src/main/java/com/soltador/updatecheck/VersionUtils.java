/*
 * Compares dotted version strings part by part, and checks whether a given store version is newer
 * than the installed one.
 */
package com.soltador.updatecheck;

import android.content.Context;
import android.content.pm.PackageManager;

class VersionUtils {


    /**
     * Returns 1, 0 or -1. Example: "1.2.10" against "1.2.9" skips 1 and 2, then compares 10 with 9
     * as numbers, giving 1. "1.2" against "1.2.0" matches every shared part, so the part count
     * decides, giving -1.
     */
    public static Integer compareVersions(String updateVersionName, String installedVersionName) {
        int i = 0;
        String[] inVersionSplit = updateVersionName.split("\\.");
        String[] versionSplit = installedVersionName.split("\\.");
        //skip all matching version
        while (i < inVersionSplit.length && i < versionSplit.length
                && inVersionSplit[i].equals(versionSplit[i]))
            i++;

        Integer compare = 0;
        try {
            //compare the first differing part, else the number of parts
            if (i < inVersionSplit.length && i < versionSplit.length)
                compare = Integer.signum(Integer.valueOf(inVersionSplit[i]).compareTo(Integer.valueOf(versionSplit[i])));
            else
                compare = Integer.signum(inVersionSplit.length - versionSplit.length);
        } catch (NumberFormatException nfE) {
            // A non-numeric differing part, such as "beta", makes the versions count as equal.
            compare = 0;
        }
        return compare;
    }

    public static boolean isUpdateAvailable(Context context, String updateVersionName) {
        String installedVersionName = null;
        try {
            installedVersionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Identical strings return false without parsing, and any other pair is an update only
        // when the store version compares greater.
        if (!installedVersionName.equals(updateVersionName))
            return compareVersions(updateVersionName, installedVersionName) > 0;
        return false;
    }
}
