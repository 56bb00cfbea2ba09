// Stand-in for the Samsung launcher badge library (com.qs.samsungbadger.Badge). The launcher's
// badge table is kept in memory, one badge per package.
package com.qs.samsungbadger;

import android.content.Context;
import android.net.Uri;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Badge {

    private static final Map<String, Badge> badges = new ConcurrentHashMap<String, Badge>();

    public String mPackage;
    public String mClass;
    public int mBadgeCount;

    public static boolean isBadgingSupported(Context context) {
        return true;
    }

    // A copy of the saved badge of the package, or null if none was saved
    public static Badge getBadge(Context context, String packageName) {
        Badge salvato = badges.get(packageName);
        return salvato == null ? null : salvato.copia();
    }

    public Uri save(Context context) {
        badges.put(mPackage, copia());
        return Uri.parse("content://com.sec.badge/apps/" + Uri.encode(mPackage));
    }

    // Writes back a saved badge; false if the package has none
    public boolean update(Context context) {
        if (!badges.containsKey(mPackage)) {
            return false;
        }
        badges.put(mPackage, copia());
        return true;
    }

    private Badge copia() {
        Badge b = new Badge();
        b.mPackage = mPackage;
        b.mClass = mClass;
        b.mBadgeCount = mBadgeCount;
        return b;
    }
}
