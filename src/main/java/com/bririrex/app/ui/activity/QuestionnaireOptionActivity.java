/*
 * Presents a single-choice questionnaire question on a WheelView. setupQuestion fills the wheel
 * and restores the remembered position. The click listener stores the chosen index and shows or
 * hides the feedback box. submitAnswer sends the name of the option at that index.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

import com.cam.ddpplugins50pro.R;
import com.bririrex.app.WheelView;
import com.bririrex.app.sdk.questionnaire.QuestionnaireBean;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.ui.widget.FunctionParamDialog;

import java.util.ArrayList;

public class QuestionnaireOptionActivity extends BaseQuestionnaireActivity {

    @SuppressWarnings("unused")
    private static final String TAG = QuestionnaireOptionActivity.class.getSimpleName();
    private WheelView wvQuestionnaireOption;
    /**
     * Starts at 0, so if the user never picks, the first option's name is submitted. setupQuestion
     * passes it to the wheel so the last pick stays selected.
     */
    private int position;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_questionnaire_option);
        marginView = findViewById(R.id.tv_emmc_format_confirm);
        questionText = findViewById(R.id.tv_questionnaire_option_title);
        wvQuestionnaireOption=findViewById(R.id.wv_questionnaire_option);
        feedbackEdit=findViewById(R.id.et_questionnaire);
        percentText = findViewById(R.id.tv_questionnaire_percent);
    }

    @Override
    protected void setupQuestion(){
        super.setupQuestion();
        ArrayList<String> items=new ArrayList<>();
        for(QuestionnaireBean.NpsContentBean.QuestionsBean.OptionsBean optionsBean:currentQuestion.getOptions()){
            // Unlike the multi-choice screen, a different remark is appended with no separator,
            // and an empty remark adds nothing; for example, name "A" with remark "B" gives "AB".
            items.add(optionsBean.getName().equals(optionsBean.getRemark())?optionsBean.getName():optionsBean.getName()+(StringUtils.isEmpty(optionsBean.getRemark())?"":optionsBean.getRemark()));
        }
        wvQuestionnaireOption.setItems(items);
        wvQuestionnaireOption.setSeletion(position);
        wvQuestionnaireOption.setOnItemClickListener(new FunctionParamDialog.OnDialogClickListener() {
            @Override
            public void onConfirm(int position, String param) {
                // The callback parameter hides the field, so the field is reached through the
                // outer instance.
                QuestionnaireOptionActivity.this.position = position;
                boolean hasFeedback="true".equals(currentQuestion.getOptions().get(position).getFeedback_flag());
                feedbackEdit.setVisibility(hasFeedback?View.VISIBLE:View.GONE);
                percentText.setVisibility(hasFeedback?View.VISIBLE:View.GONE);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    protected void submitAnswer(){
        // Submits the option's name, not its displayed label, so the remark is never part of the
        // answer.
        answer=currentQuestion.getOptions().get(position).getName();
        super.submitAnswer();
    }
}
