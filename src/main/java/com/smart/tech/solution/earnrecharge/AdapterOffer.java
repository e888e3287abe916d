/*
 * Fills a list with offer rows and ad rows, taken from six parallel string lists that share one
 * index. A row whose image entry is "adslayout" inflates a banner ad. Any other row shows the
 * offer's name, description, reward and image, plus a get button. Tapping the button opens the
 * offer's Play Store page and marks the offer as taken in shared preferences. Ten seconds later
 * the reward is added to the stored "tagtotal" balance. The static totalcounter carries that
 * balance to HomeActivity and MyOffer, which allow redeeming at 60.
 */
package com.smart.tech.solution.earnrecharge;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterOffer extends BaseAdapter {
    Context cntx;
    int loader= R.mipmap.ic_launcher;
    HashMap<String, String> resultp = new HashMap<String, String>();

    ArrayList<String> OfferId = new ArrayList<String>();
    ArrayList<String> OfferName = new ArrayList<String>();
    ArrayList<String> OfferDes = new ArrayList<String>();
    ArrayList<String> OfferRs = new ArrayList<String>();
    ArrayList<String> OfferPath = new ArrayList<String>();
    ArrayList<String> OfferImg = new ArrayList<String>();
    ArrayList<HashMap<String, String>> data;
    /**
     * Static, so every adapter instance and the two screens that check the 60 threshold see one
     * value. totalcounter is reloaded from preferences on each offer-row bind and increased by the
     * delayed credit.
     */
    public static int counter=0,totalcounter=0;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    ImageLoader imageLoader;
    AlertDialog.Builder alertDialogBuilder;

    //construction
    public AdapterOffer(Context context, ArrayList<String> itm_id, ArrayList<String> itm_name,ArrayList<String> itm_description
    ,ArrayList<String> itm_rs,ArrayList<String> itm_path,ArrayList<String> itm_img) {
        cntx = context;
        OfferId = itm_id;
        OfferName = itm_name;
        OfferDes = itm_description;
        OfferRs = itm_rs;
        OfferPath = itm_path;
        OfferImg = itm_img;
    }
//override some methods
    @Override
    public int getCount() {
        // The row count comes from OfferName alone. The other five lists are read at the same
        // position, so each must be at least as long.
        return OfferName.size();
    }

    @Override
    public Object getItem(int position) {
        return OfferName.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    LayoutInflater inflater;

    //setting items from JSON to listview

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        inflater=(LayoutInflater)cntx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LayoutInflater inflater=LayoutInflater.from(cntx);
        String strads=OfferImg.get(position);
        Log.d("ConvertView",strads);

        // The "adslayout" marker matches the placeholder entries that MyOffer inserts. A fresh
        // view is inflated on every call and convertView is never reused, so a recycled row of the
        // other type can't be bound by mistake.
        if (strads.equals("adslayout"))
        {
            Log.d("IN Convet", "Yes");
            convertView=inflater.inflate(R.layout.adslayout,parent,false);
            AdView adView=(AdView)convertView.findViewById(R.id.adv1);
            AdRequest adRequest=new AdRequest.Builder().build();
            adView.setDrawingCacheEnabled(true);
            adView.buildDrawingCache();
            adView.loadAd(adRequest);

        }
        else {

            convertView = inflater.inflate(R.layout.offerrow, parent, false);
        // The image loader singleton is configured from this context on each offer-row bind,
        // before it is used below.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(cntx).build ();

        ImageLoader.getInstance().init(config);
        ImageLoader imgload = ImageLoader.getInstance();
        // The launcher icon is shown while loading, for an empty URI and on failure. Resetting the
        // view first keeps a previous image from showing in a newly bound row.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .resetViewBeforeLoading(true)
                .showImageForEmptyUri(loader)
                .showImageOnFail(loader)
                .showImageOnLoading(loader)
                .build();
        prefs = PreferenceManager.getDefaultSharedPreferences(cntx);
        editor = prefs.edit();
        TextView ofname=(TextView)convertView.findViewById(R.id.offer_name);
        TextView ofdes=(TextView)convertView.findViewById(R.id.offer_des);
        TextView ofrs=(TextView)convertView.findViewById(R.id.offer_rs);
        TextView ofget=(TextView)convertView.findViewById(R.id.offer_getbtn);
        // Each offer has its own flag key, e.g. offer id "7" uses "tagoffer7". The button stays
        // disabled once that flag is true.
        ofget.setEnabled(!prefs.getBoolean("tagoffer" + OfferId.get(position), false));
        ImageView ofimg=(ImageView)convertView.findViewById(R.id.offer_img);
        ofname.setText(OfferName.get(position));
        ofdes.setText(OfferDes.get(position));
        ofrs.setText("Rs."+OfferRs.get(position));

        imgload.displayImage(OfferImg.get(position), ofimg,options);

        // Reads the stored balance, defaulting to "0". A non-numeric stored value makes parseInt
        // throw here.
        totalcounter=Integer.parseInt(prefs.getString("tagtotal","0"));
        // The static text views belong to other screens and may not exist yet. The exception is
        // caught so the row still binds.
        try {
            HomeActivity.navtxtRs.setText(String.valueOf(totalcounter));
            MyOffer.txtcurrentbalance.setText(String.valueOf(totalcounter));
        }catch (Exception e)
        {

        }

        ofget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strurl="https://play.google.com/store/apps/details?id=";
                try {
                    Intent in = new Intent(android.content.Intent.ACTION_VIEW);
                    // OfferPath holds a package id that is appended to the store's details URL.
                    in.setData(Uri.parse(strurl+OfferPath.get(position)));
                    // NEW_TASK is set because cntx is only a Context and may not be an Activity.
                    in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    cntx.startActivity(in);
                    ofget.setEnabled(false);
                    // commit() writes the flag synchronously, so a later bind of this row already
                    // reads it as taken.
                    editor.putBoolean("tagoffer" + OfferId.get(position), true).commit();

                /* Credit the offer's reward to the stored balance after a delay. */
                    new Handler().postDelayed(new Runnable(){

                        @Override

                        public void run() {

                            // Runs 10000 ms after the tap, on the Handler's thread. The reward is
                            // added to whatever totalcounter holds at that moment. Example:
                            // balance 40, reward "25", giving 65, which is stored as "65" and
                            // passes the 60 redeem threshold. A non-numeric reward throws inside
                            // the runnable, which the surrounding try does not cover.
                            counter=Integer.parseInt(OfferRs.get(position));
                            totalcounter=totalcounter+counter;
                            editor.putString("tagtotal",String.valueOf(totalcounter));
                            editor.commit();
                            HomeActivity.navtxtRs.setText(String.valueOf(totalcounter));
                            MyOffer.txtcurrentbalance.setText(String.valueOf(totalcounter));

                        }

                    }, 10000);

                }catch (Exception e)
                {

                }
            }

        });

        }
        // For an ad row, the returned view is the freshly inflated ad layout.
        return convertView;
    }

}
