/*
 * Presents a multiple-choice questionnaire question on a WheelMultioptionView. setupQuestion
 * builds the labels from the current question's options. The check listener records the selected
 * indexes and shows the feedback box if any chosen option is flagged for it. submitAnswer turns
 * those indexes back into option names and joins them into a single answer string.
 */
package com.bririrex.app.ui.activity;

import android.text.TextUtils;
import android.view.View;

import com.cam.ddpplugins50pro.R;
import com.bririrex.app.sdk.questionnaire.QuestionnaireBean;
import com.bririrex.app.ui.widget.WheelMultioptionView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class QuestionnaireMultioptionActivity extends BaseQuestionnaireActivity {

    @SuppressWarnings("unused")
    private static final String TAG = QuestionnaireOptionActivity.class.getSimpleName();
    private WheelMultioptionView wvQuestionnaireOption;
    /**
     * Indexes into currentQuestion.getOptions(), replaced as a whole on every check change and
     * read by submitAnswer; empty until something is ticked.
     */
    private List<Integer> selectInts = new ArrayList<>();

    @Override
    protected void initView() {
        setContentView(R.layout.activity_questionnaire_multioption);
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
            // The label is the option name alone when the remark is empty, missing or equals it.
            // Otherwise the remark is added in parentheses, so name "A" with remark "B" gives "A(B)".
            items.add(TextUtils.isEmpty(optionsBean.getRemark())||optionsBean.getName().equals(optionsBean.getRemark())?optionsBean.getName():optionsBean.getName()+"("+optionsBean.getRemark()+")");
        }
        wvQuestionnaireOption.setItems(items);
        wvQuestionnaireOption.setOnCheckListener(new WheelMultioptionView.OnCheckListener() {
            @Override
            public void onCheckListenerChange(List<Integer> selects) {
                selectInts=selects;
                List<QuestionnaireBean.NpsContentBean.QuestionsBean.OptionsBean> optionsBeanList=currentQuestion.getOptions();
                boolean needFeedback=false;
                // The feedback box appears if at least one selected option has feedback_flag
                // exactly equal to "true". Comparing the constant first means a null flag counts
                // as false.
                for (Integer integer:selects){
                    if ("true".equals(optionsBeanList.get(integer).getFeedback_flag())){
                        needFeedback=true;
                        break;
                    }
                }
                feedbackEdit.setVisibility(needFeedback?View.VISIBLE:View.GONE);
                percentText.setVisibility(needFeedback?View.VISIBLE:View.GONE);
            }
        });
    }

    @Override
    protected void submitAnswer(){
        List<String> answers=new ArrayList<>();
        for (Integer integer:selectInts){
            answers.add(currentQuestion.getOptions().get(integer).getName());
        }
        // For example, selections 0 and 2 with names "A" and "C" give the answer "[A, C]".
        answer=Arrays.toString(answers.toArray());
        super.submitAnswer();
    }
}
