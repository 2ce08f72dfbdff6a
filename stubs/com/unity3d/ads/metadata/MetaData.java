// Stand-in for the Unity Ads SDK, which no registry serves: it loads no ad (every load reports no fill).

package com.unity3d.ads.metadata;

import android.content.Context;

public class MetaData {
    public MetaData(Context context) {
    }

    public void set(String key, Object value) {
    }

    public void commit() {
    }
}
