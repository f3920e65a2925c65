/*
 * Holds one quiz question as nine strings (the question, six options, the answer and an
 * explanation), fixed at construction since the class has no setters.
 */
package com.daltelio.nclexeclassroom.models;

public class QuestionClass {

    private String qn;
    private String opt1;
    private String opt2;
    private String opt3;
    private String opt4;
    private String opt5;
    private String opt6;
    private String ans;
    private String explain;

    public String getQn() {
        return qn;
    }

    public String getOpt1() {
        return opt1;
    }

    public String getOpt2() {
        return opt2;
    }

    public String getOpt3() {
        return opt3;
    }

    public String getOpt4() {
        return opt4;
    }

    public String getOpt5() {
        return opt5;
    }

    public String getOpt6() {
        return opt6;
    }

    public String getAns() {
        return ans;
    }

    public String getExplain() {
        return explain;
    }

    /**
     * Takes its values positionally in field order, so callers must pass the six options before
     * ans and explain; nothing is checked, so null or empty strings are stored as given.
     */
    public QuestionClass(String qn, String opt1, String opt2, String opt3, String opt4, String opt5, String opt6, String ans, String explain) {
        this.qn = qn;
        this.opt1 = opt1;
        this.opt2 = opt2;
        this.opt3 = opt3;
        this.opt4 = opt4;
        this.opt5 = opt5;
        this.opt6 = opt6;
        this.ans = ans;
        this.explain = explain;
    }
}
