/*
 * Plain row data for one verb form, with public fields read directly by the list adapters.
 */
package com.belsanex.engola.irregularverbs.bll;

import com.belsanex.engola.irregularverbs.dll.entities.IrvVerbForm;

public class VerbFormListItem {
    public int VerbFormID;
    public String  Form, Word, Sample, Label, Translation, Level;


    public VerbFormListItem(int VerbFormID, String  Form, String  Word, String Sample, String Label,  String Translation,  String Level){
        this.VerbFormID = VerbFormID;
        this.Form = Form;
        this.Word = Word;
        this.Sample = Sample;
        this.Label = Label;
        this.Translation = Translation;
        this.Level = Level;

    }

    public VerbFormListItem(IrvVerbForm irvVerbForm){
        VerbFormID = irvVerbForm.getFormId();
        Form = irvVerbForm.getForm();
        Word = irvVerbForm.getWord();
        Sample = irvVerbForm.getSample();
        Label = irvVerbForm.getLabel();
        // An item built from IrvVerbForm starts with empty Translation and Level, so
        // ResultsListAdapter adds no translation text for it.
        Translation = "";
        Level = "";

    }
}
