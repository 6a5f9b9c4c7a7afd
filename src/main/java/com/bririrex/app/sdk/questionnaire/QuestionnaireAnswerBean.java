package com.bririrex.app.sdk.questionnaire;

import com.google.gson.Gson;

/**
 * The answer to one question. {@link #toString()} is its JSON form, which the host receives inside
 * the answer list.
 */
public class QuestionnaireAnswerBean {

    private String questionId;
    private String answer;
    private String feedback_and_suggestions;

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setFeedback_and_suggestions(String feedback_and_suggestions) {
        this.feedback_and_suggestions = feedback_and_suggestions;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
