package com.pelritec.simuladoenem;

/*ESSA CLASSE É UTILIZADA PARA MODELAR OS DADOS DE UMA COMPETÊNCIA*/
class CustomStatistic{
    public String typeId;
    public int questions;
    public int right;
    public int wrong;
    public int blank;

    public CustomStatistic(){}

    /**
     * Counts are stored as given. Nothing here checks that right, wrong and blank add up to
     * questions.
     */
    public CustomStatistic(String typeId, int questions, int right, int wrong, int blank) {
        this.typeId = typeId;
        this.questions = questions;
        this.right = right;
        this.wrong = wrong;
        this.blank = blank;
    }
}
