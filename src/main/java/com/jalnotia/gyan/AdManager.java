/*
 * Creates and loads one interstitial ad, kept in a static field so every AdManager shares
 * whichever ad was created last, which getAd returns. Its listener sets the static firstAd flag to
 * false on every load, and on each close sets Global.ad1Frequency to 10, calls
 * Global.UpgradeToPremium("ads") when Global.strpremium is "0", then requests the next ad.
 */
package com.jalnotia.gyan;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdManager
{
    public static boolean firstAd = true;
    static InterstitialAd mInterstitialAd;
    static InterstitialAd nInterstitialAd;

    public AdManager(Context context)
    {
        createAd(context);
    }

    private void firstAd()
    {
        Global.strpremium.equals("0");
    }

    public void createAd(Context context)
    {
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // mInterstitialAd must be assigned before this call, since requestNewInterstitial loads
        // into the static field.
        requestNewInterstitial();

        mInterstitialAd.setAdListener(new AdListener()
        {
            @Override
            public void onAdLoaded()
            {
                if(firstAd)
                {
                    firstAd();
                }
                firstAd = false;
            }
            @Override
            public void onAdClosed()
            {
                if(Global.strpremium.equals("0"))
                {
                    Global.UpgradeToPremium("ads");
                }
                Global.ad1Frequency = 10;
                requestNewInterstitial();
            }
        });
    }
    public void requestNewInterstitial()
    {

        // Load errors are logged and not rethrown, so constructing an AdManager does not fail
        // because of them.
        try
        {
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
        }
        catch (Exception e)
        {
            Log.e("Error", e.getMessage());
            e.printStackTrace();
        }
    }
    public InterstitialAd getAd()
    {
        return mInterstitialAd;
    }
}
