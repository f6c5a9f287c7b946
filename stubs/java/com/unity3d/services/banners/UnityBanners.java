// Stand-in for the Unity Ads SDK, which no registry here serves.
package com.unity3d.services.banners;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.unity3d.services.banners.view.BannerPosition;

public class UnityBanners {

    private static BannerPosition position = BannerPosition.TOP_CENTER;
    private static IUnityBannerListener listener;
    private static String placementId;
    private static View banner;

    public static void setBannerPosition(BannerPosition bannerPosition) {
        position = bannerPosition;
    }

    public static void setBannerListener(IUnityBannerListener bannerListener) {
        listener = bannerListener;
    }

    /**
     * Makes a plain grey 960 by 150 view and reports it loaded at once; the SDK fetches a real ad
     * first.
     */
    public static void loadBanner(Activity activity, String placementId) {
        UnityBanners.placementId = placementId;
        banner = new View(activity);
        banner.setBackgroundColor(Color.LTGRAY);
        banner.setLayoutParams(new FrameLayout.LayoutParams(960, 150, position.gravity));
        listener.onUnityBannerLoaded(placementId, banner);
    }

    public static void destroy() {
        if (banner != null && banner.getParent() != null) {
            ((ViewGroup) banner.getParent()).removeView(banner);
        }
        banner = null;
        listener.onUnityBannerUnloaded(placementId);
    }
}
