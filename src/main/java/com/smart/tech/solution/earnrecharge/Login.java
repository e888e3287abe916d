/*
 * Sign-in screen that opens HomeActivity at once when a session already exists. Otherwise both
 * fields must be non-empty before CheckUser posts them to the login endpoint through JSONParser.
 * The background step and the UI step pass data only through the fields mono, pass, userid and
 * flag1. A success value of 1 supplies the user id, which onPostExecute saves in the session
 * before opening the home screen; anything else shows a retry toast.
 */
package com.smart.tech.solution.earnrecharge;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Login extends Activity {
    Button btnlogin;
    EditText edtmo,edtpassword;
    TextView txtsignup;
    SessionManager session;
    private static String url_login="https://backend.example/login.php";
    String mono,pass,userid;
    /**
     * Set to 1 only in doInBackground on a successful reply. Nothing resets it.
     */
    int flag1;
    JSONParser jParser = new JSONParser();
    ArrayList<HashMap<String, String>> arr = new ArrayList<HashMap<String, String>>();
    HashMap<String, String> map = new HashMap<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        session = new SessionManager(getApplicationContext());
        btnlogin=(Button)findViewById(R.id.login_signin_btn);
        edtmo=(EditText)findViewById(R.id.login_mobile_edt);
        edtpassword=(EditText)findViewById(R.id.login_password_edt);
        txtsignup=(TextView) findViewById(R.id.login_singup_txt);

        // With a saved session the home screen opens and this activity finishes, so back doesn't
        // return to the form.
        if (session.isLoggedIn())
        {
            Intent intent = new Intent(Login.this, HomeActivity.class);
            startActivity(intent);
            finish();
        }

        txtsignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(getApplicationContext(),Registration.class);
                startActivity(i);

            }
        });
        btnlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mono=edtmo.getText().toString();
                pass=edtpassword.getText().toString();
                // The mobile number is checked before the password, so with both empty only the
                // mobile toast shows.
                if (!mono.equals(null) && !mono.equals("")) {

                    if (!pass.equals("") && !pass.equals(null)) {
                        new CheckUser().execute();
                    }
                    else{
                        Toast.makeText(getApplicationContext(), "Please Enter Your Password", Toast.LENGTH_LONG).show();
                    }
                }
                else
                {
                    Toast.makeText(getApplicationContext(), "Please Enter Your Mobile Number", Toast.LENGTH_LONG).show();

                }
            }
        });


    }
    class CheckUser extends AsyncTask<String,String,String> {
        ProgressDialog loading;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Indeterminate and cancelable by the user. It is dismissed in onPostExecute.
            loading = ProgressDialog.show(Login.this, "Please Wait", null, true, true);
        }

        @Override
        public String doInBackground(String... args) {

            try {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("u_no", mono));
                params.add(new BasicNameValuePair("u_password", pass));
                // Any exception in this block, such as a network error or a missing key, is caught
                // below and leaves flag1 unchanged.
                JSONObject json = jParser.makeHttpRequest(url_login,"POST", params);

                // The reply's "success" field arrives as a string, e.g. "1", and is parsed to an
                // int.
                int success = Integer.parseInt(json.getString("success"));
                // Only the mobile number is logged, never the password
                Log.e("data",params.get(0).toString());
                Log.d("success", json.toString());
                if (success == 1) {

                    // The user id is taken from the first element of the "login" array.
                    JSONObject own = json.getJSONArray("login").getJSONObject(0);
                    userid = own.getString("user_id");
                    Log.d("Oid",userid);
                    flag1=1;
                } else {

                    Log.d("success", json.getString("success"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The result is unused; onPostExecute reads the outcome from flag1.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            loading.dismiss();

            if (flag1 == 1) {
                // The mobile number and user id obtained by the background step are stored in the
                // session.
                session.createLoginSession(mono,userid);
                Intent i=new Intent(getApplicationContext(),HomeActivity.class);
                startActivity(i);
                finish();

            } else {
                Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_LONG).show();

            }
        }

    }
}
