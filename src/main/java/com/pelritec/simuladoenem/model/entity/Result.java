/*
 * Realm-persisted summary of one finished test; RandomQuestionManager.finishTest creates one per
 * call inside a write transaction. Five parallel groups of six fields share the area numbering 1
 * to 6: question count, right answers, wrong answers, percentage and an inclusion flag. Beside
 * them are the total, the elapsed time and a string key. The accessors only read and write fields,
 * with no checks or derived values.
 */
package com.pelritec.simuladoenem.model.entity;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

/**
 * Realm stores instances of this class as database objects, so a managed instance is changed only
 * inside a write transaction, as finishTest does.
 */
@RealmClass
public class Result extends RealmObject {

    /**
     * Primary key, so each stored row needs a distinct value; finishTest builds it as "ID"
     * followed by the current time in milliseconds.
     */
    @PrimaryKey
    private String _id;
    private String testId;

    /**
     * Questions per area, keyed by question number: 1 for numbers up to 45, 2 for 46 to 90, 3 for
     * 96 to 135, 4 or 5 for 91 to 95, and 6 above 135.
     */
    private int qtyType1;
    private int qtyType2;
    private int qtyType3;
    private int qtyType4;
    private int qtyType5;
    private int qtyType6;

    /**
     * Answers equal to the key, per area. If right plus wrong is below the count, some questions
     * were left blank, e.g. 45 questions with 30 right and 10 wrong leaves 5 unanswered.
     */
    private int rightType1;
    private int rightType2;
    private int rightType3;
    private int rightType4;
    private int rightType5;
    private int rightType6;

    /**
     * Answered, meaning a stored answer above 0, but different from the key.
     */
    private int wrongType1;
    private int wrongType2;
    private int wrongType3;
    private int wrongType4;
    private int wrongType5;
    private int wrongType6;

    /**
     * Whole-number score per area; finishTest does not set these and puts its percentages in
     * RandomQuestionManager's static fields instead.
     */
    private int percentage1;
    private int percentage2;
    private int percentage3;
    private int percentage4;
    private int percentage5;
    private int percentage6;

    /**
     * finishTest fills this from the test size, which equals the sum of the six counts because
     * each question lands in exactly one area.
     */
    private int totalQuestions;

    /**
     * Inclusion flag per area; finishTest sets all six to true.
     */
    private boolean area1;
    private boolean area2;
    private boolean area3;
    private boolean area4;
    private boolean area5;
    private boolean area6;


