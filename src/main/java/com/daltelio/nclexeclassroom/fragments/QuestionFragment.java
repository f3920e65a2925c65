/*
 * Loads one paper's questions for a category through RequestCall and shows them one at a time,
 * with previous/next buttons and a button that shows or hides the answer. onActivityCreated reads
 * the "paper" and "catid" arguments, shows a blocking progress dialog, starts the request, and
 * then finds the views and wires their listeners. The fetch callback parses the JSON into
 * questionsArray, resets question_position and calls showQuestion, which renders the item at that
 * index. The callback, the navigation buttons and showQuestion all share questionsArray and
 * question_position. Tapping an option only flips its selected state, and the banner ad follows
 * the fragment's lifecycle.
 */
package com.daltelio.nclexeclassroom.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.daltelio.nclexeclassroom.R;
import com.daltelio.nclexeclassroom.data.RequestCall;
import com.daltelio.nclexeclassroom.models.QuestionClass;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuestionFragment extends Fragment implements View.OnClickListener{

    /**
     * Paper number from the "paper" argument; it is sent with the request and shown in the header.
     */
    String paperno;

    RequestCall requestCall;
    TextView t_qpaper, t_question, t_opt1, t_opt2, t_opt3, t_opt4, t_opt5, t_opt6, t_ans,t_explain;
    LinearLayout linear_answer;
    Button btn_show, btn_pre, btn_nxt;

    /**
     * Parsed questions of the current paper; question_position indexes into it and must be in
     * 0..size-1 whenever showQuestion runs.
     */
    ArrayList<QuestionClass> questionsArray = new ArrayList<QuestionClass>();
    int question_position = 0;

    /**
     * Shown while the request is running; whichever fetch callback runs dismisses it.
     */
    ProgressDialog pd;

    private AdView adv;
    InterstitialAd interstitial;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_question, null);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle bundle = getArguments();
        // getArguments() is used without a null check, so the fragment must be created with
        // arguments.
        paperno = bundle.getString("paper");

        pd = new ProgressDialog(getActivity());
        // Not cancelable, so the user cannot close the dialog before a callback dismisses it.
        pd.setCancelable(false);

        //get questions fetcing
        QuestionFetchListener fetchListener = new QuestionFetchListener() {
            @Override
            public void onFetchSuccess(String jsonresponse) {
                //parse the response; a response that fails to parse is handled as a failed fetch
                if (parseJsonresponse(jsonresponse).equals("failed")) {
                    // parseJsonresponse may have added some items before it hit the bad element,
                    // so clearing here drops that partial list.
                    questionsArray.clear();
                    // Sent through the failure path so the dialog is dismissed there.
                    onFetchFailure("failed");
                    return;
                }


                // A successful fetch replaces the whole list, so viewing restarts at the first
                // question. An empty paper has none to show.
                question_position = 0;
                if (questionsArray.size() > 0)
                    showQuestion();
                // The isShowing check avoids dismissing a dialog that is already gone.
                if (pd.isShowing())
                    pd.dismiss();
            }

            @Override
            public void onFetchFailure(String msg) {
                if (pd.isShowing())
                    pd.dismiss();
            }
        };

        requestCall = new RequestCall();
        // Shown before the request starts, so it is already up when a callback tries to dismiss
        // it.
        pd.show();
        // The int category id becomes a string by concatenation, e.g. 7 becomes "7".
        requestCall.getQuestions("" + bundle.getInt("catid"), paperno, fetchListener);

        //populate views
        t_qpaper = getView().findViewById(R.id.text_qpaper);
        t_qpaper.setText("Paper No : " + paperno);

        adv = getView().findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adv.loadAd(adRequest);

        t_question = getView().findViewById(R.id.text_question);
        t_opt1 = getView().findViewById(R.id.text_opt1);
        t_opt2 = getView().findViewById(R.id.text_opt2);
        t_opt3 = getView().findViewById(R.id.text_opt3);
        t_opt4 = getView().findViewById(R.id.text_opt4);
        t_opt5 = getView().findViewById(R.id.text_opt5);
        t_opt6 = getView().findViewById(R.id.text_opt6);

        t_ans = getView().findViewById(R.id.text_answer);
        t_explain = getView().findViewById(R.id.text_explain);

        // All six option views share this fragment's onClick, which only toggles their selected
        // state.
        t_opt1.setOnClickListener(this);
        t_opt2.setOnClickListener(this);
        t_opt3.setOnClickListener(this);
        t_opt4.setOnClickListener(this);
        t_opt5.setOnClickListener(this);
        t_opt6.setOnClickListener(this);



        linear_answer = getView().findViewById(R.id.linear_answer);
        btn_show = getView().findViewById(R.id.btn_show);
        btn_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel switches between GONE and VISIBLE, and the button label changes with
                // it.
                if (linear_answer.getVisibility() == View.GONE) {
                    linear_answer.setVisibility(View.VISIBLE);
                    btn_show.setText("Hide Ans");
                } else {
                    linear_answer.setVisibility(View.GONE);
                    btn_show.setText("Show Ans");
                }
            }
        });

        btn_pre = getView().findViewById(R.id.btn_pre);
        btn_nxt = getView().findViewById(R.id.btn_nxt);

        btn_pre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps the index at 0 or above; on the first question the tap does nothing.
                if (question_position > 0) {
                    question_position--;
                    showQuestion();

                }
            }
        });

        btn_nxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With 3 questions the valid positions are 0..2, so at 2 the test 2 < 2 fails and
                // a toast appears. With an empty list size-1 is -1, so the tap also gives a toast
                // and never indexes the list.
                if (question_position < questionsArray.size() - 1) {
                    question_position++;
                    showQuestion();

                } else {
                    Toast.makeText(getActivity(), "No more questions...", Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    /**
     * Returns "success" only when the whole response is a JSON array and each element has all nine
     * keys. Any exception gives "failed". "[]" counts as success and leaves an empty list.
     */
    private String parseJsonresponse(String response) {
        String str = "failed";
        // Cleared first so that a new response replaces the list instead of adding to it.
        questionsArray.clear();

        try {
            JSONArray array = new JSONArray(response);
            for ( 
                    int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                // getString throws when a key is missing; the catch below turns that into "failed"
                // for the whole response.
                QuestionClass qc = new QuestionClass(obj.getString("question"), obj.getString("opt1"),
                        obj.getString("opt2"), obj.getString("opt3"), obj.getString("opt4"),
                        obj.getString("opt5"), obj.getString("opt6"), obj.getString("answers"),
                        obj.getString("explain"));
                questionsArray.add(qc);

            }

            str = "success";


        } catch (Exception e) {
            str = "failed";
        }


        return str;
    }

    /**
     * Renders questionsArray[question_position], so the caller must make sure the list is
     * non-empty and the index is in range. It clears the option selections, hides empty options
     * and collapses the answer panel.
     */
    private void showQuestion() {
        QuestionClass qc = questionsArray.get(question_position);

        linear_answer.setVisibility(View.VISIBLE);
        // The number shown is 1-based: position 0 with the text "What is..." gives "1. What
        // is...", which is then parsed as HTML.
        String title = "" + (question_position + 1) + ". " + qc.getQn();
        t_question.setText(Html.fromHtml(title));

        // Clears the selections from the previous question so they do not carry over.
        t_opt1.setSelected(false);
        t_opt2.setSelected(false);
        t_opt3.setSelected(false);
        t_opt4.setSelected(false);
        t_opt5.setSelected(false);
        t_opt6.setSelected(false);


        // empty or "null" options are hidden
        if (qc.getOpt1().length() > 0 && !qc.getOpt1().equals("null")) {
            // Concatenating the label with the Spanned from fromHtml gives plain text: the tags
            // are removed and no styling is kept.
            t_opt1.setText("1."+Html.fromHtml(qc.getOpt1()));
            t_opt1.setVisibility(View.VISIBLE);
        } else {
            t_opt1.setVisibility(View.GONE);
        }

        if (qc.getOpt2().length() > 0 && !qc.getOpt2().equals("null")) {

            t_opt2.setText("2."+Html.fromHtml(qc.getOpt2()));
            t_opt2.setVisibility(View.VISIBLE);
        } else {
            t_opt2.setVisibility(View.GONE);
        }

        if (qc.getOpt3().length() > 0 && !qc.getOpt3().equals("null")) {

            t_opt3.setText("3."+Html.fromHtml(qc.getOpt3()));
            t_opt3.setVisibility(View.VISIBLE);
        } else {
            t_opt3.setVisibility(View.GONE);
        }

        if (qc.getOpt4().length() > 0 && !qc.getOpt4().equals("null")) {

            t_opt4.setText("4."+Html.fromHtml(qc.getOpt4()));
            t_opt4.setVisibility(View.VISIBLE);
        } else {
            t_opt4.setVisibility(View.GONE);
        }

        if (qc.getOpt5().length() > 0 && !qc.getOpt5().equals("null")) {

            t_opt5.setText("5."+Html.fromHtml(qc.getOpt5()));
            t_opt5.setVisibility(View.VISIBLE);
        } else {
            t_opt5.setVisibility(View.GONE);
        }

        if (qc.getOpt6().length() > 0 && !qc.getOpt6().equals("null")) {

            t_opt6.setText("6."+Html.fromHtml(qc.getOpt6()));
            t_opt6.setVisibility(View.VISIBLE);
        } else {
            t_opt6.setVisibility(View.GONE);
        }

        // The answer text is always set and never hidden, unlike the options and the explanation.
        t_ans.setText(Html.fromHtml(qc.getAns()));

        // An empty explanation or the text "null" hides the explanation view, the same test used
        // for the options.
        if (qc.getExplain().length() > 0 && !qc.getExplain().equals("null")) {

            t_explain.setText(Html.fromHtml(qc.getExplain()));
            t_explain.setVisibility(View.VISIBLE);
        } else {
            t_explain.setVisibility(View.GONE);
        }

        // Each new question starts with the answer hidden and the button reading "Show Ans", the
        // same as the toggle's hidden state.
        linear_answer.setVisibility(View.GONE);
        btn_show.setText("Show Ans");

        // Previous is disabled on the first question, so the user cannot go below index 0.
        if (question_position == 0) {
            btn_pre.setEnabled(false);
        } else {
            btn_pre.setEnabled(true);
        }
        if (question_position <= questionsArray.size() - 1) {
            btn_nxt.setEnabled(true);
        } else {
            btn_nxt.setEnabled(false);
        }
    }


    /**
     * Callbacks RequestCall uses to report back. A success gets the raw JSON text; a failure gets
     * a message that this fragment does not use.
     */
    public interface QuestionFetchListener {
        void onFetchFailure(String msg);

        void onFetchSuccess(String jsonresponse);
    }

    /**
     * adv is set only in onActivityCreated, so each lifecycle method checks for null before using
     * it.
     */
    @Override
    public void onPause() {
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

    @Override
    public void onClick(View v) {

        if (v.isSelected())
        {
            v.setSelected(false);
        }
        else
            v.setSelected(true);
    }

}
