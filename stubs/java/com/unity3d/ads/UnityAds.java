// Stand-in for the Unity Ads SDK, which no registry here serves.
// Once initialized with a game id every placement is ready, and show plays no ad: it tells the
// listeners that the ad started and completed.
package com.unity3d.ads;

import android.app.Activity;
import android.util.Log;

import java.util.LinkedHashSet;
import java.util.Set;

public class UnityAds {

    /**
     * Only one value here; the SDK's UnityAdsError has many.
     */
    public enum UnityAdsError { INTERNAL_ERROR }

    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    private static final Set<IUnityAdsListener> listeners = new LinkedHashSet<>();
    private static String gameId;

    public static void addListener(IUnityAdsListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(IUnityAdsListener listener) {
        listeners.remove(listener);
    }

    /**
     * No effect here; in the SDK it turns on debug logging.
     */
    public static void setDebugMode(boolean debugMode) {
    }

    public static void initialize(Activity activity, String gameId, boolean testMode) {
        Log.i("UnityAds", "initialize " + gameId + (testMode ? " in test mode" : ""));
        UnityAds.gameId = gameId;
    }

    public static boolean isReady(String placementId) {
        return gameId != null;
    }

    public static void show(Activity activity, String placementId) {
        Log.i("UnityAds", "show " + placementId);
        for (IUnityAdsListener listener : listeners) {
            listener.onUnityAdsStart(placementId);
            listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
        }
    }
}
