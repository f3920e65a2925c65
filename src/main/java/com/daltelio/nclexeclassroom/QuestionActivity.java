/*
 * Shows the questions of one subcategory by swapping fragments in the holder view. onCreate reads
 * the "info" bundle sent by CategoryActivity, sets the header and, on a fresh start, shows a
 * QuestionPaperFragments list given the question count. loadquestions later replaces it with a
 * QuestionFragment for the chosen paper and the stored catid. Both transactions go on the back
 * stack, and the back handler uses its depth to choose between popping a fragment and closing the
 * screen.
 */
package com.daltelio.nclexeclassroom;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.daltelio.nclexeclassroom.fragments.QuestionFragment;
import com.daltelio.nclexeclassroom.fragments.QuestionPaperFragments;

public class QuestionActivity extends AppCompatActivity{

    FragmentManager fm;
    FragmentTransaction ft;
    TextView t_header;
    String category, subcategory;
    /**
     * Copied from the launching intent in onCreate and passed on to the fragments.
     */
    int catid, count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#1D8DB5")));
        LayoutInflater inflator = LayoutInflater.from(this);
        View v = inflator.inflate(R.layout.view_actionbar, null);
        actionBar.setCustomView(v);
        actionBar.setDisplayHomeAsUpEnabled(true);

        Bundle bundle = getIntent().getBundleExtra("info");
        category = bundle.getString("category");
        subcategory = bundle.getString("subcategory");
        catid = bundle.getInt("catid");
        count = bundle.getInt("count");

        t_header = findViewById(R.id.text_heading);
        // The header joins both names with an arrow, e.g. "Pharmacology -> Dosage".
        t_header.setText(category + " -> " + subcategory);

        fm = getSupportFragmentManager();
        // On recreation the fragment manager restores the shown fragment and its back stack.
        if (savedInstanceState == null)
            loadquestionpaper();
    }

    private void loadquestionpaper() {
        Bundle bundle = new Bundle();
        bundle.putInt("count", count);
        QuestionPaperFragments qpfragment = new QuestionPaperFragments();
        qpfragment.setArguments(bundle);
        ft = fm.beginTransaction();
        ft.replace(R.id.holder,qpfragment);
        ft.addToBackStack("questionpapers");
        ft.commit();
    }

    /**
     * Replaces the holder's fragment with the questions of the given paper; the previous fragment
     * stays reachable through the back stack.
     */
    public void loadquestions(String paper){
        Bundle bundle = new Bundle();
        bundle.putString("paper", paper);
        bundle.putInt("catid", catid);
        QuestionFragment questionFragment = new QuestionFragment();
        questionFragment.setArguments(bundle);
        ft = fm.beginTransaction();
        ft.replace(R.id.holder,questionFragment);
        ft.addToBackStack("questions");
        ft.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // Up closes the whole screen with a fade, whatever fragment is showing.
            case android.R.id.home:
                QuestionActivity.this.finish();
                overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // A single entry means only the paper list is showing; popping it would leave the holder
        // empty, so the activity is closed instead.
        if(fm.getBackStackEntryCount() == 1){
            QuestionActivity.this.finish();
            overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
        }
        else{
            // Deeper entries pop back to the previous fragment with a slide animation.
            super.onBackPressed();
            overridePendingTransition(R.anim.abc_slide_out_bottom, R.anim.abc_slide_in_bottom);
        }
    }
}
