/*
 * Shows a grid of numbered question papers and hands the tapped paper's number to the hosting
 * QuestionActivity. The number of papers comes from the "count" argument split into papers of 25,
 * rounded up. A banner ad is loaded with the grid and is paused, resumed and destroyed along with
 * the fragment.
 */
package com.daltelio.nclexeclassroom.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.daltelio.nclexeclassroom.QuestionActivity;
import com.daltelio.nclexeclassroom.R;

import java.util.ArrayList;
import java.util.List;

public class QuestionPaperFragments extends Fragment {

    ArrayList<String> questionpapers;

    AdView adv;

    GridView grid_qnpaper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_qnpapers,null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        questionpapers = new ArrayList<String>();
        // Needs arguments with an int under "count"; a missing key reads as 0, which gives no
        // papers.
        Bundle bundle = getArguments();
        // 25 questions per paper
        double count = (double)bundle.getInt("count")/25;

        // The division is done in double so a partial paper still counts: a count of 60 gives 2.4,
        // ceil 3, so papers "1", "2" and "3".
        for (int i = 1;i<=(int)Math.ceil(count);i++)
        {
            questionpapers.add(""+i);
        }


        // Views are looked up here because getView() is only set once onCreateView has returned.
        adv = getView().findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adv.loadAd(adRequest);
        
        grid_qnpaper = getView().findViewById(R.id.grid_qnpaper);
        grid_qnpaper.setAdapter(new GridAdapter(getActivity(), R.layout.item_grid_qnpaper, questionpapers));
        grid_qnpaper.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Position is zero-based, so adding one sends the same number the cell shows.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

               ((QuestionActivity)getActivity()).loadquestions(""+(position+1));
            }
        });
        
    }

    @Override
    public void onPause() {
        // adv stays null until onActivityCreated runs, hence each lifecycle check.
        if (adv != null) {
            adv.pause();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        if (adv != null) {
            adv.resume();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        if (adv != null) {
            adv.destroy();
        }
        super.onDestroy();
    }

    private class GridAdapter extends ArrayAdapter<String> {

        Context context;

        public GridAdapter(Context context, int resource, List<String> objects) {
            super(context, resource, objects);

            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Recycled cells are reused, and a new one is inflated only when none is offered.
            if (convertView == null) {
                view =
                        LayoutInflater.from(context).inflate(R.layout.item_grid_qnpaper, null);
            }
            TextView t_qpaper = view.findViewById(R.id.textView1);
            // For example, position 2 holds "3" and shows "Qn Paper : 3".
            t_qpaper.setText("Qn Paper : " + getItem(position));

            return view;
        }
    }
}
