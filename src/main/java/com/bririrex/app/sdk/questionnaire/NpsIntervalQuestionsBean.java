package com.bririrex.app.sdk.questionnaire;

/**
 * The host's reply to getNpsIntervalQuestions (parsed by Gson).
 */
public class NpsIntervalQuestionsBean {

    private ResponseDataBean responseData;

    public ResponseDataBean getResponseData() {
        return responseData;
    }

    public static class ResponseDataBean {
        /** Batches as "times:minDays-maxDays" joined by ';', e.g. "10:60-6000". */
        private String batch;

        public String getBatch() {
            return batch;
        }
    }
}
