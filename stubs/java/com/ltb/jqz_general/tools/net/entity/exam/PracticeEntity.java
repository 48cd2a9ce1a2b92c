/*
 * Stand-in for the bean of the same name in the maker's library com.ltb.jqz_general, which no
 * registry serves: written from the app's callers. Gson fills it; the field names are the JSON keys.
 */
package com.ltb.jqz_general.tools.net.entity.exam;

import com.ltb.jqz_general.tools.net.entity.Entity;

import java.util.List;

/**
 * A practice set drawn from several repositories: data is a list of questions.
 */
public class PracticeEntity extends Entity {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private int questionId;
        private int repoId;
        /** "01" choice, "05" short answer. */
        private String questionType;
        private String questionTitle;
        private int isFavorite;
        private List<AnswerList> answerList;

        // Kept on the device only (the backend sends none of these): the answer-sheet state
        // (1 right or saved, 0 untouched, -1 wrong), the analysis toggle, the chosen option
        // (-1 none), the typed answer and the right option.
        private transient int state;
        private transient boolean parsing;
        private transient int userAnswer = -1;
        private transient String userAnswerStr = "";
        private transient AnswerList answer = new AnswerList();

        public int getQuestionId() {
            return questionId;
        }

        public int getRepoId() {
            return repoId;
        }

        public String getQuestionType() {
            return questionType;
        }

        public String getQuestionTitle() {
            return questionTitle;
        }

        public int getIsFavorite() {
            return isFavorite;
        }

        public void setIsFavorite(int isFavorite) {
            this.isFavorite = isFavorite;
        }

        public List<AnswerList> getAnswerList() {
            return answerList;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public boolean isParsing() {
            return parsing;
        }

        public void setParsing(boolean parsing) {
            this.parsing = parsing;
        }

        public int getUserAnswer() {
            return userAnswer;
        }

        public void setUserAnswer(int userAnswer) {
            this.userAnswer = userAnswer;
        }

        public String getUserAnswerStr() {
            return userAnswerStr;
        }

        public void setUserAnswerStr(String userAnswerStr) {
            this.userAnswerStr = userAnswerStr;
        }

        public AnswerList getAnswer() {
            return answer;
        }

        public void setAnswer(AnswerList answer) {
            this.answer = answer;
        }
    }

    public static class AnswerList {
        /** The option letter, e.g. "A". */
        private String answerTitle;
        private String answerContent;
        private String answerAnalysis;
        /** 1 marks the right option. */
        private int isRight;

        public String getAnswerTitle() {
            return answerTitle;
        }

        public String getAnswerContent() {
            return answerContent;
        }

        public String getAnswerAnalysis() {
            return answerAnalysis;
        }

        public int getIsRight() {
            return isRight;
        }
    }
}
