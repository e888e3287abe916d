/*
 * Robolectric tests that walk the account flows through the real activities against the backend
 * that AppTest starts: launcher routing, registration, login, field checks and loading and saving
 * the profile. The backend runs once per JVM and keeps every user it registers, so each test takes
 * a fresh number from newNumber so that it never collides with an earlier test. SessionManager
 * holds the login state. The tests write it directly to set up a logged-in user and read it to
 * check the result of a login.
 */
package com.smart.tech.solution.earnrecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTest {

    @Test
    public void launcherShowsLoginAndGoesHomeWithSavedSession() {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Resolving the launcher intent shows that the manifest makes Login the entry activity.
        assertEquals(Login.class.getName(), app.getPackageManager().resolveActivity(main, 0).activityInfo.name);

        // With no saved session, Login stays open and starts nothing.
        assertTrue(start().findViewById(R.id.login_signin_btn).isShown());
        assertNull(nextIntent());

        // The first argument is the mobile number and the second the user id. Once a session
        // exists, a freshly launched Login finishes at once and opens HomeActivity.
        new SessionManager(app).createLoginSession("9000000001", "1");
        assertTrue(start().isFinishing());
        assertEquals(HomeActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    @Test
    public void registerThenLogIn() {
        String number = newNumber();
        // The toast comes from Registration. register returns the Login that Registration opens
        // afterwards.
        Login login = register(number, "Secret1");
        assertEquals("Registration Successfully", ShadowToast.getTextOfLatestToast());

        logIn(login, number, "Secret1");
        assertEquals(HomeActivity.class.getName(), nextIntent().getComponent().getClassName());
        assertTrue(login.isFinishing());
        SessionManager session = new SessionManager(login);
        assertTrue(session.isLoggedIn());
        assertEquals(number, session.getUserDetails().get(SessionManager.KEY_MO));
        // The id is the one the server returned at login. Profile later uses it to fetch the user.
        assertNotNull(session.getUserDetails().get(SessionManager.KEY_ID)); // Profile shows whose it is
    }

    @Test
    public void wrongPasswordAndEmptyFieldsDoNotLogIn() {
        String number = newNumber();
        Login login = register(number, "Secret1");
        logIn(login, number, "wrong");
        assertEquals("Please try again", ShadowToast.getTextOfLatestToast());
        assertNull(nextIntent());
        assertFalse(new SessionManager(login).isLoggedIn());

        Login empty = start();
        // Dialogs left from the registration are cleared so that the later null check shows that
        // empty fields stop the login before any progress dialog appears.
        ShadowDialog.reset();
        logIn(empty, "", "Secret1");
        assertEquals("Please Enter Your Mobile Number", ShadowToast.getTextOfLatestToast());
        logIn(empty, number, "");
        assertEquals("Please Enter Your Password", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(nextIntent());
    }

    @Test
    public void registrationChecksFieldsAndGoesBack() {
        // This first registration takes the number, so the later sign-up with the same number must
        // be refused.
        String taken = newNumber();
        register(taken, "Secret1");
        ShadowDialog.reset();
        start().findViewById(R.id.login_singup_txt).performClick();
        // next checks that the intent targets Registration and builds that activity from it.
        Registration registration = next(Registration.class);
        registration.findViewById(R.id.reg_signup_btn).performClick();
        assertEquals("Please Enter Your Mobile Number", ShadowToast.getTextOfLatestToast());
        type(registration, R.id.reg_mobile_edt, taken);
        registration.findViewById(R.id.reg_signup_btn).performClick();
        assertEquals("Please Enter Your Password", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(nextIntent());

        type(registration, R.id.reg_password_edt, "Secret1");
        registration.findViewById(R.id.reg_signup_btn).performClick();
        // Runs the request's result, which is posted to the main looper.
        idle();
        assertEquals("Please try again", ShadowToast.getTextOfLatestToast()); // the server refuses a taken number
        assertNull(nextIntent());
        assertFalse(registration.isFinishing());

        // Skip goes back to Login. A second Registration then checks that its login text both
        // opens Login and finishes itself.
        registration.findViewById(R.id.reg_skip_btn).performClick();
        assertEquals(Login.class.getName(), nextIntent().getComponent().getClassName());
        Registration again = Robolectric.buildActivity(Registration.class).setup().get();
        again.findViewById(R.id.reg_login_txt).performClick();
        assertEquals(Login.class.getName(), nextIntent().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void profileShowsAndSavesTheUser() {
        String number = newNumber();
        HomeActivity home = home(number);
        Profile profile = openProfile(home);
        assertEquals(number, text(profile, R.id.prono));

        ((EditText) profile.getView().findViewById(R.id.proname)).setText("Asha");
        ((EditText) profile.getView().findViewById(R.id.progender)).setText("Female");
        ((EditText) profile.getView().findViewById(R.id.prodob)).setText("01-02-1990");
        // Saves the typed fields to the server. Reopening the profile below fetches the user
        // again, so the matching values show that the server stored them.
        profile.getView().findViewById(R.id.proeditprofile).performClick();
        idle();
        assertEquals("Edit Profile Success", ShadowToast.getTextOfLatestToast());

        Profile reopened = openProfile(home);
        assertEquals(number, text(reopened, R.id.prono));
        assertEquals("Asha", text(reopened, R.id.proname));
        assertEquals("Female", text(reopened, R.id.progender));
        assertEquals("01-02-1990", text(reopened, R.id.prodob));
    }

    @Test
    public void profileShowsPlaceholdersWhenTheServerHasNoSuchUser() {
        HomeActivity home = home(newNumber());
        // Replaces the session with user id 999999, which the backend never issued because its ids
        // count up from 1 per registration. The profile fetch finds no user and the fields keep
        // their default texts.
        new SessionManager(home).createLoginSession("9000000002", "999999");
        Profile profile = openProfile(home);
        assertEquals("Mobile Number", text(profile, R.id.prono));
        assertEquals("Dob", text(profile, R.id.prodob));
        profile.getView().findViewById(R.id.proeditprofile).performClick();
        idle();
        assertEquals("Please try again", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Goes through the drawer, so the Profile fragment replaces whatever was shown before.
     */
    static Profile openProfile(HomeActivity home) {
        HomeTest.drawer(home, R.id.nav_profile);
        return (Profile) HomeTest.shown(home);
    }

    static String text(Profile profile, int id) {
        return ((EditText) profile.getView().findViewById(id)).getText().toString();
    }
}
