/*
 * Presents a free-text questionnaire question: it binds the essay layout's views into the
 * inherited fields and submits the typed text as the answer.
 */
package com.bririrex.app.ui.activity;

import com.cam.ddpplugins50pro.R;

public class QuestionnaireEssayActivity extends BaseQuestionnaireActivity {

    @SuppressWarnings("unused")
    private static final String TAG = QuestionnaireOptionActivity.class.getSimpleName();

    @Override
    protected void initView() {
        setContentView(R.layout.activity_questionnaire_essay);
        marginView = findViewById(R.id.tv_emmc_format_confirm);
        questionText = findViewById(R.id.tv_questionnaire_option_title);
        feedbackEdit=findViewById(R.id.et_questionnaire);
        percentText = findViewById(R.id.tv_questionnaire_percent);
    }

    @Override
    protected void setupQuestion(){
        super.setupQuestion();
    }

    @Override
    protected void submitAnswer(){
        // Trims the typed text and puts it in the inherited answer field before the base
        // submission runs.
        answer=feedbackEdit.getText().toString().trim();
        super.submitAnswer();
    }

}
