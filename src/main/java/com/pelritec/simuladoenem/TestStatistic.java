/*
 * Gathers per-type Statistic entries for one test along with overall totals; the constructor
 * stores the totals as passed and does not derive them from the list.
 */
package com.pelritec.simuladoenem;

import java.util.List;

class TestStatistic {
    public List<Statistic> statistics;
    public int totalQuestions;
    public int totalRight;
    public int totalWrong;
    public int totalBlank;
    public String testId;

    public TestStatistic(){}
    public TestStatistic(List<Statistic> statistics, int totalQuestions, int totalRight, int totalWrong, int totalBlank, String testId) {
        this.statistics = statistics;
        this.totalQuestions = totalQuestions;
        this.totalRight = totalRight;
        this.totalWrong = totalWrong;
        this.totalBlank = totalBlank;
        this.testId = testId;
    }
}