    /**
     * Held as int; the manager's long time is cast on the way in.
     */
    private int timeInSeconds;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getTestId() {
        return testId;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

    /**
     * Percentage accessors pass values through unchanged; nothing keeps them within 0 to 100.
     */
    public int getPercentage1() {
        return percentage1;
    }

    public void setPercentage1(int percentage1) {
        this.percentage1 = percentage1;
    }

    public int getPercentage2() {
        return percentage2;
    }

    public void setPercentage2(int percentage2) {
        this.percentage2 = percentage2;
    }

    public int getPercentage3() {
        return percentage3;
    }

    public void setPercentage3(int percentage3) {
        this.percentage3 = percentage3;
    }

    public int getPercentage4() {
        return percentage4;
    }

    public void setPercentage4(int percentage4) {
        this.percentage4 = percentage4;
    }

    public int getPercentage5() {
        return percentage5;
    }

    public void setPercentage5(int percentage5) {
        this.percentage5 = percentage5;
    }

    public int getPercentage6() {
        return percentage6;
    }

    public void setPercentage6(int percentage6) {
        this.percentage6 = percentage6;
    }

    public int getTotalQuestions() {
        return totalQuestions;
    }

    /**
     * Nothing here ties this total to the six counts; callers keep them consistent.
     */
    public void setTotalQuestions(int totalQuestions) {
        this.totalQuestions = totalQuestions;
    }

    public boolean isArea1() {
        return area1;
    }

    public void setArea1(boolean area1) {
        this.area1 = area1;
    }

    public boolean isArea2() {
        return area2;
    }

    public void setArea2(boolean area2) {
        this.area2 = area2;
    }

    public boolean isArea3() {
        return area3;
    }

    public void setArea3(boolean area3) {
        this.area3 = area3;
    }

    public boolean isArea4() {
        return area4;
    }

    public void setArea4(boolean area4) {
        this.area4 = area4;
    }

    public boolean isArea5() {
        return area5;
    }

    public void setArea5(boolean area5) {
        this.area5 = area5;
    }

    public boolean isArea6() {
        return area6;
    }

    public void setArea6(boolean area6) {
        this.area6 = area6;
    }

    /**
     * Count, right and wrong accessors store any int given, including negatives, with no check
     * that right plus wrong stays within the count.
     */
    public int getQtyType1() {
        return qtyType1;
    }

    public void setQtyType1(int qtyType1) {
        this.qtyType1 = qtyType1;
    }

    public int getQtyType2() {
        return qtyType2;
    }

    public void setQtyType2(int qtyType2) {
        this.qtyType2 = qtyType2;
    }

    public int getQtyType3() {
        return qtyType3;
    }

    public void setQtyType3(int qtyType3) {
        this.qtyType3 = qtyType3;
    }

    public int getQtyType4() {
        return qtyType4;
    }

    public void setQtyType4(int qtyType4) {
        this.qtyType4 = qtyType4;
    }

    public int getQtyType5() {
        return qtyType5;
    }

    public void setQtyType5(int qtyType5) {
        this.qtyType5 = qtyType5;
    }

    public int getQtyType6() {
        return qtyType6;
    }

    public void setQtyType6(int qtyType6) {
        this.qtyType6 = qtyType6;
    }

    public int getRightType1() {
        return rightType1;
    }

    public void setRightType1(int rightType1) {
        this.rightType1 = rightType1;
    }

    public int getRightType2() {
        return rightType2;
    }

    public void setRightType2(int rightType2) {
        this.rightType2 = rightType2;
    }

    public int getRightType3() {
        return rightType3;
    }

    public void setRightType3(int rightType3) {
        this.rightType3 = rightType3;
    }

    public int getRightType4() {
        return rightType4;
    }

    public void setRightType4(int rightType4) {
        this.rightType4 = rightType4;
    }

    public int getRightType5() {
        return rightType5;
    }

    public void setRightType5(int rightType5) {
        this.rightType5 = rightType5;
    }

    public int getRightType6() {
        return rightType6;
    }

    public void setRightType6(int rightType6) {
        this.rightType6 = rightType6;
    }

    public int getWrongType1() {
        return wrongType1;
    }

    public void setWrongType1(int wrongType1) {
        this.wrongType1 = wrongType1;
    }

    public int getWrongType2() {
        return wrongType2;
    }

    public void setWrongType2(int wrongType2) {
        this.wrongType2 = wrongType2;
    }

    public int getWrongType3() {
        return wrongType3;
    }

    public void setWrongType3(int wrongType3) {
        this.wrongType3 = wrongType3;
    }

    public int getWrongType4() {
        return wrongType4;
    }

    public void setWrongType4(int wrongType4) {
        this.wrongType4 = wrongType4;
    }

    public int getWrongType5() {
        return wrongType5;
    }

    public void setWrongType5(int wrongType5) {
        this.wrongType5 = wrongType5;
    }

    public int getWrongType6() {
        return wrongType6;
    }

    public void setWrongType6(int wrongType6) {
        this.wrongType6 = wrongType6;
    }

    public int getTimeInSeconds() {
        return timeInSeconds;
    }

    /**
     * Takes an int, so callers holding a long, as RandomQuestionManager does, must narrow it
     * first.
     */
    public void setTimeInSeconds(int timeInSeconds) {
        this.timeInSeconds = timeInSeconds;
    }
}
