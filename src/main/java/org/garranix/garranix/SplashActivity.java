/*
 * Shows a splash screen that makes sure a game file exists on local storage and then hands it to
 * GarranixActivity. On the first run it checks storage permission and loads. On later runs it
 * first fetches ad settings from a REST endpoint, copies them into fields, and then loads. Loading
 * either starts GarranixActivity at once, with the ad settings as intent extras, or downloads the
 * file with PRDownloader and starts it when the download completes. When permission must be asked
 * for, loading resumes from the permission callback, and on later runs a Handler loop also
 * attempts Unity interstitials.
 */
package org.garranix.garranix;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.downloader.Progress;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MediationMetaData;
import com.unity3d.ads.metadata.MetaData;
import com.unity3d.services.banners.IUnityBannerListener;
import com.unity3d.services.banners.UnityBanners;
import com.unity3d.services.banners.view.BannerPosition;
import com.unity3d.services.core.misc.Utilities;

import java.io.File;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

import org.garranix.garranix.network.RestClient;
import org.garranix.garranix.utils.AdsControlResponse;
import org.garranix.garranix.utils.Constants;
import org.garranix.garranix.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends Activity implements IUnityAdsListener, IUnityBannerListener {


    /**
     * Read from default shared preferences in onCreate and true when the key is absent; it decides
     * whether ad settings are fetched and whether the interstitial loop starts, and it is
     * forwarded to GarranixActivity.
     */
    boolean firstLaunch;
    TextView textViewProgressOne;
    ProgressBar progressBarOne;
    Context context=this;
    /**
     * Request code matched in onRequestPermissionsResult to recognise the storage request made by
     * isStoragePermissionGranted.
     */
    int STORAGE_PERMISSION_CODE = 1;
    /**
     * Id returned by PRDownloader for the running download; reset to 0 when it is cancelled or
     * fails.
     */
    int downloadIdOne;
    /**
     * Static, so it is shared by every instance of this activity; it is set in onCreate before any
     * download can start.
     */
    private static String dirPath;
    /*Ad settings, overridden by the ads control response*/
    Handler mHandler;
    /**
     * Counts interstitial attempts made by DisplayInterstitialAd whether or not an ad was ready;
     * it is never reset, so the limit holds for the life of this activity instance.
     */
    int unityCounter = 0;
    String admobinterstitialID = "null";
    String unitygameId = "YOUR_UNITY_GAME_ID";
    int admobrefreshRate = 90;
    /**
     * Milliseconds between interstitial attempts; 150000 is 150 seconds.
     */
    int unityrefreshRate = 150000;
    int admobfrequency = 2;
    int unityfrequency = 20;
    int admobInitialDelay = 100;

    SharedPreferences preferences;
  Runnable runnable;
    @Override
    protected void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        firstLaunch = preferences.getBoolean("firstLaunch", true);
        dirPath = Utils.getRootDirPath(getApplicationContext());

        textViewProgressOne = findViewById(R.id.textViewProgressOne);
        progressBarOne = findViewById(R.id.progressBarOne);
        // First run: no ad settings request is made, so LoadGame uses the field defaults and, with
        // firstLaunch true, starts no interstitial loop.
        if (firstLaunch) {


            // If permission is missing this returns false after asking for it, and loading
            // continues in onRequestPermissionsResult instead.
            if (isStoragePermissionGranted()) {
                LoadGame();

            }

            // The flag is written whatever the permission outcome, so the next launch takes the ad
            // settings path even if this one never loaded.
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("firstLaunch", false);

            editor.apply();
            editor.commit();
        }else{
            // Loading waits for the asynchronous ad settings call; LoadGame runs from its
            // callbacks.
            requestForAdsControl();

        }

    }


    private void LoadGame(){
        // Later runs schedule the repeating interstitial loop before launching, so it is started
        // even when the game activity opens at once.
        if (firstLaunch == false) {
            UnityInterstitialAdShow();
        }

        // An existing file skips the download; the intent carries the file as a Uri and as a path
        // extra plus the current ad fields, so server values reach GarranixActivity only if they
        // were copied before this call.
        File file = new File(Constants.PATH);
        if (file.exists()) {
            Uri uri = Uri.fromFile(new File(Constants.PATH));
            Intent intent = new Intent(context, GarranixActivity.class);
            intent.setData(uri);
            intent.putExtra("org.garranix.garranix.Shortcuts", Constants.PATH);
            intent.putExtra("initialdelay", admobInitialDelay);
            intent.putExtra("adid", admobinterstitialID);
            intent.putExtra("rate", admobrefreshRate);
            intent.putExtra("frequency", admobfrequency);
            intent.putExtra("firstLaunch", firstLaunch);
            startActivity(intent);
            // finish removes the splash from the back stack, so going back from the game does not
            // return here.
            finish();
        } else {
            downloadGameWithProgress();
        }



    }


    public void downloadGameWithProgress() {
        // Both timeouts are 30 seconds; PRDownloader is initialized with this config on every call
        // before the request is built.
        PRDownloaderConfig config = PRDownloaderConfig.newBuilder()
                .setReadTimeout(30_000)
                .setConnectTimeout(30_000)
                .setDatabaseEnabled(true)
                .build();
        PRDownloader.initialize(getApplicationContext(), config);


        // A white indeterminate spinner shows until the first start or progress callback switches
        // to a determinate bar.
        progressBarOne.setIndeterminate(true);
        progressBarOne.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);


        // Saves the file as Constants.GAME_NAME inside dirPath; the returned id identifies this
        // download.
        downloadIdOne = PRDownloader.download(Constants.GAME_URL, dirPath, Constants.GAME_NAME)
                .build()
                .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume() {
                        Log.e("DIRECTORYPATH", dirPath);
                        progressBarOne.setIndeterminate(false);
                    }
                })
                .setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause() {

                    }
                })
                .setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel() {
                        progressBarOne.setProgress(0);
                        textViewProgressOne.setText("");
                        downloadIdOne = 0;
                        progressBarOne.setIndeterminate(false);
                    }
                })
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {
                        // Done in long arithmetic so large byte counts do not overflow: 30,000,000
                        // of 120,000,000 bytes gives 3,000,000,000 / 120,000,000 = 25, then cast
                        // to int for the bar.
                        long progressPercent = progress.currentBytes * 100 / progress.totalBytes;
                        progressBarOne.setProgress((int) progressPercent);
                        textViewProgressOne.setText(Utils.getProgressDisplayLine(progress.currentBytes, progress.totalBytes));
                        progressBarOne.setIndeterminate(false);
                    }
                })
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        // Launches the same way as the existing-file branch of LoadGame, reading
                        // the ad fields at completion time.
                        Uri uri = Uri.fromFile(new File(Constants.PATH));
                        Intent intent = new Intent(context, GarranixActivity.class);
                        intent.setData(uri);
                        intent.putExtra("org.garranix.garranix.Shortcuts", Constants.PATH);
                        intent.putExtra("initialdelay", admobInitialDelay);
                        intent.putExtra("adid", admobinterstitialID);
                        intent.putExtra("rate", admobrefreshRate);
                        intent.putExtra("frequency", admobfrequency);
                        intent.putExtra("firstLaunch", firstLaunch);
                        startActivity(intent);
                        finish();


                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        // The user stays on the splash screen with the bar and text cleared.
                        Toast.makeText(getApplicationContext(), "Some Error Occured 1", Toast.LENGTH_SHORT).show();
                        textViewProgressOne.setText("");
                        progressBarOne.setProgress(0);
                        downloadIdOne = 0;
                        progressBarOne.setIndeterminate(false);
                    }

                });
    }
    /*Permission*/

    public  boolean isStoragePermissionGranted() {
        // Runtime permissions exist from API 23; below that the install-time grant is enough.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {

                return true;
            } else {

                //request permission
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);

                // false means the answer is pending, not denied; the user's choice arrives in
                // onRequestPermissionsResult.
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;

        }
    }

    /**
     * Callback received when a permissions request has been completed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == STORAGE_PERMISSION_CODE) {
            // An empty grantResults array means the request was interrupted; that and a denial
            // both leave the splash showing.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                LoadGame();


            }
        }
    }
    @Override
    protected void onStop() {

        if (scheduler != null) {
            super.onStop();
            scheduler.shutdownNow();
            scheduler = null;
        } else {
            super.onStop();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mHandler is set only when the interstitial loop started; removing the callback stops the
        // self-reposting runnable once this activity is gone.
        if (mHandler != null) {
            mHandler.removeCallbacks(runnable);
        }
        // Pairs with addListener in initializeUnityAds.
        UnityAds.removeListener(this);
    }
    private ScheduledExecutorService  scheduler;


    /*Unity Start Ads*/
    private void initializeUnityAds () {
        // The listener and both metadata objects are set and committed before initialize; the
        // third argument of initialize turns on test mode from Constants.isTest.
        UnityAds.addListener(this);
        UnityAds.setDebugMode(true);
        MediationMetaData mediationMetaData = new MediationMetaData(this);
        mediationMetaData.setName("mediationPartner");
        mediationMetaData.setVersion("v12345");
        mediationMetaData.commit();

        MetaData debugMetaData = new MetaData(this);
        debugMetaData.set("test.debugOverlayEnabled", true);
        debugMetaData.commit();



        UnityAds.initialize(this, unitygameId, Constants.isTest);
    }
    //Banner AD
    public void unityBannerAds() {
        // Toggles on the static Constants.bannerShowing flag, so a second call destroys the banner
        // the first one loaded, even from another instance.
        if (Constants.bannerShowing) {
            UnityBanners.destroy();
            Constants.bannerShowing = false;
        } else {
            Constants.bannerShowing = true;

            // Set the position of the banner
            UnityBanners.setBannerPosition(BannerPosition.TOP_CENTER);

            // Set the listener for banner events
            UnityBanners.setBannerListener(this);

            // Load the banner ad for the configured placement
            UnityBanners.loadBanner(this, Constants.bannerPlacementID);
        }
    }

    private void UnityInterstitialAdShow() {
        // The Handler binds to the looper of the calling thread; the runnable makes one attempt
        // and reposts itself, so it repeats every unityrefreshRate ms until its callbacks are
        // removed in onDestroy.
        mHandler = new Handler();
        runnable= new Runnable() {
            @Override
            public void run() {
                DisplayInterstitialAd();
                // The delay is read on each run, so a rate copied later in requestForAdsControl
                // still applies.
                mHandler.postDelayed(this, unityrefreshRate);

            }

        };
        // Posted rather than called: the first attempt runs after the current callback returns, so
        // it sees Unity fields set later in the same onResponse.
        mHandler.post(runnable);
    }

    public void DisplayInterstitialAd() {
        // With unityfrequency 20, counts 0 through 20 pass, so at most 21 attempts are made; later
        // runs of the loop do nothing.
        if(unityCounter<=unityfrequency)
        {
            unityCounter=unityCounter+1;
            // Readiness is checked at each attempt, so an attempt before Unity finishes
            // initializing is used up without showing an ad.
            if (UnityAds.isReady(Constants.interstitialPlacementID)) {
                UnityAds.show(SplashActivity.this, Constants.interstitialPlacementID);
            }
        }
    }

    /*Listeners*/

    @Override
    public void onUnityAdsReady (String s){ }

    @Override
    public void onUnityAdsStart(String s) { }

    @Override
    public void onUnityAdsError (UnityAds.UnityAdsError unityAdsError, String s){

    }

    @Override
    public void onUnityAdsFinish (String s, UnityAds.FinishState finishState){
        if (finishState.equals(UnityAds.FinishState.COMPLETED) || finishState.equals(UnityAds.FinishState.SKIPPED)) {

        } else if (finishState.equals(UnityAds.FinishState.ERROR)) {
        }
    }
     /*Banner Listener*/
    @Override
    public void onUnityBannerLoaded (String placementId, View view){
        // Adding a view must happen on the UI thread, so the work is posted there.
        Utilities.runOnUiThread(new Runnable() {
            @Override
            public void run () {
                // A View that already has a parent cannot be added again, so a repeated load of
                // the same view is ignored.
                if (view.getParent() == null) {
                    addContentView(view, view.getLayoutParams());

                }
            }

        });
    }

    @Override
    public void onUnityBannerUnloaded (String placementId){

    }

    @Override
    public void onUnityBannerShow (String placementId){ }

    @Override
    public void onUnityBannerHide (String placementId){ }

    @Override
    public void onUnityBannerClick (String placementId){ }

    @Override
    public void onUnityBannerError (String s){
        Log.e("BANNER ERROR", s);
    }
    public void requestForAdsControl() {
        ProgressDialog progress = new ProgressDialog(context);
        progress.setMessage("Loading");
        progress.setCancelable(false); // disable dismiss by tapping outside of the dialog
        // The request is asynchronous; Retrofit on Android delivers onResponse or onFailure on the
        // main thread, so fields and LoadGame are used from there.
        RestClient.getInstance().getApiServices().requestForAdsControl("261" ).enqueue(new Callback<List<AdsControlResponse>>() {
            @Override
            public void onResponse (Call<List<AdsControlResponse>> call, Response<List<AdsControlResponse>> response){

                // The short circuit keeps body(), which is null for an unsuccessful response, from
                // being read unless the call succeeded; an empty list falls to the else branch.
                if (response.isSuccessful() && !response.body().isEmpty()) {
                    Log.e("responseAd", response.body().toString());
                    // Only the first element of the response list is read. Ad fields are copied
                    // before LoadGame so the extras passed to GarranixActivity carry the server
                    // values.
                    if(response.body().get(0).getAdmobStatus().equals(1)){
                        Log.e("initialdelay","Splash "+response.body().get(0).getAdmobInitialdelay());
                        admobInitialDelay=response.body().get(0).getAdmobInitialdelay();
                        admobinterstitialID=response.body().get(0).getAdmobInterstitialId();
                        admobrefreshRate=response.body().get(0).getRefreshrateAdmob();
                        admobfrequency=response.body().get(0).getAdmobFrequency();
                        if (isStoragePermissionGranted()) {
                            LoadGame();

                        }
                    }else{
                        // With AdMob off only the initial delay changes, to 10; the other AdMob
                        // extras keep their field defaults.
                        admobInitialDelay=10;
                        if (isStoragePermissionGranted()) {
                            LoadGame();

                        }
                    }
                    // Applied after LoadGame has already run, so these values are not in the
                    // intent extras; they do reach the interstitial runnable, which reads them
                    // when it first runs.
                    if(response.body().get(0).getUnityadsStatus().equals(1)){
                        unitygameId=response.body().get(0).getUnityGameid();
                        unityrefreshRate=response.body().get(0).getRefreshrateUnityads();
                        unityfrequency=response.body().get(0).getUnityadsFrequency();
                        initializeUnityAds();

                    }

                }
                else if (isStoragePermissionGranted()) {
                    // An unsuccessful or empty response loads with all default ad settings.
                    LoadGame();

                }
            }

            @Override
            public void onFailure (Call<List<AdsControlResponse>> call, Throwable t){
                // A network failure also falls back to loading with the default ad settings.
                progress.dismiss();
                if (isStoragePermissionGranted()) {
                    LoadGame();

                }
            }
        });
    }

}
