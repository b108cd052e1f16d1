/*
 * Central singleton that reads ad settings from Android resources, starts AppLovin MAX and Amazon
 * ads, and creates the banner, interstitial and rewarded wrappers once the SDK reports it is
 * ready. The constructor sets the static instance first, because each wrapper reaches the
 * activity, the revenue listener and the Unity callbacks through MaxManager.instance. On a first
 * launch the interstitial is created after adDelayFirstSession seconds, and banner and
 * interstitial depend on first-session flags; later launches create all three after 500 ms.
 * ShowInterstitial enforces a cap in seconds measured from lastAdTime, and ad events reach Unity
 * through UnitySendMessage.
 */
package barcelona.wonder.max;

import android.app.Activity;
import android.content.res.Resources;

import barcelona.wonder.manager.WonderManager;

import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdNetwork;
import com.amazon.device.ads.DTBAdNetworkInfo;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.unity3d.player.UnityPlayer;

import java.util.Timer;
import java.util.TimerTask;

public class MaxManager
{
    /**
     * Set by the constructor; a later construction replaces it.
     */
    public static MaxManager instance;

    public Activity unityActivity = null;
    public boolean show_banner = true;
    public boolean show_interstitial = true;
    String maxKey = "YOUR_APPLOVIN_SDK_KEY";

    WonderManager wonderManager;

    Resources res;
    public String bannerId;
    public String interstitialId;
    public String rewardedId;

    boolean isFirstLaunch;

    public boolean interstitialOnFirstSession;
    public boolean bannerOnFirstSession;
    public int adDelayFirstSession = 0;
    /**
     * Minimum number of seconds between the last ad time and a new interstitial show.
     */
    public int capping;


    /**
     * Epoch seconds of the latest ad shown or closed; also written by Interstitial, Rewarded and
     * ShowRewarded.
     */
    public Long lastAdTime;

    Interstitial interstitial;
    public Banner banner;
    Rewarded rewarded;

    /**
     * One-shot timer for deferred ad creation; its task cancels and clears it when it fires.
     */
    Timer timer;

    /**
     * True while the game wants the banner hidden; Banner.onAdLoaded checks it before showing.
     */
    public boolean bannerHidden;
    boolean bannerAlwaysVisible;
    public boolean bannerAtTop;

    public MaxManager(WonderManager wonderManager)
    {
        // Must come first: wrappers and SDK callbacks reach everything through
        // MaxManager.instance.
        instance = this;
        
        this.wonderManager = wonderManager;
        unityActivity = wonderManager.unityActivity;
        res = unityActivity.getResources();
        
        isFirstLaunch = wonderManager.isFirstLaunch;

        capping = GetIntegerFromXML("capping");
        // Backdating by capping lets the first interstitial pass the cap at once: elapsed equals
        // capping, which is not less than capping.
        lastAdTime = System.currentTimeMillis() / 1000 - capping;

        bannerAlwaysVisible = GetBooleanFromXML("bannerAlwaysVisible");
        // The banner starts hidden unless bannerAlwaysVisible is set; ShowBanner clears the flag
        // later.
        bannerHidden = !bannerAlwaysVisible;

        bannerAtTop = false;

        // Optional resource: getIdentifier returns 0 when the name is absent, so bannerAtTop keeps
        // its default false.
        int bannerAtTopId = res.getIdentifier("bannerAtTop", "bool", unityActivity.getPackageName());
        if(bannerAtTopId > 0)
        {
            bannerAtTop = GetBooleanFromXML("bannerAtTop");
        }

        // Same optional lookup; show_banner keeps its default true when the resource is absent.
        int show_banner_id = res.getIdentifier("show_banner", "bool", unityActivity.getPackageName());
        if(show_banner_id > 0)
        {
            show_banner = GetBooleanFromXML("show_banner");
        }

        // On later launches these stay false and 0, and InitializeAds does not read them on that
        // path.
        if (isFirstLaunch)
        {
            interstitialOnFirstSession = GetBooleanFromXML("interstitialOnFirstSession");
            bannerOnFirstSession = GetBooleanFromXML("bannerOnFirstSession");
            adDelayFirstSession = GetIntegerFromXML("adDelayFirstSession");
        }

        // These resources are required: for a missing name getIdentifier gives 0 and getString
        // throws Resources.NotFoundException.
        bannerId = GetStringFromXML("maxBannerId");
        interstitialId = GetStringFromXML("maxInterstitialId");
        rewardedId = GetStringFromXML("maxRewardedId");

        SetGDPR();
        InitializeMax();
        InitializeAmazon();
    }

