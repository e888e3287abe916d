/*
 * Shows and edits the logged-in user's profile inside a fragment. Creating the view reads the user
 * id from SessionManager, binds the four fields, loads two banner ads and an interstitial, then
 * starts CheckUser. CheckUser sends a GET with user_id to the profile endpoint and fills the
 * fields. The save button copies the field text into sno, sname, sgender and sdob, then runs
 * EditProfileData, which POSTs them to the same URL and shows a toast with the result. Each task's
 * doInBackground writes instance fields (P_* values, flag1, flag), and its onPostExecute reads
 * them on the UI thread.
 */
package com.smart.tech.solution.earnrecharge;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Profile extends Fragment {
    /**
     * One endpoint serves both calls: CheckUser reads with GET and EditProfileData updates with
     * POST.
     */
    private static String url_profile = "https://api.example/profile.php";
    JSONParser jParser = new JSONParser();
    SessionManager session;
    String strmono, struserid;
    EditText pro_no_edt, pro_name_edt, pro_gender_edt, pro_dob_edt;
    Button pro_save_btn;
    String sno, sname, sgender, sdob;
    /**
     * flag1 is set to 1 by CheckUser once a profile has been parsed. flag is set by
     * EditProfileData: 1 on success and 0 on every failure path.
     */
    int flag1 = 0, flag = 0;
    /**
     * Hold the server's profile values between CheckUser's background work and its UI update.
     */
    String P_no, P_name, P_gender, P_dob;
    CardView rscrd;
    View view;
    InterstitialAd interstitial;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_profile, container, false);
        getActivity().setTitle("My Profile");
        session = new SessionManager(getActivity());
        HashMap<String, String> user = session.getUserDetails();
        // getUserDetails gives null for a key that was never stored, so without a saved session
        // user_id is sent as null.
        struserid = user.get(SessionManager.KEY_ID);
        strmono = user.get(SessionManager.KEY_MO);


        pro_no_edt = (EditText) view.findViewById(R.id.prono);
        // The mobile number cannot be edited here, but its text is still read and sent as u_no on
        // save.
        pro_no_edt.setEnabled(false);
        pro_name_edt = (EditText) view.findViewById(R.id.proname);
        pro_gender_edt = (EditText) view.findViewById(R.id.progender);
        pro_dob_edt = (EditText) view.findViewById(R.id.prodob);
        pro_save_btn = (Button) view.findViewById(R.id.proeditprofile);

        //ad
        AdView mAdView = (AdView) view.findViewById(R.id.proadv1);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.setDrawingCacheEnabled(true);
        mAdView.buildDrawingCache();
        mAdView.loadAd(adRequest);
        AdView mAdView1 = (AdView) view.findViewById(R.id.proadv2);
        AdRequest adRequest1 = new AdRequest.Builder()
                .build();
        mAdView1.setDrawingCacheEnabled(true);
        mAdView1.buildDrawingCache();
        mAdView1.loadAd(adRequest1);

        interstitial = new InterstitialAd(getActivity());
        interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000001");
        // The interstitial is shown as soon as it loads. A failed load is ignored, so nothing
        // appears.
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

        pro_save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is read on the UI thread before the task starts, because doInBackground
                // runs off that thread and only reads these fields.
                sno = pro_no_edt.getText().toString();
                sname = pro_name_edt.getText().toString();
                sgender = pro_gender_edt.getText().toString();
                sdob = pro_dob_edt.getText().toString();
                new EditProfileData().execute();
            }
        });


        // The profile is fetched again every time the fragment's view is created.
        new CheckUser().execute();
        return view;
    }

    //Load profile data of the logged in user
    public class CheckUser extends AsyncTask<String, String, String> {


        ProgressDialog loading;

        protected void onPreExecute() {
            super.onPreExecute();

            // Indeterminate and cancelable. Cancelling only closes the dialog, and the task keeps
            // running.
            loading = ProgressDialog.show(Profile.this.getActivity(), "Please Wait", null, true, true);
        }

        @Override
        protected String doInBackground(String... args) {
            int success;
            try {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("user_id", struserid));
                // getString turns a numeric "success" into text, so 1 and "1" both parse. A null
                // response, a missing key or non-numeric text throws inside the try and leaves
                // flag1 unchanged.
                JSONObject json = jParser.makeHttpRequest(
                        url_profile, "GET", params);


                // json success tag
                success = Integer.parseInt(json.getString("success"));
                Log.e("data", params.toString());
                Log.d("success", json.toString());
                if (success == 1) {

                    // Only the first element of the "Profile" array is used. An empty array throws
                    // and is caught below.
                    JSONArray profile = json.getJSONArray("Profile");
                    JSONObject own = profile.getJSONObject(0);


                    P_no = own.getString("u_no");
                    P_name = own.getString("u_name");
                    P_gender = own.getString("u_gender");
                    P_dob = own.getString("u_dob");
                    flag1 = 1;

                } else {

                    Log.d("success", json.getString("success"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            return null;
        }

        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);

            loading.dismiss();
            // On failure the field labels are set as real text, not hints. Pressing save
            // afterwards therefore sends values such as "Name" and "Gender".
            if (flag1 == 1) {
                pro_no_edt.setText(P_no);
                pro_name_edt.setText(P_name);
                pro_gender_edt.setText(P_gender);
                pro_dob_edt.setText(P_dob);
            } else {
                pro_no_edt.setText("Mobile Number");
                pro_name_edt.setText("Name");
                pro_gender_edt.setText("Gender");
                pro_dob_edt.setText("Dob");
            }

        }

    }

    //Edit profile data
    class EditProfileData extends AsyncTask<String, String, String> {

        ProgressDialog loading;

        protected void onPreExecute() {
            super.onPreExecute();

            loading = ProgressDialog.show(Profile.this.getActivity(), "Please Wait", null, true, true);
        }

        @Override
        protected String doInBackground(String... args) {
            int success;
            try {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("user_id", struserid));
                // u_no comes from the disabled field, so it repeats whatever CheckUser loaded or
                // the placeholder.
                params.add(new BasicNameValuePair("u_no", sno));
                params.add(new BasicNameValuePair("u_name", sname));
                params.add(new BasicNameValuePair("u_gender", sgender));
                params.add(new BasicNameValuePair("u_dob", sdob));

                // As in CheckUser, any exception from the request or the parse lands in the catch,
                // which sets flag to 0.
                JSONObject json = jParser.makeHttpRequest(
                        url_profile, "POST", params);

                // json success tag
                success = Integer.parseInt(json.getString("success"));
                Log.d("success", json.toString());
                if (success == 1) {
                    Log.d("success", "edited successfully");
                    flag = 1;
                } else {

                    Log.d("success", json.getString("success"));
                    // flag is reset on every failure path, so an earlier successful save does not
                    // make a later failure show the success toast.
                    flag = 0;
                }
            } catch (Exception e) {
                flag = 0;
            }
            return null;
        }

        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            loading.dismiss();
            if (flag == 1) {
                Toast.makeText(getActivity(), "Edit Profile Success", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getActivity(), "Please try again", Toast.LENGTH_LONG).show();
            }
        }

    }
}
