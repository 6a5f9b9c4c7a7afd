/*
 * Presents a star-rating questionnaire question and submits the rating as an "n/5" string.
 */
package com.bririrex.app.ui.activity;

import android.widget.RatingBar;

import com.cam.ddpplugins50pro.R;

public class QuestionnaireStarActivity extends BaseQuestionnaireActivity {

    @SuppressWarnings("unused")
    private static final String TAG = QuestionnaireStarActivity.class.getSimpleName();
    private RatingBar mRatingBar;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_questionnaire_star);
        marginView = findViewById(R.id.tv_emmc_format_confirm);
        questionText = findViewById(R.id.tv_questionnaire_option_title);
        mRatingBar=findViewById(R.id.ratingBar);
    }

    @Override
    protected void setupQuestion(){
        super.setupQuestion();
    }

    @Override
    protected void submitAnswer(){
        // The cast drops any fraction, so a rating of 3.5 is submitted as "3/5".
        answer=(int) mRatingBar.getRating()+"/5";
        super.submitAnswer();
    }
}
