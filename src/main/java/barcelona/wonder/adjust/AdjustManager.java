/*
 * Starts the Adjust SDK in production mode, using a token read from the app's string resources. It
 * forwards non-organic attribution to WonderManager and reports AppLovin ad revenue, in-app
 * purchase revenue and named events to Adjust. The constructor reads WonderManager.instance and
 * its unityActivity, so both must exist when it runs. It also publishes the new object through the
 * static instance field for callers.
 */
package barcelona.wonder.adjust;

import android.content.res.Resources;

import barcelona.wonder.manager.WonderManager;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustSessionFailure;
import com.adjust.sdk.AdjustSessionSuccess;
import com.adjust.sdk.OnAttributionChangedListener;
import com.adjust.sdk.OnSessionTrackingFailedListener;
import com.adjust.sdk.OnSessionTrackingSucceededListener;
import com.applovin.mediation.MaxAd;

public class AdjustManager
{
	/**
	 * Set by the constructor to the most recently built object; null until one is created.
	 */
	public static AdjustManager instance ;
	
	
	public AdjustManager()
	{
		instance = this;
		
		
		//------------------------ Initialisation
		Resources resources = WonderManager.instance.unityActivity.getResources();
		// The Adjust app token comes from a string resource named adjust in the app's own package.
		int resourceId = resources.getIdentifier("adjust","string", WonderManager.instance.unityActivity.getPackageName());
		String adjustToken = resources.getString(resourceId);
    	AdjustConfig config = new AdjustConfig(WonderManager.instance.unityActivity, adjustToken , AdjustConfig.ENVIRONMENT_PRODUCTION);
    	
    	config.setOnAttributionChangedListener(new OnAttributionChangedListener() 
    	{
    		@Override
    		public void onAttributionChanged(AdjustAttribution attribution) 
    		{
    			// Attribution whose network name contains organic in any letter case, such as
    			// Organic, is dropped, so WonderManager only hears about non-organic sources.
    			if ( attribution.network.toLowerCase().contains("organic") ) return;
    			WonderManager.instance.OnAttribution(attribution.network,attribution.campaign);
    		}
   		});
    	
    	
    	config.setOnSessionTrackingSucceededListener(new OnSessionTrackingSucceededListener() 
    	{
    		@Override
    		public void onFinishedSessionTrackingSucceeded(AdjustSessionSuccess sessionSuccessResponseData)
    		{
    		}
    	});
    	
    	
    	config.setOnSessionTrackingFailedListener(new OnSessionTrackingFailedListener() 
    	{
    		@Override
    		public void onFinishedSessionTrackingFailed(AdjustSessionFailure sessionFailureResponseData)
    		{
    		}
    	});
    	
    	
    	// A non-empty Firebase user id is attached as a session callback parameter, and it is
    	// added before Adjust.onCreate so it is in place when session tracking starts.
    	if ( WonderManager.instance.firebase_user_id != null && WonderManager.instance.firebase_user_id.isEmpty() == false )
    	{
    		Adjust.addSessionCallbackParameter("user_id",WonderManager.instance.firebase_user_id);
    	}
    	
    	
    	// Adjust.onResume is called straight after onCreate so the SDK treats the app as in the
    	// foreground from this point.
    	Adjust.onCreate(config);
    	Adjust.onResume();
	}
	
	
	//------------------------ AppLovin callback
    public void OnAdImpression(MaxAd ad) 
    {
        // Builds an ad revenue record tagged with the AppLovin MAX source, carrying the
        // impression's network, ad unit and placement.
        AdjustAdRevenue adRevenue = new AdjustAdRevenue("applovin_max_sdk");
        // The per-impression revenue from MaxAd is reported in USD.
        adRevenue.setRevenue(ad.getRevenue(), "USD");
        adRevenue.setAdRevenueNetwork(ad.getNetworkName());
        adRevenue.setAdRevenueUnit(ad.getAdUnitId());
        adRevenue.setAdRevenuePlacement(ad.getPlacement());

        Adjust.trackAdRevenue(adRevenue);
    }
	
	
	//------------------------ In-app purchase revenue
    public void OnIAP(double price,String currency,String transaction_id)
    {
		Resources resources = WonderManager.instance.unityActivity.getResources();
		int resourceId = resources.getIdentifier("iaptoken","string",WonderManager.instance.unityActivity.getPackageName());
    	// Without an iaptoken string resource, getIdentifier returns 0 and the purchase is not
    	// reported at all.
    	if ( resourceId == 0 ) return;
    	
        String iapToken = resources.getString(resourceId);
        AdjustEvent adjustEvent = new AdjustEvent(iapToken);
        adjustEvent.setRevenue(price,currency);
        adjustEvent.setOrderId(transaction_id);
        Adjust.trackEvent(adjustEvent);
    }
    
    
    public void TrackEvent(String event_name) 
    {
        // AdjustEvent takes an event token, so event_name must be an Adjust token rather than a
        // display name.
        Adjust.trackEvent(new AdjustEvent(event_name));
    }
}
