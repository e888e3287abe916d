/*
 * Redeem screen: takes a mobile number and an amount and shows the balance held in
 * AdapterOffer.totalcounter. onCreate loads a banner with test devices and an interstitial. The
 * share button loads a second interstitial and opens a chooser with promotional text. The redeem
 * button loads a third interstitial and checks that both fields are non-empty. It then shows a
 * progress dialog and, after 5 seconds, swaps the title panel for the error panel. No request is
 * sent from here, and the entered values are used only for the emptiness checks.
 */
package com.smart.tech.solution.earnrecharge;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class Redeem extends Activity {

    LinearLayout titleln, errln;
    Button redeem;
    EditText rno, ramount;
    TextView rstxt;
    ProgressDialog loading;
    /**
     * Each interstitial shows itself once loaded. interstitial and interstitial2 are rebuilt on
     * every tap, which replaces the previous reference.
     */
    private InterstitialAd interstitial, interstitial1, interstitial2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem);

        AdView mAdView = (AdView) findViewById(R.id.add2banner);
        // The emulator and the extra string are registered as test devices, so those devices get
        // test ads.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("ca-app-pub-0000000000000000/0000000003")
                .build();
        mAdView.loadAd(adRequest);

        // Ads here are built with the application context, not the activity.
        interstitial1 = new InterstitialAd(getApplicationContext());
        interstitial1.setAdUnitId("ca-app-pub-0000000000000000/0000000002");
        interstitial1.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitial1.show();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

        });
        AdRequest adRequestInter = new AdRequest.Builder()
                .build();
        interstitial1.loadAd(adRequestInter);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interstitial2 = new InterstitialAd(getApplicationContext());
                interstitial2.setAdUnitId("ca-app-pub-0000000000000000/0000000004");
                interstitial2.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        interstitial2.show();
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                    }

                });
                AdRequest adRequestInter = new AdRequest.Builder()
                        .build();
                interstitial2.loadAd(adRequestInter);
                // The chooser opens right away and does not wait for the interstitial to load.
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody = "Hey Check out Earn Recharge, an awesome app that gives free recharge fo trying cool apps! it worked for me!  try it now by clicking Here At:-  https://play.google.com/store/apps/details?id=com.smart.tech.solution.earnrecharge";
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Sharing"));

            }
        });

        rno = (EditText) findViewById(R.id.redeem_mobile_edt);
        ramount = (EditText) findViewById(R.id.reddem_amount_edt);
        rstxt = (TextView) findViewById(R.id.refferrs);
        // Read once at creation; for example, a totalcounter of 25 shows "Rs. 25". Later changes
        // appear only when the activity is created again.
        rstxt.setText("Rs. " + AdapterOffer.totalcounter);
        errln = (LinearLayout) findViewById(R.id.errlinear);
        titleln = (LinearLayout) findViewById(R.id.titallinear);

        redeem = (Button) findViewById(R.id.redem_btn);
        redeem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interstitial = new InterstitialAd(getApplicationContext());
                interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000001");
                interstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        interstitial.show();
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {

                    }

                });
                AdRequest adRequestInter = new AdRequest.Builder()
                        .build();
                interstitial.loadAd(adRequestInter);
                String strmono = rno.getText().toString();
                String stramnt = ramount.getText().toString();

                // getText().toString() yields a non-null string, so the empty-string test decides
                // the outcome. A lone space passes.
                if (!strmono.equals("") && !strmono.equals(null)) {
                    if (!stramnt.equals("") && !stramnt.equals(null)) {
                        // Kept in a field so onDestroy can dismiss it if the activity closes
                        // first.
                        loading = ProgressDialog.show(Redeem.this, "Please Wait", null, true, true);
                        final Handler handler = new Handler();
                        // The Handler is created on the UI thread, so the runnable runs there
                        // after 5000 ms, hides the title panel, shows the error panel and closes
                        // the dialog.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Show the error panel after 5 seconds
                                titleln.setVisibility(View.GONE);
                                errln.setVisibility(View.VISIBLE);
                                loading.dismiss();
                            }
                        }, 5000);
                    } else {
                        Toast.makeText(getApplicationContext(), "Please Enter Amount", Toast.LENGTH_LONG).show();
                    }

                } else {
                    Toast.makeText(getApplicationContext(), "Please Enter Mobile Number", Toast.LENGTH_LONG).show();

                }

            }
        });

    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps an open dialog from outliving its window when the activity is
        // destroyed.
        if (loading != null) {
            loading.dismiss();
        }
        super.onDestroy();
    }
}
