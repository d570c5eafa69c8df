/*
 * Gathers per-type RandomStatistic entries for one test along with overall totals; the constructor
 * stores the totals as given and does not compute them from the list.
 */
package com.pelritec.simuladoenem;

import java.util.List;

class RandomTestStatistic {
    public List<RandomStatistic> statistics;
    public int totalQuestions;
    public int totalRight;
    public int totalWrong;
    public int totalBlank;
    public String testId;

    public RandomTestStatistic(){}
    public RandomTestStatistic(List<RandomStatistic> statistics, int totalQuestions, int totalRight, int totalWrong, int totalBlank, String testId) {
        this.statistics = statistics;
        this.totalQuestions = totalQuestions;
        this.totalRight = totalRight;
        this.totalWrong = totalWrong;
        this.totalBlank = totalBlank;
        this.testId = testId;
    }
}
