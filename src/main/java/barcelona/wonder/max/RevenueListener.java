package barcelona.wonder.max;

import barcelona.wonder.adjust.AdjustManager;
import barcelona.wonder.manager.WonderManager;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;

/**
 * Receives MAX paid-revenue events for each ad that registers it and forwards every non-negative
 * amount to MaxManager, to Adjust when it exists, and to WonderManager.
 */
public class RevenueListener implements MaxAdRevenueListener
{
    //Called when an ad's revenue is paid.
    @Override
    public void onAdRevenuePaid(MaxAd ad)
    {
        double adRevenue = ad.getRevenue();
        
        // Negative revenue is dropped before any forwarding.
        if (adRevenue < 0)
        {
            return;
        }
        
        // Miscellaneous data
        String networkName = ad.getNetworkName();
        String adUnitIdentifier = ad.getAdUnitId(); // The MAX Ad Unit ID
        MaxAdFormat adFormat = ad.getFormat();
        
        // Format display name and network name are lowercased before being passed on.
        MaxManager.instance.OnAdImpression(adFormat.getDisplayName().toLowerCase(), networkName.toLowerCase(), adUnitIdentifier, adRevenue);

        // Adjust reporting is optional and skipped when no AdjustManager exists.
        if (AdjustManager.instance != null)
        {
            AdjustManager.instance.OnAdImpression(ad);
        }

        WonderManager.instance.OnMaxAdRevenue(ad);
    }
}
