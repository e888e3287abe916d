/*
 * Pending screen: it inflates its layout and sets the title. It then requests an interstitial ad
 * and shows it as soon as it loads, ignoring load failures. A new ad object is made each time the
 * view is created.
 */
package com.smart.tech.solution.earnrecharge;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Pending extends Fragment {
    View view;
    InterstitialAd interstitial;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view= inflater.inflate(R.layout.activity_pending, container, false);
        getActivity().setTitle("Pending");
        interstitial = new InterstitialAd(getActivity());
        interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitial.show();
            }

            @Override
            public void onAdFailedToLoad(int i) {

            }
        });

// The request is made after the listener is set, so onAdLoaded can't be missed.
interstitial.loadAd(new AdRequest.Builder().build());
        return view;
    }

}
