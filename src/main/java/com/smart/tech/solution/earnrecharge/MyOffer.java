/*
 * Offer list screen. It reads the user's details from the session and exposes its balance TextView
 * statically for AdapterOffer. DownloadJSON fetches the offers in the background and appends them
 * to six parallel lists, with ad placeholder rows between offers. On the UI thread it then hands
 * the same lists to a new AdapterOffer. Tapping the card opens Redeem only when the shared balance
 * is at least 60.
 */
package com.smart.tech.solution.earnrecharge;

import android.app.Fragment;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyOffer extends Fragment {
    CardView myoffer;
    View view;
    SessionManager session;
    String struserid,strmono;
    ArrayList<String> itemoid = new ArrayList<String>();
    ArrayList<String> itemoname = new ArrayList<String>();
    ArrayList<String> itemodes = new ArrayList<String>();
    ArrayList<String> itemors = new ArrayList<String>();
    ArrayList<String> itempath = new ArrayList<String>();
    ArrayList<String> itemoimg = new ArrayList<String>();
    /**
     * Static so the adapter can write the balance. It is reassigned each time the view is created.
     */
    public static TextView txtrs,txtcurrentbalance;
    private static String url_offer="http://backend.example/fetchoffer.php";
    ListView listoffer;
    String img;
    JSONObject jsonobject;
    ArrayList<HashMap<String, String>> arraylist;
    /**
     * Counts offers added since the last ad placeholder. Like the lists, it is a field, so it
     * carries over if the task runs again on the same instance.
     */
    int j=0;
    private boolean doubleBackToExitPressedOnce = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
         view= inflater.inflate(R.layout.activity_my_offer, container, false);
        getActivity().setTitle("My Offer");
        session = new SessionManager(getActivity());
        HashMap<String, String> user = session.getUserDetails();
        struserid = user.get("user_id");
        strmono = user.get("mobileno");
        listoffer=(ListView)view.findViewById(R.id.off_listview);
        myoffer=(CardView)view.findViewById(R.id.myoffer_card);
        txtcurrentbalance=(TextView)view.findViewById(R.id.myoffer_rs_txt);

        // Parsing runs off the UI thread. The list gets its adapter only in onPostExecute.
        new DownloadJSON().execute();



        myoffer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AdapterOffer.totalcounter>=60)
                {
                    Intent i = new Intent(getActivity(), Redeem.class);
                    i.putExtra("rrs", txtcurrentbalance.getText().toString());
                    startActivity(i);
                }
                else {
                    Toast.makeText(getActivity(),"Minimunm Balance Rs.60 Needed....",Toast.LENGTH_LONG).show();
                }
            }
        });


        return view;
    }

    private class DownloadJSON extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            arraylist = new ArrayList<HashMap<String, String>>();
            // If the reply has no "Offer" array, optJSONArray returns null and length() throws.
            // The catch leaves the lists empty, so the adapter shows no rows.
            jsonobject = JSONfunctions.getJSONfromURL(url_offer);
            try {

                JSONArray jsonArray = jsonobject.optJSONArray("Offer");
                int  jsonlength=jsonArray.length();

                if (jsonlength>0) {
                    for (int i = 0; i < jsonlength; i++) {

                        // An ad row is inserted after every offer except the last
                        if(j==1) { itemoid.add("adslayout");  itemoname.add("adslayout"); itemodes.add("adslayout");
                            itemors.add("adslayout"); itempath.add("adslayout"); itemoimg.add("adslayout");
                            // Example: three offers A, B and C produce A, ad, B, ad, C, with every
                            // one of the six lists getting "adslayout" at each ad slot.
                            j=0;
                        }

                        JSONObject json = (JSONObject) jsonArray.get(i);
                        itemoid.add(json.getString("o_id"));
                        itemoname.add(json.getString("o_name"));
                        itemodes.add(json.getString("o_des"));
                        itemors.add(json.getString("o_rs"));
                        itempath.add(json.getString("o_path"));
                        // The image URL is this fixed prefix plus the file name in "o_img".
                        img="http://backend.example/img/";
                        itemoimg.add(img + json.getString("o_img"));
                        j++;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void args) {

            // The adapter gets these same list objects, in the same index order they were filled.
            final AdapterOffer adapteroff = new AdapterOffer(getActivity(), itemoid,itemoname,itemodes,itemors,itempath
                    ,itemoimg);

            listoffer.setAdapter(adapteroff);
        }
    }

}
