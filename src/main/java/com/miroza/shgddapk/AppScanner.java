/*
 * Walks the installed packages from the PackageManager, takes each package name up to any colon,
 * and inspects the flags of apps that are not system apps.
 */
package com.miroza.shgddapk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

public class AppScanner {

    public static void scanInstalledApps(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // Passing 0 asks for no extra package details beyond the basic info.
        List<PackageInfo> installedPackages = packageManager.getInstalledPackages(0);

        for (PackageInfo packageInfo : installedPackages) {
            // 得到应用包名
            String packageName = packageInfo.packageName.split(":")[0];

            // 判断非系统包
            int flags = packageInfo.applicationInfo.flags;
            // A package counts as non-system when the FLAG_SYSTEM bit is clear; for such a package
            // the updated-system-app bit is then masked out of the same flags.
            if ((flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                int updatedSystemFlag = flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP;
            }
        }
    }
}
