/*
 * Creates one adaptive MAX banner view, attaches it to the Unity activity's content at the top or
 * bottom edge, and switches its visibility and auto-refresh on and off. The constructor works out
 * the adaptive height and builds layout params padded by display-cutout safe insets. It then adds
 * the view and starts loading on the UI thread, optionally after an Amazon bid whose response or
 * error is handed to MAX as a local extra. The view starts GONE, and onAdLoaded reveals it only
 * while MaxManager.instance.bannerHidden is false. MaxManager.instance must already hold the
 * activity and the revenue listener before a Banner is constructed.
 */
package barcelona.wonder.max;

import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;

public class Banner implements MaxAdViewAdListener
{
    /**
     * Read by getLayoutParams to pick gravity, so it must be assigned before that call in the
     * constructor.
     */
    boolean bannerAtTop = false;

    /**
     * Safe-area margins in pixels; every side stays 0 when no cutout information is available.
     */
    private class Insets
    {
        int top = 0;
        int bottom = 0;
        int left = 0;
        int right = 0;
    }
    
    /**
     * Built in the constructor and kept in a field so the deferred addContentView call on the UI
     * thread can use it.
     */
    FrameLayout.LayoutParams layoutParams;

    private MaxAdView adView;

    /**
     * amazonAdSlotId must be non-null; an empty string skips the Amazon request and loads MAX
     * directly.
     */
    public Banner(String bannerId, boolean bannerAtTop, String amazonAdSlotId)
    {
        GetDpWidth();
        
        // Assigned before getLayoutParams runs below, because that method chooses gravity from
        // this field.
        this.bannerAtTop = bannerAtTop;

        // Get the adaptive banner height.
        MaxAdFormat adFormat = MaxAdFormat.BANNER;
        // Adaptive height in dp for this activity, converted to pixels next because LayoutParams
        // takes pixels.
        AppLovinSdkUtils.Size adaptiveSize = adFormat.getAdaptiveSize( MaxManager.instance.unityActivity );
        int heightDp = adaptiveSize.getHeight();

        // Convert to pixels.
        int heightPx = AppLovinSdkUtils.dpToPx( MaxManager.instance.unityActivity, heightDp );

        adView = new MaxAdView( bannerId, MaxManager.instance.unityActivity );
        adView.setListener( this );
        adView.setRevenueListener(MaxManager.instance.revenueListener);

        // Kept hidden until onAdLoaded or show() makes it visible, so no empty banner area is
        // drawn before an ad arrives.
        adView.setVisibility( View.GONE );

        if (bannerAtTop)
        {
            adView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        }
        else
        {
            adView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }

        // Asks MAX for an adaptive banner to match the adaptive height used for the layout.
        adView.setExtraParameter( "adaptive_banner", "true" );

        // Full width and adaptive height; getLayoutParams adds the bottom safe inset to the height
        // and sets margins on every side.
        layoutParams = getLayoutParams( FrameLayout.LayoutParams.MATCH_PARENT, heightPx );

        // Attaching the view and starting a load both touch UI objects, so they are posted to the
        // UI thread, with the view attached before any load can make it visible.
        MaxManager.instance.unityActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                MaxManager.instance.unityActivity.addContentView( adView, layoutParams );

                if (amazonAdSlotId.isEmpty())
                {
                    adView.loadAd();
                }
                else
                {
                    // The Amazon bid uses the fixed standard banner size, not the adaptive size
                    // used for layout.
                    AppLovinSdkUtils.Size bannerSize = MaxAdFormat.BANNER.getSize();
                    DTBAdSize size = new DTBAdSize(bannerSize.getWidth(), bannerSize.getHeight(), amazonAdSlotId);
                    DTBAdRequest request = new DTBAdRequest();
                    request.setSizes(size);
                    // Both callbacks end in loadAd, so MAX loads whether or not the Amazon bid
                    // succeeds.
                    request.loadAd( new DTBAdCallback() {
                        @Override
                        public void onSuccess( DTBAdResponse dtbAdResponse )
                        {
                            // pass the dtbAdResponse object to MAX by calling MaxAdView#setLocalExtraParameter:
                            adView.setLocalExtraParameter( "amazon_ad_response", dtbAdResponse );

                            // load the Max ad
                            adView.loadAd();
                        }

                        @Override
                        public void onFailure( AdError adError )
                        {
                            // pass the AdError object to MAX by calling MaxAdView#setLocalExtraParameter:
                            adView.setLocalExtraParameter( "amazon_ad_error", adError );

                            // load the Max ad
                            adView.loadAd();
                        }
                    } );
                }
            }
        });
    }
    
    @Override
    public void onAdLoaded(final MaxAd ad)
    {
        // A banner that loads while the manager's hidden flag is set stays GONE with auto-refresh
        // not started, until ShowBanner calls show().
        if (!MaxManager.instance.bannerHidden)
        {
            show();
        }
    }

    // MAX Ad Listener
    @Override
    public void onAdDisplayed(final MaxAd ad) { 

    }

    @Override
    public void onAdHidden(final MaxAd ad) { 
    
    }

    @Override
    public void onAdClicked(final MaxAd ad) { }

    @Override
    public void onAdLoadFailed(final String adUnitId, final MaxError error)
    {
       
    }

    @Override
    public void onAdDisplayFailed(final MaxAd ad, final MaxError error) { }

    @Override
    public void onAdExpanded(final MaxAd ad) { }

    @Override
    public void onAdCollapsed(final MaxAd ad) { }

    /**
     * Raises the banner above its siblings again; full-screen ad wrappers call this when their ad
     * closes.
     */
    public void PutBannerOnTop()
    {
        MaxManager.instance.unityActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                adView.bringToFront();
            }
        });
    }


    /**
     * Posted to the UI thread because it changes view state; makes the view visible and resumes
     * auto-refresh.
     */
    public void show()
    {
        MaxManager.instance.unityActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                adView.setVisibility( View.VISIBLE );
                adView.startAutoRefresh();
            }
        });
    }

    /**
     * Hides the view and stops auto-refresh; the extra parameter is set before stopAutoRefresh so
     * that call already sees it.
     */
    public void hide()
    {
        MaxManager.instance.unityActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                adView.setVisibility( View.GONE );
                adView.setExtraParameter( "allow_pause_auto_refresh_immediately", "true" );
                adView.stopAutoRefresh();
            }
        });

    }

    /**
     * Screen width in dp: for example 1080 px at density 2.75 gives about 392.7 dp.
     */
    float GetDpWidth()
    {
        Resources resources = MaxManager.instance.unityActivity.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float widthPixels = metrics.widthPixels;
        float density = metrics.density;
        return widthPixels / density;
    }

    private Insets getSafeInsets()
    {
        Insets insets = new Insets();

        // Display cutouts exist only from API 28 (P); on older devices all insets stay zero.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P)
        {
            return insets;
        }

        Window window = MaxManager.instance.unityActivity.getWindow();
        if (window == null)
        {
            return insets;
        }

        // Root insets are null while the decor view is not attached, and in that case all insets
        // stay zero.
        WindowInsets windowInsets = window.getDecorView().getRootWindowInsets();
        if (windowInsets == null)
        {
            return insets;
        }

        DisplayCutout displayCutout = windowInsets.getDisplayCutout();
        if (displayCutout == null)
        {
            return insets;
        }

        insets.top = displayCutout.getSafeInsetTop();
        insets.left = displayCutout.getSafeInsetLeft();
        insets.bottom = displayCutout.getSafeInsetBottom();
        insets.right = displayCutout.getSafeInsetRight();

        return insets;
    }

    private FrameLayout.LayoutParams getLayoutParams(final int widthPx, final int heightPx)
    {
        Insets safeInsets = getSafeInsets();
        // The height grows by the bottom safe inset: a 150 px banner with a 60 px bottom inset
        // gets 210 px, and the bottom margin below is also set to 60.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(widthPx, heightPx + safeInsets.bottom);

        if (bannerAtTop)
        {
            layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        }
        else
        {
            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        }
        // Margins on all four sides follow the cutout, whichever edge the banner is anchored to.
        layoutParams.bottomMargin = safeInsets.bottom;
        layoutParams.rightMargin = safeInsets.right;
        layoutParams.leftMargin = safeInsets.left;
        layoutParams.topMargin = safeInsets.top;

        return layoutParams;
    }

}
