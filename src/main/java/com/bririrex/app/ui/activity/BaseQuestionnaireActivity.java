/*
 * Base screen for one question of an NPS questionnaire held in phoneMgr. onCreate calls the
 * subclass's initView first, which must set questionText and may set both feedbackEdit and
 * percentText. setupQuestion then finds the question whose id arrived in Q_NEXT_ID and shows it
 * with a 1-based number. The confirm button stores this screen's answer in the shared phoneMgr
 * answer list. On the last question it checks the connection and uploads the whole list; otherwise
 * startActivityQuestionnaire picks the screen class from the next question's type, starts it and
 * finishes this one.
 */
package com.bririrex.app.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cam.ddpplugins50pro.R;
import com.huawei.smarthome.plugin.communicate.IPluginAIDLResultCallback;
import com.huawei.smarthome.plugin.communicate.PluginAIDLManager;
import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.GlobalMsgID;
import com.bririrex.app.sdk.questionnaire.QuestionnaireAnswerBean;
import com.bririrex.app.sdk.questionnaire.QuestionnaireBean;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.VLog;
import com.bririrex.app.ui.util.NetworkConnectListener;
import com.bririrex.app.ui.util.NoDoubleClickListener;
import com.bririrex.app.ui.util.VCacheUtil;
import com.bririrex.app.ui.util.VToast;
import com.bririrex.app.ui.util.p2p.P2PManager;
import com.bririrex.app.ui.util.statusbar.StatusBarCompat;
import com.bririrex.app.ui.widget.dialog.WaitingDialog;

/**
 * 问卷调查
 */
public abstract class BaseQuestionnaireActivity extends FoldingScreenSecondaryBaseActivity {

    private static final String TAG = "BaseQuestionnaireActivity";
    /**
     * 1-based number of this question, one more than the index carried in the intent, which
     * defaults to 0.
     */
    protected int questionIndex = 0;
    public static final String Q_NEXT_ID = "q_next_id";
    public static final String NEXT_ID = "nextId";
    public static final String CURRENT_QUESTIONNAIRE_INDEX = "current_questionnaire_index";

    /**
     * Remains null if no question id matches the intent's Q_NEXT_ID.
     */
    protected QuestionnaireBean.NpsContentBean.QuestionsBean currentQuestion;
    protected QuestionnaireBean questionnaireBean;

    protected TextView questionText;
    protected String answer;

