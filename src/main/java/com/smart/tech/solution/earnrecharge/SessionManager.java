/*
 * Stores the login session in a private SharedPreferences file: a logged-in flag, the mobile
 * number and the user id. createLoginSession writes all three and commits. getUserDetails returns
 * them as a map, with null for missing values. isLoggedIn reads the flag, defaulting to false, and
 * checkLogin uses it to open HomeActivity when no session exists. The constructor creates one
 * editor, which every write reuses.
 */
package com.smart.tech.solution.earnrecharge;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.HashMap;

public class SessionManager {
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    Context _context;
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    private static final String PREF_NAME = "EarnRechargePrf";
    private static final String IS_LOGIN = "IsLoggedIn";

    public static final String KEY_MO = "mobileno";
    public static final String KEY_ID = "user_id";


    public SessionManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        // This single editor is shared by createLoginSession and logoutUser.
        editor = pref.edit();
    }

    public void createLoginSession(String mono, String userid) {

        editor.putBoolean(IS_LOGIN, true);

        editor.putString(KEY_MO, mono);
        editor.putString(KEY_ID, userid);


        // commit writes synchronously, so the session is on disk before this method returns.
        editor.commit();
    }

    public void checkLogin() {

        if (!this.isLoggedIn()) {
            Intent i = new Intent(_context,
                    HomeActivity.class);
            // NEW_TASK is needed when _context is not an Activity.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            _context.startActivity(i);
        }

    }


    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<String, String>();

        user.put(KEY_MO, pref.getString(KEY_MO, null));
        user.put(KEY_ID, pref.getString(KEY_ID, null));


        return user;
    }


    public void logoutUser() {

        // Clearing and committing removes every key, including IS_LOGIN, so isLoggedIn then falls
        // back to false.
        editor.clear();
        editor.commit();


        editor.putBoolean(IS_LOGIN, false);

        Intent i = new Intent(_context, Login.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }


    public boolean isLoggedIn() {
        // false when the key is absent, as after a fresh install or a clear.
        return pref.getBoolean(IS_LOGIN, false);
    }

}