    /**
     * An empty amazonAppId skips Amazon registration entirely.
     */
    void InitializeAmazon()
    {
        String amazonId = GetStringFromXML("amazonAppId");
        if (amazonId.isEmpty())
        {
            return;
        }

        AdRegistration.getInstance(amazonId, unityActivity);
        AdRegistration.setAdNetworkInfo( new DTBAdNetworkInfo( DTBAdNetwork.MAX ) );
    }

    void SetGDPR()
    {
        // Provide consent for the vendor
        AppLovinPrivacySettings.setHasUserConsent(true,unityActivity);
    }
    
    /**
     * Created only in onSdkInitialized, just before InitializeAds, so the wrappers created
     * afterwards get a non-null listener.
     */
    RevenueListener revenueListener;

    void InitializeMax()
    {
        // Initialization is asynchronous; ads are created only from the completion callback.
        AppLovinSdkInitializationConfiguration initConfig = AppLovinSdkInitializationConfiguration.builder(maxKey, unityActivity).setMediationProvider("max").build();
        AppLovinSdk.getInstance( unityActivity ).initialize(initConfig, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                // AppLovin SDK is initialized, start loading ads
                WonderManager.instance.SetAppLovinCountryCode(AppLovinSdk.getInstance( unityActivity ).getConfiguration().getCountryCode());
                // Consent is set once more after initialization has completed.
                AppLovinPrivacySettings.setHasUserConsent(true,unityActivity);
                revenueListener = new RevenueListener();
                InitializeAds();
            }
        });
    }

    /**
     * Looks up a resource by name in the app's package; the integer and bool variants below work
     * the same way.
     */
    String GetStringFromXML( String key )
    {
        int resID = res.getIdentifier(key, "string", unityActivity.getPackageName());
        return res.getString(resID);
    }
    
    int GetIntegerFromXML( String key )
    {
        int resID = res.getIdentifier(key, "integer", unityActivity.getPackageName());
        return res.getInteger(resID);
    }
    
    boolean GetBooleanFromXML( String key )
    {
        int resID = res.getIdentifier(key, "bool", unityActivity.getPackageName());
        return res.getBoolean(resID);
    }

    /**
     * Runs from onSdkInitialized; the two branches differ in timing and in which formats are
     * created.
     */
    public void InitializeAds()
    {

        if(isFirstLaunch)
        {
            timer = new Timer();

            // Runs on the Timer's thread, and cancelling the timer lets that thread end after this
            // one task.
            TimerTask interstitialFirstSession = new TimerTask()
            {
                @Override
                public void run()
                {
                    if(timer != null)
                    {
                        timer.cancel();
                        timer = null;
                    }
                    if (interstitialOnFirstSession)
                    {
                        InitiateInterstitial();
                    } 
                }
            };
            
            // Converts seconds to ms, for example 30 becomes 30000 ms; the banner and rewarded
            // below are created at once, not after this delay.
            timer.schedule(interstitialFirstSession, adDelayFirstSession * 1000 );

            if (bannerOnFirstSession)
            {
                InitiateBanner();
            } 

            InitiateRewarded();
        }
        else
        {
            timer = new Timer();

            // Runs on the Timer's background thread; each wrapper posts its view and load work to
            // the UI thread.
            TimerTask initializeAds = new TimerTask()
            {
                @Override
                public void run()
                {
                    if(timer != null)
                    {
                        timer.cancel();
                        timer = null;
                    }

                    InitiateRewarded();
                    InitiateInterstitial();
                    InitiateBanner();
                }
            };
            
            timer.schedule(initializeAds, 500);
        }
    }

    public void ShowInterstitial()
    {
        if(!show_interstitial)
        {
            return;
        }

        if (interstitial == null)
        {
            return;
        }

        // With capping 60 and lastAdTime 1000, a call at 1050 has elapsed 50 and returns, while a
        // call at 1060 shows the ad.
        long actualTime = System.currentTimeMillis() / 1000;
        long elapsed = actualTime - lastAdTime;
        if ( elapsed < capping )
        {
            return;
        }

        interstitial.Show();
    }

    void InitiateBanner()
    {
        if(!show_banner)
        {
            return;
        }

        // These guards make each Initiate method create its wrapper at most once.
        if(banner != null)
        {
            return;
        }

        // An empty maxBannerId means no banner is ever created.
        if (!bannerId.isEmpty())
        {
            banner = new Banner(bannerId, bannerAtTop, GetStringFromXML("amazonMAXBannerId"));
        }
    }

    /**
     * Unlike banner and interstitial, no show flag gates rewarded creation.
     */
    void InitiateRewarded()
    {
        if (rewarded != null)
        {
            return;
        }

        if (!rewardedId.isEmpty())
        {
            rewarded = new Rewarded(rewardedId, GetStringFromXML("amazonMAXRewardedId"));
        }
    }

    void InitiateInterstitial()
    {
        if(!show_interstitial)
        {
            return;
        }

        if(interstitial != null)
        {
            return;
        }
        
        if (!interstitialId.isEmpty())
        {
            interstitial = new Interstitial(interstitialId, GetStringFromXML("amazonMAXVideoInterstitialId"));
        }
    }
    
    /**
     * Sends to the Unity game object named by wonderManager.unityGameObject; the method name
     * string must match a handler on that object.
     */
    void OnInterstitialLoaded()
    {
        UnityPlayer.UnitySendMessage(wonderManager.unityGameObject, "OnInterstitialLoaded", "");
    }

    void OnRewardedLoaded()
    {
        UnityPlayer.UnitySendMessage(wonderManager.unityGameObject, "OnRewardedLoaded", "");
    }

    void OnRewardedClosed()
    {
        UnityPlayer.UnitySendMessage(wonderManager.unityGameObject, "OnRewardedClosed", "");
    }

    void OnRewardedCompleted()
    {
        UnityPlayer.UnitySendMessage(wonderManager.unityGameObject, "OnRewardedCompleted", "success");
    }

    void OnAdImpression(String format, String source, String adUnit, double revenue)
    {
        // WonderManager takes source before format, the reverse of this method's own parameters.
        wonderManager.OnAdImpression(source, format, adUnit, revenue);
    }

    public void ShowRewarded()
    {
        if(rewarded == null)
        {
            return;
        }

        // lastAdTime is stamped only when an ad is ready; Show still runs otherwise and reports a
        // close to Unity.
        if (rewarded.IsLoaded())
        {
            lastAdTime = System.currentTimeMillis() / 1000;
        }

        rewarded.Show();
    }

    /**
     * The flag changes even when no banner exists yet, so a banner created later follows it
     * through onAdLoaded.
     */
    public void ShowBanner()
    {
        if (!bannerHidden )
        {
            return;
        }

        bannerHidden = false;

        if(banner != null)
        {
            banner.show();
        }
    }

    public void HideBanner()
    {
        // Repeated hide calls do nothing.
        if( bannerHidden )
        {
            return;
        }

        bannerHidden = true;

        if(banner != null)
        {
            banner.hide();
        }
    }
}
