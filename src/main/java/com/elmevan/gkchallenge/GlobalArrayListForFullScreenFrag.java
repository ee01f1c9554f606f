/*
 * Process-wide static holders for a question list and a correct-answer list; each field stays null
 * until its setter runs, and each setter stores the caller's list reference as it is.
 */
package com.elmevan.gkchallenge;

import java.util.ArrayList;

public class GlobalArrayListForFullScreenFrag {

    static ArrayList<String> questionList;
    static ArrayList<String> correctAnsList;

    /**
     * Returns a raw ArrayList, so callers get no element-type check from the compiler.
     */
    public static ArrayList getQuestionList() {
        return questionList;
    }

    public static void setQuestionList(ArrayList<String> questionList) {
        GlobalArrayListForFullScreenFrag.questionList = questionList;
    }

    public static ArrayList getCorrectAnsList() {
        return correctAnsList;
    }

    public static void setCorrectAnsList(ArrayList<String> correctAnsList) {
        GlobalArrayListForFullScreenFrag.correctAnsList = correctAnsList;
    }
}
