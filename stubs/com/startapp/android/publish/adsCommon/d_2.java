// Stand-in for a call into an ad SDK that no package registry serves. It shows no ad.
package com.startapp.android.publish.adsCommon;

import android.app.Activity;

public final class d_2 {
    public static void b(Activity activity) {
    }
}
