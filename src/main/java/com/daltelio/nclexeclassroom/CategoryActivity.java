/*
 * Lists categories and their subcategories in an expandable list, and opens the question screen
 * for a tapped subcategory. On creation it sets a custom action bar, loads a banner ad and asks
 * RequestCall for the category data. The listener field receives the reply as JSON text, rebuilds
 * categoryarray in place through parseresponse and tells the adapter to redraw. ExpandAdapter
 * reads that same list object, so the list must be changed rather than replaced. A child tap packs
 * the subcategory details into a Bundle under the "info" extra for QuestionActivity, and the
 * options menu offers rating and sharing the app.
 */
package com.daltelio.nclexeclassroom;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.daltelio.nclexeclassroom.data.RequestCall;
import com.daltelio.nclexeclassroom.models.ChildClass;
import com.daltelio.nclexeclassroom.models.ParentClass;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryActivity extends AppCompatActivity {

    RequestCall requestCall;
    ExpandableListView explistview;
    ExpandAdapter adapter;
    /**
     * Holds the parsed groups; this instance is handed to ExpandAdapter, so every change must be
     * made in place and followed by notifyDataSetChanged.
     */
    ArrayList<ParentClass> categoryarray;
    private AdView adv;

    /**
     * Callback given to RequestCall.getCategories; on success the message is the raw JSON array
     * text that parseresponse expects.
     */
    CategoryListener categoryListener = new CategoryListener() {
        @Override
        public void onCategorySuccess(String message) {
            // Clearing first means a repeated reply replaces the groups instead of appending a
            // second copy of them.
            categoryarray.clear();
            parseresponse(message, categoryarray);
            adapter.notifyDataSetChanged();
        }

        // On failure the list keeps whatever it held before.
        @Override
        public void onCategoryFailure(String message) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#1D8DB5")));
        LayoutInflater inflator = LayoutInflater.from(this);
        View v = inflator.inflate(R.layout.view_actionbar, null);
        actionBar.setCustomView(v);

        // The banner ad is loaded once here; its lifecycle is forwarded in onPause, onResume and
        // onDestroy.
        adv = this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adv.loadAd(adRequest);

        categoryarray = new ArrayList<ParentClass>();
        requestCall = new RequestCall();
        requestCall.getCategories(categoryListener);

        explistview = findViewById(R.id.expandableListView1);

        // The adapter gets the activity's own list object, which is why the listener mutates it
        // rather than assigning a new list.
        adapter = new ExpandAdapter(this, categoryarray);
        explistview.setAdapter(adapter);

        explistview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            // Group and child positions index straight into categoryarray and that group's
            // subcategory list. The four keys written here are the ones QuestionActivity reads
            // from the "info" extra. Returning true marks the click as handled.
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                ParentClass pc = categoryarray.get(groupPosition);
                Bundle bundle = new Bundle();
                bundle.putString("category", pc.getCategory());
                ChildClass cc = pc.getSubcatarray().get(childPosition);
                bundle.putString("subcategory", cc.getSubcategory());
                bundle.putInt("catid", cc.getSubcatid());
                bundle.putInt("count", cc.getCount());

                Intent i = new Intent(CategoryActivity.this, QuestionActivity.class);
                i.putExtra("info", bundle);
                startActivity(i);
                return true;
            }
        });
    }

    /**
     * Turns a JSON array of flat rows, each with cat_name, subcat_name, cat_id and count (the last
     * two as strings parsed to int), into one ParentClass per run of consecutive rows sharing a
     * cat_name. Rows are not sorted, so a name that comes back after another name starts a second
     * group. Example: rows A/x, A/y, B/z give A with [x, y] and B with [z].
     */
    private void parseresponse(String message, ArrayList<ParentClass> categoryarray) {

        // Populate category array, grouping consecutive rows by category name
        try {
            JSONArray jArray = new JSONArray(message);
            String old_cat = null;
            ArrayList<ChildClass> subcatarray=new ArrayList<ChildClass>();
            int i = 0;
            while(i<jArray.length())
            {
                JSONObject jObj = jArray.getJSONObject(i);
                // groupStarted is false only on the first row, when there is no open group to
                // close.
                boolean groupStarted = (old_cat != null);
                // A different name after at least one row closes the open group, then starts a
                // fresh child list seeded with the current row.
                if (!jObj.getString("cat_name").equals(old_cat) & groupStarted) {
                    categoryarray.add(new ParentClass(old_cat, subcatarray));
                    old_cat = jObj.getString("cat_name");
                    subcatarray = new ArrayList<ChildClass>();
                    subcatarray.add(new ChildClass(jObj.getString("subcat_name"),Integer.parseInt(jObj.getString("cat_id")),Integer.parseInt(jObj.getString("count"))));
                }
                else {
                    // The first row opens the group under its name; later rows with the same name
                    // only append.
                    if (old_cat == null){
                        old_cat = jObj.getString("cat_name");
                    }
                    subcatarray.add(new ChildClass(jObj.getString("subcat_name"),Integer.parseInt(jObj.getString("cat_id")),Integer.parseInt(jObj.getString("count"))));
                }
                i++;
            }
            // The last group is never closed inside the loop, so it is added here. An empty
            // array has no group to add.
            if (old_cat != null)
                categoryarray.add(new ParentClass(old_cat, subcatarray));

        } catch (JSONException e) {
            // On malformed JSON the exception is only printed; groups added before the bad row
            // stay in the list.
            e.printStackTrace();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent i;
        int id = item.getItemId();
        switch (id){
            // Opens the store listing for this app's own package id through a market: URI.
            case R.id.action_rate:
                i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("market://details?id=" + getPackageName()));
                startActivity(i);
                return true;

            // Shares a fixed plain-text message through whichever app handles ACTION_SEND.
            case R.id.action_share:
                i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_TEXT, "NCLEX eClassRoom Android App ... Download at download.example/app");
                startActivity(i);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2){

            explistview.setIndicatorBounds(explistview.getRight()-40, explistview.getWidth());
        }else {

            explistview.setIndicatorBoundsRelative(explistview.getRight()-40, explistview.getWidth());
        }
    }

    /**
     * Contract between RequestCall and this screen; each outcome hands over a single String
     * message.
     */
    public interface CategoryListener{
        void onCategorySuccess(String message);
        void onCategoryFailure(String message);
    }

    /**
     * The ad view is released, paused and resumed along with the activity, each time before the
     * superclass call.
     */
    @Override
    protected void onDestroy() {
        if (adv != null) {adv.destroy();}
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adv != null) {adv.pause();}
        super.onPause();
    }

    @Override
    public void onResume() {
        if (adv != null) {adv.resume();}
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Adapter over the shared categoryarray. Groups are ParentClass entries and children are each
     * group's subcategory list; group ids equal positions and stable ids are off.
     */
    private class ExpandAdapter extends BaseExpandableListAdapter{

        Context context;
        ArrayList<ParentClass> categoryarray;

        public ExpandAdapter(Context context, ArrayList<ParentClass> categoryarray) {
            this.context = context;
            this.categoryarray=categoryarray;
        }

        @Override
        public int getGroupCount() {
            return categoryarray.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            ParentClass pc=categoryarray.get(groupPosition);
            return pc.getSubcatarray().size();

        }

        @Override
        public ParentClass getGroup(int groupPosition) {
            return categoryarray.get(groupPosition);
        }

        @Override
        public ChildClass getChild(int groupPosition, int childPosition) {
            ParentClass pc=categoryarray.get(groupPosition);
            return pc.getSubcatarray().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            // A recycled row is reused when the list supplies one; the group layout is inflated
            // only otherwise.
            if(convertView==null){

                LayoutInflater inflater=LayoutInflater.from(context);
                convertView=inflater.inflate(R.layout.item_expandable,null);
            }
            TextView t1=convertView.findViewById(R.id.text1);
            ParentClass parentClass = getGroup(groupPosition);
            t1.setText(parentClass.getCategory());
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            if(convertView==null){

                LayoutInflater inflater=LayoutInflater.from(context);
                convertView=inflater.inflate(R.layout.item_expand_child,null);
            }
            TextView t1=convertView.findViewById(R.id.text1);
            TextView t2=convertView.findViewById(R.id.text2);

            ChildClass childClass = getChild(groupPosition, childPosition);
            t1.setText(childClass.getSubcategory());
            // Shows the question count with a " qns" suffix, so 25 becomes "25 qns".
            t2.setText(childClass.getCount()+" qns");
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            ChildClass childClass = getChild(groupPosition, childPosition);
            return childClass.getCount()>0;
        }
    }
}
