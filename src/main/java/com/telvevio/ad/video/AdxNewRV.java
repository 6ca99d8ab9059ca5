/*
 * Acts as a Google Mobile Ads mediation adapter that is also the rewarded ad it loads, wrapping a
 * RewardedAd. initialize succeeds only for an Activity context with at least one REWARDED
 * configuration. loadRewardedAd keeps the load callback, checks the context and the "parameter" ad
 * unit, then loads. On success, onSuccess returns the MediationRewardedAdCallback that the
 * show-time callbacks report opens, closes, rewards and show failures to, so showAd must follow a
 * successful load.
 */
package com.telvevio.ad.video;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;
import com.google.android.gms.ads.mediation.VersionInfo;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.telvevio.ad.utils.ConsentAdRequest;

import java.util.ArrayList;
import java.util.List;

public class AdxNewRV extends Adapter implements MediationRewardedAd{

    public RewardedAd rewardedAd;
    /**
     * Set by loadRewardedAd before any check or load, and read by rewardedAdLoadCallback, so a
     * newer load redirects results to its own caller.
     */
    public MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> mediationAdLoadCallback;
    /**
     * Null until a load succeeds; the show callbacks and the failure branch of showAd both
     * dereference it.
     */
    public MediationRewardedAdCallback mediationRewardedAdCallback;

    public RewardedAdLoadCallback rewardedAdLoadCallback = new RewardedAdLoadCallback(){

        @Override
        public void onRewardedAdLoaded() {
            super.onRewardedAdLoaded();
            Log.d("Ads","Custom Event Rewarded Ad is Loaded" );
            // onSuccess registers this adapter as the loaded ad and returns the callback that
            // later show events are sent to.
            mediationRewardedAdCallback = mediationAdLoadCallback.onSuccess(AdxNewRV.this);
        }

        @Override
        public void onRewardedAdFailedToLoad(int errorCode) {
            super.onRewardedAdFailedToLoad(errorCode);
            Log.d("Ads","Custom Event Rewarded Ad Failed to Load:"+errorCode );
            String errorMsg = "";
            // Codes 0 to 3 each get a fixed message; any other code matches no case and leaves
            // errorMsg empty when passed to onFailure.
            switch (errorCode){
                case 0:
                    errorMsg = "Internal Error";
                    break;
                case 1:
                    errorMsg = "Invaild Request";
                    break;
                case 2:
                    errorMsg = "Network Error";
                    break;
                case 3:
                    errorMsg = "No Fill";
                    break;
            }
            mediationAdLoadCallback.onFailure(errorMsg);
        }
    };

    /**
     * Handed to RewardedAd.show; each event calls the base method and then forwards to
     * mediationRewardedAdCallback.
     */
    public RewardedAdCallback rewardedAdCallback = new RewardedAdCallback() {
        @Override
        public void onRewardedAdOpened() {
            super.onRewardedAdOpened();
            mediationRewardedAdCallback.onAdOpened();
            Log.d("Ads","Custom Event Rewarded Ad Opened" );

        }

        @Override
        public void onRewardedAdClosed() {
            super.onRewardedAdClosed();
            mediationRewardedAdCallback.onAdClosed();
            Log.d("Ads","Custom Event Rewarded Ad Closed" );
        }

        @Override
        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
            super.onUserEarnedReward(rewardItem);
            // The RewardItem is passed on exactly as received.
            mediationRewardedAdCallback.onUserEarnedReward(rewardItem);
            Log.d("Ads","Custom Event Rewarded Ad onUserEarnedReward" );
        }

        @Override
        public void onRewardedAdFailedToShow(int errorCode) {
            super.onRewardedAdFailedToShow(errorCode);
            // The integer code is appended to the message, for example code 1 gives "Failed To
            // Show Custom Event RewardedAd:1".
            mediationRewardedAdCallback.onAdFailedToShow("Failed To Show Custom Event RewardedAd:"+ errorCode);
        }
    };

    @Override
    public void initialize(Context context,
                           InitializationCompleteCallback initializationCompleteCallback,
                           List<MediationConfiguration> mediationConfigurations) {

        Log.e("Ads","custom event adapter initialize");
        // A non-Activity context fails at once, before any configuration is inspected.
        if(!(context instanceof Activity)){
            initializationCompleteCallback.onInitializationFailed("Sample SDK requires an Activity context to initialize");
            return;
        }
        // Ensure that there is at least one rewarded ad configuration passed in as an argument.
        List<String> eligibleConfigs = new ArrayList<>();
        // Collects the "parameter" value of each REWARDED configuration and skips other formats;
        // the list is only tested for emptiness afterwards.
        for(MediationConfiguration configuration : mediationConfigurations){
            if(configuration.getFormat() == AdFormat.REWARDED){
                eligibleConfigs.add(configuration.getServerParameters().getString("parameter"));
            }
        }
        // With no rewarded configuration, initialization fails and onInitializationSucceeded is
        // never reached.
        if(eligibleConfigs.isEmpty()){
            initializationCompleteCallback.onInitializationFailed("Sample SDK requires an Activity context to initialize");
            return;
        }
        initializationCompleteCallback.onInitializationSucceeded();
    }


    @Override
    public void loadRewardedAd(MediationRewardedAdConfiguration mediationRewardedAdConfiguration, MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> mediationAdLoadCallback) {
        this.mediationAdLoadCallback = mediationAdLoadCallback;
        Context context = mediationRewardedAdConfiguration.getContext();
        // Read before the context check; a Bundle with no "parameter" key returns null, which the
        // check below rejects.
        String adId = mediationRewardedAdConfiguration.getServerParameters().getString("parameter");
        if(context == null){
            mediationAdLoadCallback.onFailure("Context is null");
            Log.e("Ads","Context is null");
            return;
        }

        // Both null and empty ad units fail here, so RewardedAd is only built with a non-empty id.
        if(adId == null || adId.equals("")){
            mediationAdLoadCallback.onFailure("Ad Unit is null");
            Log.e("Ads","AdUnit is null");
            return;
        }

        // Each load creates a new RewardedAd that replaces any earlier one, and showAd uses
        // whichever was created last.
        rewardedAd = new RewardedAd(context,adId);
        // Without GDPR consent, request non-personalized ads.
        rewardedAd.loadAd(ConsentAdRequest.build(),rewardedAdLoadCallback);

    }

    @Override
    public VersionInfo getVersionInfo() {
        Log.e("Ads","custom event adapter getVersionInfo");
        return null;
    }

    @Override
    public VersionInfo getSDKVersionInfo() {
        Log.e("Ads","custom event adapter getSDKVersionInfo");
        return null;
    }

    @Override
    public void showAd(Context context) {
        if(rewardedAd != null && rewardedAd.isLoaded()){
            // The cast throws for a non-Activity context.
            rewardedAd.show((Activity) context,rewardedAdCallback);
        }else{
            // The ad expired or was already shown: mediation is told, instead of waiting.
            mediationRewardedAdCallback.onAdFailedToShow("Custom Event RewardedAd is not loaded");
        }
    }
}
