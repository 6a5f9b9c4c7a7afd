package com.bririrex.app.sdk.questionnaire;

/**
 * The host's reply to getNpsQuestionnaireQuestions (parsed by Gson).
 */
public class QuestionnaireResponseBean {

    private QuestionnaireBean responseData;

    public QuestionnaireBean getResponseData() {
        return responseData;
    }
}
