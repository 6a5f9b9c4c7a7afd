/*
 * Shows the entry page of the questionnaire with a privacy-policy line that links to a web page.
 * Confirm starts the question flow at the first question, and cancel closes the page. It reads the
 * questionnaire already held in phoneMgr and needs it to have at least one question.
 */
package com.bririrex.app.ui.activity;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.cam.ddpplugins50pro.R;
import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.questionnaire.QuestionnaireBean;
import com.bririrex.app.ui.util.span.SpanOptions;
import com.bririrex.app.ui.util.span.SpanUtils;
import com.bririrex.app.ui.util.statusbar.StatusBarCompat;

import java.util.ArrayList;

/**
 * 参与问卷调查页
 */

public class QuestionnaireSurveyActivity extends FoldingScreenSecondaryBaseActivity {
    private static final String TAG = QuestionnaireSurveyActivity.class.getSimpleName();
    private TextView tvQuestionnaireSurveyPrivacyPolicy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questionnaire_survey);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.main_activity_bg), true, 1.0F);
        setTitle("产品使用满意度问卷调查");
        tvQuestionnaireSurveyPrivacyPolicy=findViewById(R.id.tv_questionnaire_survey_privacy_policy);
        // Colours the clickable part of the tip text without an underline; tapping that part opens
        // the privacy page in WebActivity.
        tvQuestionnaireSurveyPrivacyPolicy.setText(SpanUtils.getSpanStr(getString(R.string.questionnaire_survey_privacy_policy_tips),new SpanOptions.Builder()
            .setForegroundSpanColor(getContext().getResources().getColor(R.color.control_activated_text))
            .setHasUnderline(false)
            .setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebActivity.startWebActivity(QuestionnaireSurveyActivity.this, getString(R.string.nps_address_url), getString(R.string.title_about_privacy));
                }
            })
            .build(), getContext().getString(R.string.questionnaire_survey_privacy_policy_tips_click)));
        // Without LinkMovementMethod the TextView does not pass taps to the clickable span, so the
        // link would not respond.
        tvQuestionnaireSurveyPrivacyPolicy.setMovementMethod(LinkMovementMethod.getInstance());
        findViewById(R.id.tv_emmc_format_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts each run with an empty answer list, so answers from an earlier attempt
                // are not sent again.
                AppLib.getInstance().phoneMgr.questionnaireAnswerBeans=new ArrayList<>();
                // Opens the first question by its id at index 0; get(0) throws if the
                // questionnaire has no questions.
                BaseQuestionnaireActivity.startActivityQuestionnaire(QuestionnaireSurveyActivity.this,AppLib.getInstance().phoneMgr.mQuestionnaireBean.getNpsContent().getQuestions().get(0).getId(),0);
            }
        });
        findViewById(R.id.tv_questionnaire_survey_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes only this page, with no questionnaire state changed.
                QuestionnaireSurveyActivity.this.finish();
            }
        });
    }

}
