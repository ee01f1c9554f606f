package com.elmevan.gkchallenge;

/**
 * One quiz question; the answer is the text of the right option. The no-argument constructor lets
 * DataSnapshot.getValue(Question.class) fill the fields from a child with the same keys.
 */
public class Question {

    private String question, optionA, optionB, optionC, optionD, answer;

    public Question() {
    }

    public Question(String optionA, String optionB, String optionC, String optionD, String answer, String question) {
        this.optionA = optionA;
        this.optionB = optionB;
        this.optionC = optionC;
        this.optionD = optionD;
        this.answer = answer;
        this.question = question;
    }

    public String getQuestion() {
        return question;
    }

    public String getOptionA() {
        return optionA;
    }

    public String getOptionB() {
        return optionB;
    }

    public String getOptionC() {
        return optionC;
    }

    public String getOptionD() {
        return optionD;
    }

    public String getAnswer() {
        return answer;
    }
}
