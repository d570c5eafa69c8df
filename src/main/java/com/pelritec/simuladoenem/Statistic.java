/*
 * Holds counts for one question type: questions, right, wrong and blank answers; the empty
 * constructor leaves all at null or zero.
 */
package com.pelritec.simuladoenem;

class Statistic {
    public String typeId;
    public int questions;
    public int right;
    public int wrong;
    public int blank;

    public Statistic(){}
    public Statistic(String typeId, int questions, int right, int wrong, int blank) {
        this.typeId = typeId;
        this.questions = questions;
        this.right = right;
        this.wrong = wrong;
        this.blank = blank;
    }
}
