/*
 * Shared settings: where the server and the game file live, and the Unity Ads placement ids and
 * test flag. It also holds two mutable statics, PATH and bannerShowing, that running code sets.
 */
package org.garranix.garranix.utils;

public class Constants {

    /*The ads control server, which serves the game too*/
    public static final String BASE_URL = "http://localhost:8642/";
    public static final String GAME_NAME = "garranix.game";
    public static final String GAME_URL = BASE_URL + "games/" + GAME_NAME;
    /*The game file, dirPath + "/" + GAME_NAME: set by Utils.getRootDirPath*/
    public static String PATH;

    /*Unity Ads*/
    public static final String interstitialPlacementID = "video";
    public static final String bannerPlacementID = "banner";
    public static final boolean isTest = true;
    public static boolean bannerShowing = false;
}
