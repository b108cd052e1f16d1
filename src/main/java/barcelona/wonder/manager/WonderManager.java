/*
 * Bridges a Unity game to Android services. The constructor restores session counters from a
 * private SharedPreferences store. It then starts a Remote Config fetch whose completion sends
 * underscore-prefixed keys to Unity, starts ads directly or after Google consent, starts Adjust
 * and parses the UA milestone list. Results go back to Unity through UnitySendMessage on the
 * object named by unityGameObject. Player level, total ad revenue and days since install live in
 * fields mirrored to preferences, and each update re-runs CheckUAEvents so milestones fire once
 * they are reached.
 */
package barcelona.wonder.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import barcelona.wonder.adjust.AdjustManager;
import barcelona.wonder.max.MaxManager;

import com.android.volley.RequestQueue;
import com.applovin.mediation.MaxAd;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Constructing an object overwrites the static instance field, so the most recently constructed
 * object is the one other code reaches through it.
 */
public class WonderManager {
    /**
     * One parsed entry of the ua_events config string; a threshold left at zero is not checked,
     * and achieved stops CheckUAEvents from firing the same entry twice in this process.
     */
    class UA_Event{
        String adjustToken;
        int hours_since_install = 0;
        float ad_revenue = 0;
        int min_level = 0;
        boolean achieved = false;
    }

    /**
     * Every UnitySendMessage call here targets this GameObject name, so the Unity scene needs an
     * object with exactly this name to receive the callbacks.
     */
    public String unityGameObject = "WonderManager";
    public static WonderManager instance;
    public Activity unityActivity;
    public RequestQueue queue;
    public SharedPreferences sharedPreferences;
    public boolean isFirstLaunch;
    public int session;
    public String firebase_user_id;
    public static String mainActivity = "com.google.firebase.MessagingUnityPlayerActivity";
    public String game;
    String bundle;
    String applovinCountryCode = "";
    /**
     * Set once in SetSession and never refreshed, so it reflects the moment this object was
     * constructed.
     */
    float days_since_install = 0;
    /**
     * Running total across sessions, restored in SetSession and added to in OnAdImpression;
     * compared with the ad_revenue threshold of each UA event.
     */
    float ad_revenue = 0;
    int player_level = 0;
    /**
     * Filled only by InitializeUAEvents after Remote Config completes; until then CheckUAEvents
     * loops over nothing.
     */
    ArrayList<UA_Event> ua_events = new ArrayList<UA_Event>();
    Resources res;
    Timer timer;
    /**
     * Null until InitializeRemoteConfig runs at the end of the constructor; the config-reading
     * methods rely on it being set.
     */
    FirebaseRemoteConfig mFirebaseRemoteConfig;
    FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Stays null until InitiateAdManager runs, which is why every ad forwarding method checks it
     * first.
     */
    MaxManager maxManager;
    public WonderManager(){
        unityActivity = UnityPlayer.currentActivity;
        instance = this;
        queue = VolleyManager.getInstance(unityActivity).getRequestQueue();
        sharedPreferences = unityActivity.getSharedPreferences("wonder", Context.MODE_PRIVATE);
        bundle = unityActivity.getPackageName();
        // Takes the third dot-separated segment of the package name, so "com.studio.puzzle" gives
        // "puzzle"; a package name with fewer than three segments makes the index throw.
        game = bundle.split("\\.")[2].toLowerCase();
        res = unityActivity.getResources();
        timer = new Timer();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(unityActivity);
        // Must run after sharedPreferences and mFirebaseAnalytics are assigned, because it reads
        // stored counters and may set the first-open-day user property.
        SetSession();
        InitializeFacebook();
        // Kept last because its completion callback reads isFirstLaunch, which SetSession has
        // already computed.
        InitializeRemoteConfig();
    }



