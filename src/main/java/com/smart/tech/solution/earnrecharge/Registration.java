/*
 * Sign-up screen. It loads an interstitial on creation, then the sign-up button checks that both
 * the mobile number and the password are non-empty. registerUser trims the inputs (and lowercases
 * the number) and hands them to register. register runs a local AsyncTask that POSTs u_no and
 * u_password through RegisterUserClass. When the reply's success is 1, it toasts, opens Login and
 * finishes; otherwise it asks the user to retry. The login link and the skip button both go
 * straight to Login.
 */
package com.smart.tech.solution.earnrecharge;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Registration extends Activity{

    Button btnsignup, btnskip;
    TextView txtlogin;
    EditText edtmo, edtpassword;
    private static final String ADDREGISTRATION = "https://api.example/registration.php";
    /**
     * Used only for the emptiness check. registerUser reads the fields again and trims them, so "
     * " passes the check but is sent as an empty string.
     */
    String mono, pass;
    private InterstitialAd interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);

        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000002");
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitial.show();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

            }

        });
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitial.loadAd(adRequest);
        btnsignup = (Button) findViewById(R.id.reg_signup_btn);
        btnskip = (Button) findViewById(R.id.reg_skip_btn);

        edtmo = (EditText) findViewById(R.id.reg_mobile_edt);
        edtpassword = (EditText) findViewById(R.id.reg_password_edt);
        txtlogin = (TextView) findViewById(R.id.reg_login_txt);

        btnsignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mono = edtmo.getText().toString();
                pass = edtpassword.getText().toString();

                // toString() never returns null, so the empty test is the one that decides.
                if(!mono.equals(null) && !mono.equals("")){
                    if(!pass.equals(null) && !pass.equals("")){
                        registerUser();
                    } else {
                        Toast.makeText(getApplicationContext(), "Please Enter Your Password", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please Enter Your Mobile Number", Toast.LENGTH_LONG).show();
                }


            }
        });

        txtlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), Login.class);
                startActivity(i);
                // Finishing removes this screen, so back from Login does not return here.
                finish();
            }
        });
        btnskip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), Login.class);
                startActivity(i);
                finish();
            }
        });

    }

    private void registerUser() {
        // Lowercasing does not change digits. The values are trimmed here, after the check in
        // onClick.
        String strmono = edtmo.getText().toString().trim().toLowerCase();
        String strpass = edtpassword.getText().toString().trim();
        register(strmono, strpass);
    }


    private void register(String strmono, String strpass) {
        // The values reach the task through execute, as params[0] (number) and params[1]
        // (password).
        class RegisterUser extends AsyncTask<String, Void, String> {

            ProgressDialog loading;
            RegisterUserClass ruc = new RegisterUserClass();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loading = ProgressDialog.show(Registration.this, "Please Wait", null, true, true);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                loading.dismiss();
                int success = 0;
                try {
                    // optInt returns 0 when the key is missing and coerces "1" to 1. A malformed
                    // reply throws JSONException, which is caught and leaves success at 0.
                    success = new JSONObject(s).optInt("success");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (success == 1) {
                    Toast.makeText(getApplicationContext(), "Registration Successfully", Toast.LENGTH_LONG).show();
                    Intent i = new Intent(Registration.this, Login.class);
                    startActivity(i);
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            protected String doInBackground(String... params) {

                HashMap<String, String> data = new HashMap<>();

                data.put("u_no", params[0]);
                data.put("u_password", params[1]);

                return ruc.sendPostRequest(ADDREGISTRATION, data);
            }
        }

        new RegisterUser().execute(strmono, strpass);

    }

}
