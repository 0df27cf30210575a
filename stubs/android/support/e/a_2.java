// Stand-in for the support library's multidex install step, which no served jar holds. API 21
// and later load every dex file by themselves, so there is nothing to do.
package android.support.e;

import android.content.Context;

public final class a_2 {
    public static void a(Context context) {
    }
}
