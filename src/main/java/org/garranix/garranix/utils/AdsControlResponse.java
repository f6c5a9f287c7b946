/*
 * Gson fills these private fields by reflection, matching each field name exactly to a JSON key.
 * Renaming a field such as admobInitialdelay therefore leaves it unset without any error. The
 * class offers only getters.
 */
package org.garranix.garranix.utils;

/*One entry of the ads control server's answer, bound by Gson*/
public class AdsControlResponse {

    /**
     * Integer, unlike the int fields, so a missing or null status stays null instead of reading as
     * 0. Unboxing it without a null check throws.
     */
    private Integer admobStatus;
    private int admobInitialdelay;
    private String admobInterstitialId;
    private int refreshrateAdmob;
    private int admobFrequency;
    private Integer unityadsStatus;
    private String unityGameid;
    private int refreshrateUnityads;
    private int unityadsFrequency;

    public Integer getAdmobStatus() {
        return admobStatus;
    }

    public int getAdmobInitialdelay() {
        return admobInitialdelay;
    }

    public String getAdmobInterstitialId() {
        return admobInterstitialId;
    }

    public int getRefreshrateAdmob() {
        return refreshrateAdmob;
    }

    public int getAdmobFrequency() {
        return admobFrequency;
    }

    public Integer getUnityadsStatus() {
        return unityadsStatus;
    }

    public String getUnityGameid() {
        return unityGameid;
    }

    public int getRefreshrateUnityads() {
        return refreshrateUnityads;
    }

    public int getUnityadsFrequency() {
        return unityadsFrequency;
    }
}
