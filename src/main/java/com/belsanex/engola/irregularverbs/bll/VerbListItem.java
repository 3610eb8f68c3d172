/*
 * One verb row for the verb list; note that the constructor takes Level before Forms.
 */
package com.belsanex.engola.irregularverbs.bll;

public class VerbListItem {
    public int VerbID;
    public String  Forms, Level, Translation;

    public VerbListItem(int VerbID, String Level, String  Forms, String  Translation){
        this.VerbID = VerbID;
        this.Level = Level;
        this.Forms = Forms;
        this.Translation = Translation;

    }
}