    protected EditText feedbackEdit;
    protected TextView percentText;
    private QuestionnaireAnswerBean submittedAnswer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first because setupQuestion writes to the views it creates.
        initView();
        setupQuestion();
    }

    protected abstract void initView();

    protected void setupQuestion() {
        questionnaireBean = AppLib.getInstance().phoneMgr.mQuestionnaireBean;
        String Q_next_id = getIntent().getStringExtra(Q_NEXT_ID);
        // An intent index of 2 gives questionIndex 3, which shows as "3.<question>" and counts as
        // the last question when the list has 3 entries.
        questionIndex = getIntent().getIntExtra(CURRENT_QUESTIONNAIRE_INDEX, 0) + 1;
        // The loop does not stop at a match, so with duplicate ids the last matching question is
        // used.
        for (QuestionnaireBean.NpsContentBean.QuestionsBean question : questionnaireBean.getNpsContent().getQuestions()
        ) {
            if (question.getId().equals(Q_next_id)) {
                currentQuestion = question;
            }
        }
        // The base class's confirm view shows either the submit text or the progress text, and
        // debounced taps go to submitAnswer.
        marginView.setText(getQuestionnaireConfirmText());
        marginView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onDebouncedClick(View v) {
                submitAnswer();
            }
        });
        setTitle(questionnaireBean.getNpsContent().getTitle());
        questionText.setText(questionIndex + "." + currentQuestion.getQuestion());
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.main_activity_bg), true, 1.f);

        if (feedbackEdit != null) {
            // percentText must exist whenever feedbackEdit does. It starts at 0 and shows the
            // current character count after each edit.
            percentText.setText(String.format(getResources().getString(R.string.questionnaire_percent), 0));
            feedbackEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence s, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    percentText.setText(String.format(getResources().getString(R.string.questionnaire_percent), s.toString().length()));
                }
            });
        }


    }


    protected void submitAnswer() {
        //保存答案
        QuestionnaireAnswerBean answerBean = new QuestionnaireAnswerBean();
        answerBean.setAnswer(answer);
        if (feedbackEdit != null) {
            // Feedback is trimmed before saving, so text made only of spaces is stored as an empty
            // string.
            answerBean.setFeedback_and_suggestions(feedbackEdit.getText().toString().trim());
        }
        answerBean.setQuestionId(currentQuestion.getId());
        // Answers accumulate in the shared list across screens; each question screen keeps exactly
        // one entry, replacing its earlier one when submitted again.
        AppLib.getInstance().phoneMgr.questionnaireAnswerBeans.remove(submittedAnswer);
        AppLib.getInstance().phoneMgr.questionnaireAnswerBeans.add(answerBean);
        submittedAnswer = answerBean;
        // Equality with the question count marks the last screen. For 5 questions, screen 5
        // uploads and screens 1 to 4 move on.
        if (questionIndex == questionnaireBean.getNpsContent().getQuestions().size()) {
            //提交答案
            P2PManager.getInstance().netMgr.startInternetConnectTask(new NetworkConnectListener() {
                WaitingDialog waitingDialog;
                @Override
                public boolean onPreConn(boolean wifiEnable, boolean showWaitingTips) {
                    // The waiting dialog is created once per connect task and reused if onPreConn
                    // runs again.
                    if (waitingDialog == null) {
                        waitingDialog = WaitingDialog.createGeneralDialog(BaseQuestionnaireActivity.this, getString(R.string.comm_waiting));
                        waitingDialog.getWindow().setDimAmount(0);
                    }
                    waitingDialog.show(60);
                    return false;
                }

                @Override
                public void onConnectResult(boolean wifiEnable, boolean wifiConnected) {
                    waitingDialog.dismiss();
                    // With no usable connection, nothing is uploaded, and the answers stay in the
                    // shared list.
                    if (wifiEnable) {
                        PluginAIDLManager.getInstance().submitNpsQuestionnaireQuestions(getResources().getString(R.string.nps_id), questionnaireBean.getId(), AppLib.getInstance().phoneMgr.questionnaireAnswerBeans, getResources().getString(R.string.model), AppLib.getInstance().phoneMgr.cVer, AppLib.getInstance().phoneMgr.times, BaseQuestionnaireActivity.this, new IPluginAIDLResultCallback() {
                            @Override
                            public void onSuccess(int errCode, String errMsg, String strResponse) {
                                VCacheUtil.cacheObject.clearCache("nps_questionnaire");
                                // The sender passed here is the anonymous callback object, not the
                                // activity.
                                AppLib.getInstance().phoneMgr.notifyMessage(GlobalMsgID.NPS_COMMIT_SUCCESS, this);
                                VToast.makeLong("已提交，感谢您的参与");
                                finish();
                            }

                            @Override
                            public void onFailure(int errcode, String errMsg, String response) {
                                VLog.i(TAG, "errcode:" + errcode + " errMsg:" + errMsg + " response:" + response);
                                VToast.makeShort("提交失败，请稍后重试");
                            }
                        });
                    } else {
                        VToast.makeShort(getString(R.string.network_fial));
                    }
                }

                @Override
                public void onException(int errorCode) {
                    // Connection errors only close the waiting dialog, with no message to the
                    // user.
                    waitingDialog.dismiss();
                }

                @Override
                public boolean onConnecting() {
                    return false;
                }
            });
        } else {
            //下一个问卷
            startActivityQuestionnaire(this, StringUtils.isEmpty(currentQuestion.getQNextId()) ? NEXT_ID : currentQuestion.getQNextId(), questionIndex);
        }


    }

    private String getQuestionnaireConfirmText() {
        // Gives the submit label on the last question, otherwise a progress label; question 3 of 5
        // reads "下一题(3/5)".
        if (questionIndex == questionnaireBean.getNpsContent().getQuestions().size()) {
            return "提交";
        } else {
            return "下一题(" + questionIndex + "/" + questionnaireBean.getNpsContent().getQuestions().size() + ")";
        }
    }

    /**
     * 判断下一个问卷要进入哪个界面
     */
    public static void startActivityQuestionnaire(Context context, String Q_nextId, int index) {
        // The option screen is the default for any type that is not one of the four listed and is
        // not NEXT_ID.
        Intent intent = new Intent(context, QuestionnaireOptionActivity.class);
        // Each branch calls getQuestionBeanType again, so the question list may be scanned several
        // times.
        if (getQuestionBeanType(Q_nextId).equals("option")) {
            intent = new Intent(context, QuestionnaireOptionActivity.class);
        } else if (getQuestionBeanType(Q_nextId).equals("multioption")) {
            intent = new Intent(context, QuestionnaireMultioptionActivity.class);
        } else if (getQuestionBeanType(Q_nextId).equals("essay")) {
            intent = new Intent(context, QuestionnaireEssayActivity.class);
        } else if (getQuestionBeanType(Q_nextId).equals("star")) {
            intent = new Intent(context, QuestionnaireStarActivity.class);
        } else if (getQuestionBeanType(Q_nextId).equals(NEXT_ID)) {
            //如果是nextId则直接递归到下个问题
            startActivityQuestionnaire(context, AppLib.getInstance().phoneMgr.mQuestionnaireBean.getNpsContent().getQuestions().get(index).getId(), index);
            return;
        }
        // The id and this question's number are passed on, and the next screen adds 1 to the
        // number.
        context.startActivity(intent.putExtra(Q_NEXT_ID, Q_nextId).putExtra(CURRENT_QUESTIONNAIRE_INDEX, index));
        // Every caller except MainActivity is finished, so questions do not stack up. The cast
        // requires the context to be an Activity.
        if (!(context instanceof MainActivity)) {
            ((Activity) context).finish();
        }

    }


    /**
     * 题目类型，如单选（option）、多选（multioption）、评分（star）、问答（essay）
     */
    public static String getQuestionBeanType(String id) {
        // Linear scan that returns the first matching type. An id that is not found yields
        // NEXT_ID, which startActivityQuestionnaire resolves by position.
        for (QuestionnaireBean.NpsContentBean.QuestionsBean question : AppLib.getInstance().phoneMgr.mQuestionnaireBean.getNpsContent().getQuestions()) {
            if (question.getId().equals(id)) {
                return question.getType();
            }
        }
        return NEXT_ID;
    }
}
