package com.bririrex.app.sdk.questionnaire;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * An NPS questionnaire as the host hands it over (parsed by Gson), cached between starts.
 * queryTimes and toParticipateInLaterTime are kept locally.
 */
public class QuestionnaireBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private NpsContentBean npsContent;
    /** The "times" batch this questionnaire was fetched for. */
    private String queryTimes;
    /** When the user chose "later", in ms. */
    private long toParticipateInLaterTime;

    public String getId() {
        return id;
    }

    public NpsContentBean getNpsContent() {
        return npsContent;
    }

    public String getQueryTimes() {
        return queryTimes;
    }

    public void setQueryTimes(String queryTimes) {
        this.queryTimes = queryTimes;
    }

    public long getToParticipateInLaterTime() {
        return toParticipateInLaterTime;
    }

    public void setToParticipateInLaterTime(long toParticipateInLaterTime) {
        this.toParticipateInLaterTime = toParticipateInLaterTime;
    }

    public static class NpsContentBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private String title;
        private List<QuestionsBean> questions;

        public String getTitle() {
            return title;
        }

        public List<QuestionsBean> getQuestions() {
            return questions;
        }

        public static class QuestionsBean implements Serializable {

            private static final long serialVersionUID = 1L;

            private String id;
            private String question;
            /** option, multioption, essay or star. */
            private String type;
            /** The question that follows; empty for the next one in order. */
            @SerializedName(value = "qNextId", alternate = {"QNextId"})
            private String qNextId;
            private List<OptionsBean> options;

            public String getId() {
                return id;
            }

            public String getQuestion() {
                return question;
            }

            public String getType() {
                return type;
            }

            public String getQNextId() {
                return qNextId;
            }

            public List<OptionsBean> getOptions() {
                return options;
            }

            public static class OptionsBean implements Serializable {

                private static final long serialVersionUID = 1L;

                private String name;
                private String remark;
                /** "true" when the option asks for a written feedback. */
                private String feedback_flag;

                public String getName() {
                    return name;
                }

                public String getRemark() {
                    return remark;
                }

                public String getFeedback_flag() {
                    return feedback_flag;
                }
            }
        }
    }
}
