// Stand-in for the Google Mobile Ads SDK (not served): the answer to an adapter's load.
package com.google.android.gms.ads.mediation;

public interface MediationAdLoadCallback<MediationAdT, MediationAdCallbackT> {
    MediationAdCallbackT onSuccess(MediationAdT ad);

    void onFailure(String error);
}
