// Stand-in for the Unity Ads SDK, which no registry here serves.
package com.unity3d.ads.metadata;

import android.content.Context;

public class MediationMetaData extends MetaData {

    public MediationMetaData(Context context) {
        super(context);
    }

    /**
     * Ignored here, unlike the SDK, which stores the value.
     */
    public void setName(String name) {
    }

    public void setVersion(String version) {
    }
}
