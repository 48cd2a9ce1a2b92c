/*
 * Stand-in for the bean of the same name in the maker's library com.ltb.jqz_general, which no
 * registry serves: written from the app's callers. Gson fills it; the field names are the JSON keys.
 */
package com.ltb.jqz_general.tools.net.entity.exam;

import java.util.List;

/**
 * A practice set drawn from several repositories: data is a list of questions, each shaped like a
 * row of a question page (its AnswerList is the page's).
 */
public class PracticeEntity extends QuestionListEntity {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data extends Rows {
    }
}
