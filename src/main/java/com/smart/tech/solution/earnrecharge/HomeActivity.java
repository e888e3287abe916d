/*
 * Main screen: it hosts the fragment screens in framelayout and a navigation drawer whose header
 * shows the balance. The header's TextView is kept in a static field so AdapterOffer can write the
 * balance into it. The offer list is loaded on create. The drawer menu swaps fragments. The
 * options menu logs out, exits, or shares the app while loading an interstitial ad. Redeeming,
 * from the header tap, requires AdapterOffer.totalcounter to be at least 60. The back key needs
 * two presses within one second to leave.
 */
package com.smart.tech.solution.earnrecharge;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class HomeActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    SessionManager session;
    View header;
    /**
     * Static so the adapter can update it. It is null until onCreate assigns it.
     */
    public static TextView navtxtRs;
    /**
     * Set by the first back press and cleared by a 1000 ms timer, so only a second press inside
     * that window exits.
     */
    private boolean doubleBackToExitPressedOnce = false;
    InterstitialAd interstitial;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        session=new SessionManager(getApplicationContext());
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        header = navigationView.inflateHeaderView(R.layout.nav_header_home);
        navtxtRs = (TextView) header.findViewById(R.id.nav_name);
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the shared counter, not the displayed text. A balance of 59 shows the
                // toast and 60 opens Redeem.
                if (AdapterOffer.totalcounter>=60)
                {
                    Intent i = new Intent(getApplicationContext(), Redeem.class);
                    // The balance is passed to Redeem as the header's current text under the key
                    // "rrs".
                    i.putExtra("rrs", navtxtRs.getText().toString());
                    startActivity(i);

                }
                else {
                    Toast.makeText(getApplicationContext(),"Minimunm Balance Rs.60 Needed....",Toast.LENGTH_LONG).show();
                }
            }
        });

        // The offer list is the first screen. The fragment is replaced, not added to the back
        // stack.
        Fragment fragment = new MyOffer();
        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.framelayout, fragment).commit();
    }

    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
        } else {
            // The first press doesn't leave. It reloads the offer list instead.
            Fragment fragment = new MyOffer();
            FragmentManager fragmentManager = getFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.framelayout, fragment).commit();

            doubleBackToExitPressedOnce = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 1000);
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_logout) {
            // The session is cleared before Login starts, and finish() keeps back from returning
            // here.
            session.logoutUser();
            Intent i=new Intent(HomeActivity.this,Login.class);
            startActivity(i);
            finish();
            return true;
        }
        else if (id == R.id.action_exit) {
            // Closes this activity and those below it in the task that share its affinity.
            finishAffinity();
            return true;
        } else if (id == R.id.action_share) {
            // A new interstitial is made on each share. It is shown as soon as it finishes
            // loading, which may be after the share chooser is already open. A load failure is
            // ignored.
            interstitial = new InterstitialAd(this);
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
            interstitial.loadAd(new AdRequest.Builder().build());



            // The chooser opens right away without waiting for the ad.
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Hey Check out Earn Recharge, an awesome app that gives free recharge fo trying cool apps! it worked for me!  try it now by clicking Here At:-  https://play.google.com/store/apps/details?id=com.smart.tech.solution.earnrecharge" );
            startActivity(Intent.createChooser(sharingIntent, "Sharing"));
            return true;

        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Each choice builds a new fragment instance that replaces whatever is in framelayout.
        if (id == R.id.nav_offer) {
            Fragment fragment = new MyOffer();
            FragmentManager fragmentManager = getFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.framelayout, fragment).commit();
        } else if (id == R.id.nav_profile) {
            Fragment fragment = new Profile();
            FragmentManager fragmentManager = getFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.framelayout, fragment).commit();
        } else if (id == R.id.nav_pending) {
            Fragment fragment = new Pending();
            FragmentManager fragmentManager = getFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.framelayout, fragment).commit();
        } else if (id == R.id.nav_share) {
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Hey Check out Earn Recharge, an awesome app that gives free recharge fo trying cool apps! it worked for me!  try it now by clicking Here At:-  https://play.google.com/store/apps/details?id=com.smart.tech.solution.earnrecharge" );
            startActivity(Intent.createChooser(sharingIntent, "Sharing"));


        }
        else
        {
            // Any item id not matched above closes the app.
            finishAffinity();
        }

        // The drawer is closed after every handled choice. Returning true marks the item as
        // selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
