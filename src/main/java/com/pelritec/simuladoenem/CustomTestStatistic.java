/*
 * Groups the result of one custom test: a list of CustomStatistic entries, one per type id,
 * together with the test-wide totals of questions, right, wrong and blank answers and the test id.
 */
package com.pelritec.simuladoenem;

import java.util.List;

class CustomTestStatistic {
    /*ESSA CLASSE DE MODELAGEM VAI SALVAR OS DADOS DE UM SIMULADO*/
    public List<CustomStatistic> statistics;
    public int totalQuestions;
    public int totalRight;
    public int totalWrong;
    public int totalBlank;
    public String testId;

    public CustomTestStatistic(){}

    public CustomTestStatistic(List<CustomStatistic> statistics, int totalQuestions, int totalRight, int totalWrong, int totalBlank, String testId) {
        this.statistics = statistics;
        this.totalQuestions = totalQuestions;
        this.totalRight = totalRight;
        this.totalWrong = totalWrong;
        this.totalBlank = totalBlank;
        this.testId = testId;
    }
}
