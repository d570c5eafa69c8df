package com.pelritec.simuladoenem;

/*ESSA CLASSE É UTILIZADA PARA FACILITAR A MODELAGEM DOS DADOS DE UM TIPO DE QUESTÃO*/
class ChallengeStatistic{
    public String typeId;
    public int questions;
    public int right;
    public int wrong;
    public int blank;

    /**
     * Empty constructor leaves typeId null and every count at zero until the fields are assigned.
     */
    public ChallengeStatistic(){}

    public ChallengeStatistic(String typeId, int questions, int right, int wrong, int blank) {
        this.typeId = typeId;
        this.questions = questions;
        this.right = right;
        this.wrong = wrong;
        this.blank = blank;
    }
}
