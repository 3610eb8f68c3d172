/*
 * Holds one irregular-verb question: the verb, its translation, a sentence, a label, a form and a
 * level, each a plain string set through the constructor or the setters; only getVerb changes what
 * it returns.
 */
package com.belsanex.engola.irregularverbs.bll;

public class QuestionItem {

    private String verb;
    private String verbTranslation;
    private String sentence;
    private String label="";
    private String form;
    private String level;

    /**
     * Question item for irregular verbs
     * @param verb          verb
     * @param verbTranslation   verb translation
     * @param sentence      sentence
     * @param label         label
     * @param form          form
     * @param level         level
     */
    public QuestionItem(String verb,String verbTranslation, String sentence,String label, String form,String level )
    {
        this.verb = verb;
        this.verbTranslation = verbTranslation;
        this.sentence = sentence;
        this.label = label;
        this.form = form;
        this.level = level;

    }

    /**
     * Every field starts as an empty string, so the getters never return null on an item built
     * this way.
     */
    public QuestionItem(){
        //Default values
        verb="";
        verbTranslation="";
        sentence="";
        label="";
        form="";
        level="";
    }

    public void setVerb(String verb){
        this.verb = verb;
    }

    //First word of the verb
    public String getVerb(){
        // Cuts at the first space, so "get up" gives "get", while "go" (no space, indexOf returns
        // -1) comes back whole; a null verb set through the other constructor or setVerb would
        // throw here.
        int space = this.verb.indexOf(" ");
        return space < 0 ? this.verb : this.verb.substring(0,space);
    }



    public void setVerbTranslation(String verbTranslation) {
        this.verbTranslation = verbTranslation;
    }
    public String getVerbTranslation() { return this.verbTranslation; }




    public void setSentence(String sentence){
        this.sentence = sentence;
    }
    public String getSentence() { return this.sentence; }




    public void setLabel(String label){
        this.label = label;
    }

    public String getLabel() { return this.label; }




    public void setForm(String form){
        this.form=form;
    }

    public String getForm() { return this.form; }




    public void setLevel(String level){
        this.level = level;
    }

    public String getLevel() { return this.level; }

}
