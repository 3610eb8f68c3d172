/*
 * Keeps per-user, per-module tallies of answers, split by result state, with five counters named
 * A1, A2, B1, B2 and C1. Reads map columns by position 0 to 7. saveAppUserResultStat reads the
 * existing tally for the current user from GlobalVariables, builds a new object with the matching
 * counter raised by one, and stores it through the entity's own save. deleteAll drops every tally
 * for a user through the base Dao.
 */
package com.belsanex.engola.authentication.dll.resource.local;

import android.database.Cursor;

import com.belsanex.engola.authentication.dll.entities.AppUserResultStat;
import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.common.dll.Dao;

import java.util.ArrayList;
import java.util.List;

public class AppUserResultStatResource extends Dao {
    public AppUserResultStatResource() {
        super(AppUserResultStat.class);
    }

    /**
     * Returns the first row for the user, module and state, or null when there is none. Columns
     * are read by position, so the table's column order must stay user, module, state, then the
     * five counters.
     */
    public AppUserResultStat getAppUserResultStat(String userId, String moduleId, String resultState) {
        AppUserResultStat appUserResultStat;
        StringBuffer s = new StringBuffer();
        s.append(" select *");
        s.append(" from "+getTableName(AppUserResultStat.class));
        s.append(" where userid =? ");
        s.append(" AND moduleid =? ");
        s.append(" AND resultstate =? ");


        String[] args = {userId,moduleId,resultState};
        Cursor result = mDB.rawQuery(s.toString(), args);

        if(result != null && result.getCount() > 0) {
            result.moveToFirst();

            appUserResultStat = new AppUserResultStat();
            appUserResultStat.setUserId(result.getString(0));
            appUserResultStat.setModuleId(result.getString(1));
            appUserResultStat.setResultState(result.getString(2));
            appUserResultStat.setA1(result.getInt(3));
            appUserResultStat.setA2(result.getInt(4));
            appUserResultStat.setB1(result.getInt(5));
            appUserResultStat.setB2(result.getInt(6));
            appUserResultStat.setC1(result.getInt(7));

        } else {
            appUserResultStat = null;
        }

        result.close();
        return appUserResultStat;
    }

    /**
     * Returns all rows for the user across every module and state, or an empty list when there are
     * none.
     */
    public List<AppUserResultStat> getAppUserResultStatByUid(String userId){
        List<AppUserResultStat> listAppUserResultStat = new ArrayList<AppUserResultStat>();
        AppUserResultStat current;

        StringBuffer s = new StringBuffer();
        s.append(" select *");
        s.append(" from "+getTableName(AppUserResultStat.class));
        s.append(" where userid =? ");


        String[] args = {userId};
        Cursor result = mDB.rawQuery(s.toString(), args);

        while (result.moveToNext()){
            current = new AppUserResultStat();
                current.setUserId(result.getString(0));
                current.setModuleId(result.getString(1));
                current.setResultState(result.getString(2));
                current.setA1(result.getInt(3));
                current.setA2(result.getInt(4));
                current.setB1(result.getInt(5));
                current.setB2(result.getInt(6));
                current.setC1(result.getInt(7));

            listAppUserResultStat.add(current);
        }

        result.close();
        return listAppUserResultStat;
    }


    @Override
    public String[] getColumns() {
        return super.getColumns();
    }

    /**
     * The answer picks which counter to raise and is compared ignoring case; an answer outside the
     * five labels saves the row with no counter changed. The current user must be set in
     * GlobalVariables, and neither answer nor isRightAnswer may be null.
     */
    public void saveAppUserResultStat(String moduleId,Boolean isRightAnswer,String answer){
        AppUserResultStatResource appUserResultStatResource;
        AppUserResultStat appUserResultStat = null;
        AppUserResultStat currentAppUserResultStat;
        String resultState = "";
        //get answer appuserresultstat from current user
        appUserResultStatResource = new AppUserResultStatResource();
        if(isRightAnswer){
            resultState = GlobalVariables.APP_RESULT_STATE_RIGHT;
        }else{
            resultState = GlobalVariables.APP_RESULT_STATE_WRONG;
        }

        // resultState is one of the two GlobalVariables constants, so right and wrong answers are
        // tallied in separate rows.
        appUserResultStat = appUserResultStatResource.getAppUserResultStat(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId(),moduleId,resultState);

        if(appUserResultStat != null){
            //Save current module result

            currentAppUserResultStat = new AppUserResultStat();
            currentAppUserResultStat.setUserId(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId());
            currentAppUserResultStat.setModuleId(moduleId);
            currentAppUserResultStat.setResultState(resultState);
            // Example: stored counters 3, 0, 2, 0, 1 with the answer "b1" give 3, 0, 3, 0, 1.
            currentAppUserResultStat.setA1(answer.equalsIgnoreCase("A1")?appUserResultStat.getA1()+1:appUserResultStat.getA1());
            currentAppUserResultStat.setA2(answer.equalsIgnoreCase("A2")?appUserResultStat.getA2()+1:appUserResultStat.getA2());
            currentAppUserResultStat.setB1(answer.equalsIgnoreCase("B1")?appUserResultStat.getB1()+1:appUserResultStat.getB1());
            currentAppUserResultStat.setB2(answer.equalsIgnoreCase("B2")?appUserResultStat.getB2()+1:appUserResultStat.getB2());
            currentAppUserResultStat.setC1(answer.equalsIgnoreCase("C1")?appUserResultStat.getC1()+1:appUserResultStat.getC1());
            try{
                // A save failure is only printed, so the caller gets no sign that the tally was
                // not stored.
                currentAppUserResultStat.save();
            }catch (Exception e){
                e.printStackTrace();
            }

        }else{
            //Create new result for current user
            currentAppUserResultStat = new AppUserResultStat();
            currentAppUserResultStat.setUserId(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId());
            currentAppUserResultStat.setModuleId(moduleId);
            currentAppUserResultStat.setResultState(resultState);
            // The first answer for this user, module and state starts the chosen counter at 1 and
            // the others at 0; e.g. the answer "A2" gives 0, 1, 0, 0, 0.
            currentAppUserResultStat.setA1(answer.equalsIgnoreCase("A1")?1:0);
            currentAppUserResultStat.setA2(answer.equalsIgnoreCase("A2")?1:0);
            currentAppUserResultStat.setB1(answer.equalsIgnoreCase("B1")?1:0);
            currentAppUserResultStat.setB2(answer.equalsIgnoreCase("B2")?1:0);
            currentAppUserResultStat.setC1(answer.equalsIgnoreCase("C1")?1:0);
            try {
                currentAppUserResultStat.save();
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    /**
     * Removes every tally row for the user; exceptions are printed and not rethrown.
     */
    public void deleteAll(String userId) {
        try {
            StringBuffer where = new StringBuffer();

            where.append("userid ='");
            // quotes are doubled so the value stays inside the SQL literal
            where.append(String.valueOf(userId).replace("'", "''"));
            where.append("'");

            super.delete(where);
        } catch(Exception exp) {
            exp.printStackTrace();
        }
    }

}
