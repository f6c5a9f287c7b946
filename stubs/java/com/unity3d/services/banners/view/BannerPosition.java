// Stand-in for the Unity Ads SDK, which no registry here serves.
package com.unity3d.services.banners.view;

import android.view.Gravity;

public enum BannerPosition {
    /**
     * Only one position here; the SDK offers several.
     */
    TOP_CENTER(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

    public final int gravity;

    BannerPosition(int gravity) {
        this.gravity = gravity;
    }
}
