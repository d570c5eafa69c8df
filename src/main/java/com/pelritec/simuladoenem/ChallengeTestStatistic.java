/*
 * Holds the summary of one challenge test: a list of per-type ChallengeStatistic entries together
 * with the test-wide totals of questions, right, wrong and blank answers, and the test id, filled
 * through either constructor.
 */
package com.pelritec.simuladoenem;

import java.util.List;

class ChallengeTestStatistic {
    /*ESTA CLASSE VAI SALVAR AS INFORMAÇÕES GERAIS SOBRE O SIMULADO*/
    public List<ChallengeStatistic> statistics;
    public int totalQuestions;
    public int totalRight;
    public int totalWrong;
    public int totalBlank;
    public String testId;

    public ChallengeTestStatistic(){}

    public ChallengeTestStatistic(List<ChallengeStatistic> statistics, int totalQuestions, int totalRight, int totalWrong, int totalBlank, String testId) {
        this.statistics = statistics;
        this.totalQuestions = totalQuestions;
        this.totalRight = totalRight;
        this.totalWrong = totalWrong;
        this.totalBlank = totalBlank;
        this.testId = testId;
    }
}