    public void GetIDFA() {
        // The advertising ID lookup blocks on Play services and is not allowed on the main thread,
        // so it runs on the AsyncTask pool and answers Unity asynchronously.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                String id = "";
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(unityActivity);
                    if(adInfo != null){
                        id = adInfo.getId();
                    }
                    // Sends an empty string when Play services returned no info, the same reply
                    // Unity gets on the caught failures below.
                    UnityPlayer.UnitySendMessage(unityGameObject, "OnIDFA", id);
                }
                catch (IOException | GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
                    UnityPlayer.UnitySendMessage(unityGameObject, "OnIDFA", "");
                }
            }});
    }

    public void GetFirebaseUserId(){
        mFirebaseAnalytics.getAppInstanceId().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                // Clears the value restored from preferences in SetSession, so the field holds
                // only this call's result from here on.
                firebase_user_id = "";
                if (task.isSuccessful()) {
                    if(task.getResult() != null){
                        firebase_user_id = task.getResult();
                    }
                    UnityPlayer.UnitySendMessage(unityGameObject, "OnFirebaseUserId", firebase_user_id);
                    // Only a non-empty ID is cached, so an empty success reply leaves the
                    // previously stored ID in preferences for the next session.
                    if(!firebase_user_id.isEmpty()){
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("firebase_user_id", firebase_user_id);
                        editor.commit();
                    }
                } else {
                    // On failure Unity gets the literal "not_set" instead of an empty string,
                    // letting it tell a failed lookup from an empty result.
                    UnityPlayer.UnitySendMessage(unityGameObject, "OnFirebaseUserId", "not_set");
                }
            }
        });
    }

    void InitializeFacebook(){
    }

    void InitializeAdjust(){
        // A missing key reads as an empty string, so Adjust starts only when adjust_on exists and
        // parses as true.
        if(mFirebaseRemoteConfig.getString("adjust_on").isEmpty()) return;
        if(!mFirebaseRemoteConfig.getBoolean("adjust_on")) return;
        new AdjustManager();
    }

    String GetStringFromXML(String string){
        // getIdentifier returns 0 for an unknown name, and the lookup then throws
        // Resources.NotFoundException instead of returning a default.
        return res.getString(res.getIdentifier(string, "string", unityActivity.getPackageName()));
    }

    boolean GetBooleanFromXML(String string){
        return res.getBoolean(res.getIdentifier(string, "bool", unityActivity.getPackageName()));
    }

    /**
     * Stores the attribution as a Firebase user property, keyed by a normalized network name with
     * the campaign as value; for example network "Facebook Installs" and name "Promo (987)" give
     * key "facebookads" and value "Promo".
     */
    public void OnAttribution(String network, String name)
    {
        boolean ready = true;
        String n = network.toLowerCase();
        String c = name;
        if(n.contains("unity")) {
            n = "unityads";
        }
        else if(n.contains("google")) {
            n = "adwords";
            // Google attributions are normalized like the others, but ready is cleared, so they
            // are never stored.
            c = name.split(" \\(")[0];
            ready = false;
        }
        else if(n.contains("vungle")) {
            n = "vungle";
            // Vungle campaigns keep only the text before the first underscore, so "spring_a_b"
            // becomes "spring".
            c = name.split("_")[0];
        }
        else if(n.contains("facebook")) {
            c = name.split(" \\(")[0];
            n = "facebookads";
        }
        else if(n.contains("applovin")){
            c = name.split(" \\(")[0];
            n = "applovin";
        }
        else if(n.contains("ironsource")){
            c = name.split(" \\(")[0];
            n = "ironsource";
        }
        else ready = false;

        if(ready) {
            JSONArray array = new JSONArray();
            array.put(n);
            array.put(c);
            SetUserProperty(array);
        }
    }


    void InitializeRemoteConfig(){
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setFetchTimeoutInSeconds(5)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);

        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(unityActivity, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> task) {
                        Map<String, FirebaseRemoteConfigValue> config = mFirebaseRemoteConfig.getAll();
                        JSONObject object = new JSONObject();
                        for (Map.Entry<String, FirebaseRemoteConfigValue> entry : config.entrySet()) {
                            try {
                                // Only keys beginning with an underscore reach Unity, e.g.
                                // "_banner_bottom", which SetAdParameter also reads; other keys
                                // stay native-side only.
                                if(entry.getKey().charAt(0) == '_'){
                                    object.put(entry.getKey(), entry.getValue().asString());
                                }
                            } catch (JSONException e) {//ignore
                            }
                        }
                        UnityPlayer.UnitySendMessage(unityGameObject, "RemoteConfigCallback", object.toString());

                        // With google_cmp on, ad startup waits for the consent flow; otherwise ads
                        // start at once.
                        if(mFirebaseRemoteConfig.getBoolean("google_cmp")){
                            RequestGoogleConsent();
                        }
                        else InitiateAdManager();
                        InitializeAdjust();
                        InitializeUAEvents();
                        // isFirstLaunch is true only in the first session, so this event is logged
                        // at most once per install unless preferences are cleared.
                        if(isFirstLaunch)mFirebaseAnalytics.logEvent("wonder_first_open", null);
                    }
                });
    }

    /**
     * Parses entries written as token:level/hours/revenue separated by semicolons; "abc12:5/0/0.5;
     * xyz9:0/48/0" yields abc12 (level 5 and 0.5 revenue) and xyz9 (48 hours after install).
     */
    void InitializeUAEvents(){
        if(mFirebaseRemoteConfig.getString("ua_events").isEmpty()){
            return;
        }

        String unformatted = mFirebaseRemoteConfig.getString("ua_events");
        // Whitespace is removed first, so the spaces after semicolons in the config value do not
        // become part of the tokens.
        String formatted = unformatted.replaceAll("\\s","");
        String[] array = formatted.split(";");
        for(int i = 0; i < array.length; i++){
            String[] split = array[i].split(":");
            // A token that itself contains a colon splits into more than two parts and the whole
            // entry is skipped.
            if(split.length != 2 ) continue;
            String token = split[0];
            if(token.length() == 0)continue;

            boolean is_set = sharedPreferences.getBoolean("adjust_" + token,false);
            // Tokens already marked adjust_<token> by CheckUAEvents in an earlier session are not
            // loaded again, so each event fires once per install.
            if(is_set) continue;

            split = split[1].split("/");
            if(split.length != 3 ) continue;
            UA_Event event = new UA_Event();
            event.adjustToken = token;
            try {
                // A number that fails to parse stays 0, which disables that condition instead of
                // rejecting the entry.
                event.min_level = Integer.parseInt(split[0]);
            }
            catch (NumberFormatException ignored) {
            }
            try {
                event.hours_since_install = Integer.parseInt(split[1]);
            }
            catch (NumberFormatException ignored) {
            }
            try {
                event.ad_revenue = Float.parseFloat(split[2]);
            }
            catch (NumberFormatException ignored) {
            }
            // Entries with no positive threshold are dropped, otherwise they would fire
            // immediately.
            if(event.min_level > 0 || event.hours_since_install > 0 || event.ad_revenue > 0){
                ua_events.add(event);
            }
        }
        // Runs right away so milestones already met from stored level, revenue or install age fire
        // without waiting for the next update.
        CheckUAEvents();
    }

    void RequestGoogleConsent(){
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();
        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(unityActivity);
        consentInformation.requestConsentInfoUpdate(
                unityActivity,
                params,
                () -> {
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                            unityActivity,
                            loadAndShowError -> {
                                if (loadAndShowError != null) {
                                    // Consent gathering failed.
                                    Log.w("CONSENT_ERROR", String.format("%s: %s",
                                            loadAndShowError.getErrorCode(),
                                            loadAndShowError.getMessage()));
                                }
                                if (consentInformation.canRequestAds()) {
                                    InitiateAdManager();
                                }
                            }
                    );
                },
                requestConsentError -> {
                    // Consent gathering failed.
                    Log.w("CONSENT_ERROR", String.format("%s: %s",
                            requestConsentError.getErrorCode(),
                            requestConsentError.getMessage()));
                });

        // Checks consent stored from an earlier session synchronously, so returning users get ads
        // before the update finishes; the null guard in InitiateAdManager keeps this and the
        // callback from creating two managers.
        if (consentInformation.canRequestAds()) {
            // App can start requesting ads.
            InitiateAdManager();
        }
    }


    void InitiateAdManager(){
        // Guard against a second manager when both consent paths report that ads are allowed.
        if(maxManager != null) return;
        maxManager = new MaxManager(this);
        // Remote values are applied first and cached values second, so settings saved through
        // SetAdSettings override Remote Config.
        SetAdParameter(maxManager);
        LoadCachedAdSettings(maxManager);
    }
    void SetAdParameter(MaxManager max){
        // Zero or a missing key leaves the manager's own default capping untouched.
        int capping = (int)mFirebaseRemoteConfig.getLong("capping");
        if(capping > 0){
            max.capping = capping;
            // lastAdTime is in seconds and is moved back by one capping interval; with capping 60
            // it becomes now minus 60, so a full interval appears to have passed already.
            max.lastAdTime = System.currentTimeMillis()/1000 - capping;
        }
        // Each flag is applied only when the key exists, because getBoolean would read a missing
        // key as false and override the manager's default.
        if(!mFirebaseRemoteConfig.getString("show_interstitial").isEmpty())max.show_interstitial = mFirebaseRemoteConfig.getBoolean("show_interstitial");
        if(!mFirebaseRemoteConfig.getString("show_banner").isEmpty())max.show_banner = mFirebaseRemoteConfig.getBoolean("show_banner");
        if(!mFirebaseRemoteConfig.getString("banner_first_session").isEmpty())max.bannerOnFirstSession = mFirebaseRemoteConfig.getBoolean("banner_first_session");
        if(!mFirebaseRemoteConfig.getString("interstitial_first_session").isEmpty())max.interstitialOnFirstSession = mFirebaseRemoteConfig.getBoolean("interstitial_first_session");
        int delay = (int)mFirebaseRemoteConfig.getLong("ad_delay_first_session");
        if(delay > 0)max.adDelayFirstSession = delay;
        if(!mFirebaseRemoteConfig.getString("interstitial_first_session").isEmpty())max.interstitialOnFirstSession = mFirebaseRemoteConfig.getBoolean("interstitial_first_session");
        // The config stores the inverse, so _banner_bottom true places the banner at the bottom.
        if(!mFirebaseRemoteConfig.getString("_banner_bottom").isEmpty())max.bannerAtTop = !mFirebaseRemoteConfig.getBoolean("_banner_bottom");
    }

    void LoadCachedAdSettings(MaxManager manager){
        if(sharedPreferences.contains("show_interstitial")){
            manager.show_interstitial = sharedPreferences.getBoolean("show_interstitial",false);
        }
        if(sharedPreferences.contains("show_banner")){
            manager.show_banner = sharedPreferences.getBoolean("show_banner",false);
        }
        if(sharedPreferences.contains("capping")){
            int capping = sharedPreferences.getInt("capping",0);
            // A cached capping of zero is ignored here, leaving any remote or default value in
            // place.
            if(capping > 0){
                manager.capping = capping;
                manager.lastAdTime = System.currentTimeMillis()/1000 - capping;
            }
        }
    }

    /**
     * Persists the settings so LoadCachedAdSettings restores them in later sessions, and applies
     * them to a running manager at once.
     */
    public void SetAdSettings(boolean show_interstitial, boolean show_banner, int capping){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("show_interstitial",show_interstitial);
        editor.putBoolean("show_banner",show_banner);
        editor.putInt("capping",capping);
        editor.commit();

        if(maxManager != null){
            maxManager.show_interstitial = show_interstitial;
            maxManager.show_banner = show_banner;
            // Unlike the load paths, lastAdTime is not moved back here, so a new capping counts
            // from the last real ad.
            maxManager.capping = capping;

            if(show_banner){
                ShowBanner();
            }
            else{
                HideBanner();
            }

        }

    }


    void SetSession() {
        // The counter is incremented and written back every time the object is constructed, so
        // session 1 marks the first launch.
        session = sharedPreferences.getInt("session",0) + 1;
        player_level = sharedPreferences.getInt("player_level",0);
        firebase_user_id = sharedPreferences.getString("firebase_user_id","");
        ad_revenue = sharedPreferences.getFloat("ad_revenue",0);
        isFirstLaunch = session == 1;

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("session", session);
        String wonder_first_open_day;
        long install_t = new Date().getTime();
        // install_t is written only when absent, so it keeps the first launch time across
        // sessions.
        if(sharedPreferences.contains("install_t")){
            long show_t = install_t;
            install_t = sharedPreferences.getLong("install_t", 0);
            // Days as a fraction, so 30 h gives 1.25.
            days_since_install = (show_t-install_t)/86400000f;

            // Covers installs that stored install_t before first_open_day existed by deriving the
            // day from the saved install time.
            if(!sharedPreferences.contains("first_open_day")){
                wonder_first_open_day = MillisecondsToDateString(install_t);
                SetFirebaseUserProperty("wonder_first_open_day",  wonder_first_open_day);
                editor.putString("first_open_day", wonder_first_open_day);
            }
        }
        else{
            editor.putLong("install_t", install_t);
            days_since_install = 0;
            wonder_first_open_day = MillisecondsToDateString(install_t);
            SetFirebaseUserProperty("wonder_first_open_day",  wonder_first_open_day);
            editor.putString("first_open_day", wonder_first_open_day);
        }
        editor.commit();
    }

    String MillisecondsToDateString(long date){
        // Produces eight yyyyMMdd digits in the device's default time zone.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(date));
    }

    /**
     * Expects a two-element [key, value] array; the value is sent to Firebase only when it differs
     * from the copy cached as up_<key>, so repeated attributions cost no extra calls.
     */
    void SetUserProperty(JSONArray array){
        if(array.length() != 2) return;
        if( mFirebaseAnalytics == null) return;
        try {
            String key = array.getString(0);
            String value = array.getString(1);
            // The cached default is an empty string, so an empty value always matches and is never
            // sent.
            String cached = sharedPreferences.getString("up_"+key,"");
            if(!cached.equals(value)){
                mFirebaseAnalytics.setUserProperty(key, value);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("up_"+key, value);
                editor.commit();
            }
        } catch (JSONException e) {}
    }

    public void OnAdImpression(String network, String format, String ad_unit_name, double revenue){
        // Converts revenue to micros for Unity; 0.0025 becomes 2500 and the message reads
        // "network/2500".
        long micros = Math.round(revenue*1000000);
        UnityPlayer.UnitySendMessage(unityGameObject, "OnAdRevenue", network + "/" + micros);
        // Accumulated as a float, then checked against UA revenue thresholds right after it is
        // persisted.
        ad_revenue += revenue;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putFloat("ad_revenue", ad_revenue);
        editor.commit();
        CheckUAEvents();
    }
    public void SetAppLovinCountryCode(String cc){
        applovinCountryCode = cc;
        UnityPlayer.UnitySendMessage(unityGameObject, "OnCountryCode", applovinCountryCode);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("cc", applovinCountryCode);
        editor.commit();
    }
    /**
     * Returns the asset decoded as UTF-8 text, or null when opening or reading throws an
     * IOException.
     */
    public String loadJSONFromAsset(String filename) {
        String json = null;
        try {
            InputStream is = unityActivity.getAssets().open(filename);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Logs the Firebase ad_impression event only; the running revenue total used for UA events is
     * updated by OnAdImpression.
     */
    public void OnMaxAdRevenue(MaxAd ad) {
        double revenue = ad.getRevenue(); // In USD
        Bundle impressionParameters = new Bundle();
        impressionParameters.putString("ad_platform", "appLovin");
        impressionParameters.putString("ad_source", ad.getNetworkName());
        impressionParameters.putString("ad_format", ad.getFormat().getDisplayName());
        impressionParameters.putString("ad_unit_name", ad.getAdUnitId());
        impressionParameters.putDouble("value", revenue);
        impressionParameters.putString("currency", "USD");
        mFirebaseAnalytics.logEvent("ad_impression", impressionParameters);
    }


    public static String getLocale(){
        // Returns the default locale's toString form, e.g. "en_US".
        return Locale.getDefault().toString();
    }

    public void ShowInterstitial()
    {
        if(maxManager != null){
            maxManager.ShowInterstitial();
        }
    }

    public void PutBannerOnTop(){
        // Goes through the static MaxManager.instance instead of the maxManager field, so it
        // returns quietly when no banner exists yet.
        if(MaxManager.instance == null)return;
        if(MaxManager.instance.banner == null)return;
        MaxManager.instance.banner.PutBannerOnTop();
    }

    public void ShowBanner()
    {
        if(maxManager != null){
            maxManager.ShowBanner();
        }
    }

    public void HideBanner()
    {
        if(maxManager != null){
            maxManager.HideBanner();
        }
    }

    public void ShowRewarded()
    {
        if(maxManager != null){
            maxManager.ShowRewarded();
        }
    }

    public void SetFirebaseUserProperty(String key, String value){
        if(mFirebaseAnalytics == null) return;
        mFirebaseAnalytics.setUserProperty(key,value);
    }

    public void LogFirebaseEvent(String str){
        if(mFirebaseAnalytics == null) return;
        mFirebaseAnalytics.logEvent(str, null);
    }


    public void Vibrate(int duration){
        // duration is in milliseconds; from API 26 a one-shot VibrationEffect is used, which
        // rejects a duration that is not positive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((Vibrator) UnityPlayer.currentActivity.getBaseContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(VibrationEffect.createOneShot(duration, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            ((Vibrator) UnityPlayer.currentActivity.getBaseContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(duration);
        }
    }

    public void  IAP(String id){
        Bundle parameters = new Bundle();
        parameters.putString("transactionId", id);
        mFirebaseAnalytics.logEvent("custom_iap", parameters);
    }

    /**
     * Converts a price in micros to units, divides by a per-currency rate and multiplies by 0.85
     * before passing it to Adjust; 4990000 micros in EUR gives 4.99 / 1.2 × 0.85 ≈ 3.53. Unlisted
     * currencies use a rate of 1.0.
     */
    public void IAP(int micros, String currency, String receipt){
        // Returns before any conversion when Adjust was not started, so the purchase is not
        // reported.
        if(AdjustManager.instance == null) return;
        double amount = micros/1000000.0;
        double rate = 1.0;
        if(currency.equals("TWD")){
            rate = 1.03;
        }
        else if(currency.equals("CAD")){
            rate = 1.05;
        }
        else if(currency.equals("SGD")){
            rate = 1.07;
        }
        else if(currency.equals("KRW") || currency.equals("IDR") || currency.equals("AUD") || currency.equals("USD")){
            rate = 1.1;
        }
        else if(currency.equals("SAR") || currency.equals("NZD")){
            rate = 1.15;
        }
        else if(currency.equals("MXN")){
            rate = 1.16;
        }
        else if(currency.equals("GHS")){
            rate = 1.17;
        }
        else if(currency.equals("TRY") || currency.equals("INR")){
            rate = 1.18;
        }
        else if(currency.equals("CLP")){
            rate = 1.19;
        }
        else if(currency.equals("UAH") || currency.equals("GBP") || currency.equals("EUR")){
            rate = 1.2;
        }
        else if(currency.equals("RUB")){
            rate = 1.21;
        }
        else if(currency.equals("PLN")){
            rate = 1.23;
        }
        else if(currency.equals("DKK")){
            rate = 1.25;
        }
        else if(currency.equals("HUF")){
            rate = 1.27;
        }
        amount /= rate;
        amount *= 0.85;
        // The currency code is passed unchanged, even though the amount has been scaled.
        AdjustManager.instance.OnIAP(amount,  currency, receipt);
    }

    public void ShowNativeReview(){
        ReviewManager manager = ReviewManagerFactory.create(unityActivity);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        // A failed request is ignored without telling Unity, and Play may decide not to show the
        // review dialog even after a successful launch.
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = manager.launchReviewFlow(unityActivity, reviewInfo);
                flow.addOnCompleteListener(flowTask -> {
                    // Nothing to do once the flow has finished.
                });
            }
        });
    }

    /**
     * Returns the cutout's safe insets in pixels as "top/bottom/left/right", such as "84/0/0/0",
     * or an empty string below API 28, before the view has insets, or on a screen without a
     * cutout.
     */
    public String GetSafeArea(){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return "";
        WindowInsets windowInsets = unityActivity.getWindow().getDecorView().getRootWindowInsets();
        if(windowInsets == null) return "";
        DisplayCutout displayCutout = windowInsets.getDisplayCutout();
        if(displayCutout == null) return "";

        return displayCutout.getSafeInsetTop() + "/"+
                displayCutout.getSafeInsetBottom() + "/"+ displayCutout.getSafeInsetLeft() + "/"+ displayCutout.getSafeInsetRight();
    }

    public void ReachLevel(int level){
        // The level is stored as given, even when it is lower than the current one, and persisted
        // before the milestone check.
        player_level = level;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("player_level", level);
        editor.commit();
        CheckUAEvents();
    }

    /**
     * An event fires only when every condition with a positive threshold holds; with level 5 and
     * revenue 0.5, a player at level 6 with 0.3 revenue waits until revenue reaches 0.5.
     */
    void CheckUAEvents(){
        for(UA_Event event: ua_events){
            if(event.achieved) continue;
            if(event.min_level > 0 && player_level < event.min_level) continue;
            if(event.ad_revenue > 0 && ad_revenue < event.ad_revenue) continue;
            // Hours are derived from the days set once in SetSession, at the session's start.
            if(event.hours_since_install > 0 && days_since_install*24 < event.hours_since_install) continue;
            // Marked achieved and written to preferences even when Adjust is not running, so the
            // event is not tried again in this or any later session.
            event.achieved = true;
            if(AdjustManager.instance != null){
                AdjustManager.instance.TrackEvent(event.adjustToken);
            }
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("adjust_"+event.adjustToken, true);
            editor.commit();
            // Also logged to Firebase under the token itself as the event name.
            LogFirebaseEvent(event.adjustToken);
        }
    }

}
