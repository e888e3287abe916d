/*
 * Tests HomeActivity after a real registration and login: the drawer and the options menu, back
 * navigation, sharing, the offer list loaded from the backend, the Get button's delayed reward and
 * the Redeem screen. The helpers read the fragment in R.id.framelayout and its offer ListView.
 * They build rows by calling the adapter's getView directly, so rows can be checked without a
 * layout pass. Delays are driven with idleFor on the paused main looper, so the tests control time
 * exactly.
 */
package com.smart.tech.solution.earnrecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTest {

    static final String SHARE_TEXT = "https://play.google.com/store/apps/details?id=com.smart.tech.solution.earnrecharge";

    static void drawer(HomeActivity home, int id) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        idle();
    }

    static Fragment shown(HomeActivity home) {
        return home.getFragmentManager().findFragmentById(R.id.framelayout);
    }

    /**
     * Sharing starts a chooser that wraps the send intent in EXTRA_INTENT. Only that inner
     * intent's text is checked for the store link.
     */
    static void assertShares() {
        Intent chooser = nextIntent();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(SHARE_TEXT));
    }

    static ListView offers(HomeActivity home) {
        return shown(home).getView().findViewById(R.id.off_listview);
    }

    static View row(HomeActivity home, int position) {
        ListView list = offers(home);
        // A null convertView makes the adapter inflate a new view on each call, so a row's state
        // must come from the adapter, not from a reused view.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void drawerOpensEachScreenAndBackReturnsToMyOffer() {
        HomeActivity home = home(newNumber());
        assertTrue(shown(home) instanceof MyOffer);
        drawer(home, R.id.nav_profile);
        assertTrue(shown(home) instanceof Profile);
        drawer(home, R.id.nav_pending);
        assertTrue(shown(home) instanceof Pending);
        assertTrue(shown(home).getView().isShown());
        drawer(home, R.id.nav_share);
        assertShares();

        // The first back press goes from Pending to MyOffer and keeps the activity open. A second
        // quick press finishes it.
        home.onBackPressed();
        idle();
        assertTrue(shown(home) instanceof MyOffer);
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());

        HomeActivity other = home(newNumber());
        // Here the two back presses come 1.1 s apart, and the activity does not finish, unlike the
        // quick pair above. The Exit item then finishes it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        other.onBackPressed();
        drawer(other, R.id.nav_offer);
        assertTrue(shown(other) instanceof MyOffer);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        other.onBackPressed();
        assertFalse(other.isFinishing());
        drawer(other, R.id.nav_exit);
        assertTrue(other.isFinishing());
    }

    @Test
    public void optionsMenuSharesExitsAndLogsOut() {
        HomeActivity home = home(newNumber());
        Toolbar toolbar = (Toolbar) home.findViewById(R.id.toolbar);
        // Calls the handler directly with the toolbar's own menu items, since the overflow menu is
        // not opened.
        home.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.action_share));
        assertShares();
        home.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.action_logout));
        assertFalse(new SessionManager(home).isLoggedIn());
        assertEquals(Login.class.getName(), nextIntent().getComponent().getClassName());
        assertTrue(home.isFinishing());

        HomeActivity again = home(newNumber());
        again.onOptionsItemSelected(((Toolbar) again.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_exit));
        assertTrue(again.isFinishing());
    }

    @Test
    public void myOfferListsEveryOfferWithAnAdRowBetween() {
        HomeActivity home = home(newNumber());
        // Five rows: offers at positions 0, 2 and 4, with an AdView at 1 and at 3 between them.
        assertEquals(5, offers(home).getAdapter().getCount());
        assertTrue(row(home, 1) instanceof AdView);
        assertTrue(row(home, 3) instanceof AdView);
        View first = row(home, 0);
        assertEquals("Quick Notes", ((TextView) first.findViewById(R.id.offer_name)).getText().toString());
        assertEquals("Install and open it once", ((TextView) first.findViewById(R.id.offer_des)).getText().toString());
        assertEquals("Rs.20", ((TextView) first.findViewById(R.id.offer_rs)).getText().toString());
        assertEquals("Word Puzzle", ((TextView) row(home, 4).findViewById(R.id.offer_name)).getText().toString());

        String port = System.getProperty("http.proxyPort");
        // Points the HTTP proxy at port 1, where the connection is refused, so reopening My Offer
        // fails to fetch. The finally block restores the port for the tests that follow.
        System.setProperty("http.proxyPort", "1"); // no server there: the offers can't be fetched
        try {
            drawer(home, R.id.nav_offer);
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        // After a failed fetch the list is empty rather than keeping the old rows.
        assertEquals(0, offers(home).getAdapter().getCount());
    }

    @Test
    public void getOpensTheStoreAndAddsTheRewardTenSecondsLater() {
        HomeActivity home = home(newNumber());
        // Row 4 is the Word Puzzle offer, as checked in the list test.
        View get = row(home, 4).findViewById(R.id.offer_getbtn);
        get.performClick();
        Intent store = nextIntent();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.wordpuzzle", store.getDataString());
        assertFalse(get.isEnabled());
        // A newly built row for the same offer is also disabled, so the adapter keeps the clicked
        // state.
        assertFalse(row(home, 4).findViewById(R.id.offer_getbtn).isEnabled()); // nor when the row is shown again

        // The reward is not there after 9 s and appears at 10 s. The total is kept as a string
        // under "tagtotal" in the default SharedPreferences.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals("0", PreferenceManager.getDefaultSharedPreferences(home).getString("tagtotal", "0"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("50", PreferenceManager.getDefaultSharedPreferences(home).getString("tagtotal", "0"));
        // The same total also shows in HomeActivity's static navtxtRs view and on the MyOffer
        // card.
        assertEquals("50", HomeActivity.navtxtRs.getText().toString());
        assertEquals("50", ((TextView) shown(home).getView().findViewById(R.id.myoffer_rs_txt)).getText().toString());

        // Quick Notes pays Rs.20, so after another 10 s the total goes from 50 to 70.
        row(home, 0).findViewById(R.id.offer_getbtn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("70", PreferenceManager.getDefaultSharedPreferences(home).getString("tagtotal", "0"));
    }

    @Test
    public void redeemNeedsSixtyThenChecksItsFields() {
        HomeActivity home = home(newNumber());
        row(home, 0);
        View header = ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0);
        // With a balance of 0 the drawer header only shows the minimum-balance toast and starts
        // nothing.
        header.performClick();
        assertEquals("Minimunm Balance Rs.60 Needed....", ShadowToast.getTextOfLatestToast());
        assertNull(nextIntent());

        // commit writes the balance at once. A balance of exactly 60 is accepted, so the limit is
        // inclusive.
        PreferenceManager.getDefaultSharedPreferences(home).edit().putString("tagtotal", "60").commit();
        row(home, 0);
        // The MyOffer card opens Redeem as well, with the balance shown as "Rs. 60".
        shown(home).getView().findViewById(R.id.myoffer_card).performClick();
        Redeem redeem = next(Redeem.class);
        assertEquals("Rs. 60", ((TextView) redeem.findViewById(R.id.refferrs)).getText().toString());

        // The fields are checked in order, mobile number first and then amount, with one toast for
        // each click.
        redeem.findViewById(R.id.redem_btn).performClick();
        assertEquals("Please Enter Mobile Number", ShadowToast.getTextOfLatestToast());
        type(redeem, R.id.redeem_mobile_edt, "9000000003");
        redeem.findViewById(R.id.redem_btn).performClick();
        assertEquals("Please Enter Amount", ShadowToast.getTextOfLatestToast());
        type(redeem, R.id.reddem_amount_edt, "60");
        redeem.findViewById(R.id.redem_btn).performClick();
        // With both fields filled, a progress dialog appears. After 5 s it is gone, the title
        // panel is hidden and the error panel is shown.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.GONE, redeem.findViewById(R.id.titallinear).getVisibility());
        assertEquals(View.VISIBLE, redeem.findViewById(R.id.errlinear).getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        redeem.findViewById(R.id.fab).performClick();
        assertShares();
    }
}
