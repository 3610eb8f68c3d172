package com.belsanex.engola.studycentre.teachers.message.dll.resource.local;

import android.database.Cursor;
import android.util.Log;

import com.belsanex.engola.common.dll.Dao;
import com.belsanex.engola.studycentre.teachers.message.dll.entities.StcMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Local table access for StcMessage rows. The table name and the delete helper come from Dao,
 * keyed on StcMessage.class.
 */
public class StcMessageResource extends Dao {

    public StcMessageResource() {
        super(StcMessage.class);
    }

    /**
     * Returns one user's messages in one direction whose title or sender name contains searchText,
     * newest first. Direction and user id go to LIKE without wildcards, so they match the whole
     * value, but % or _ inside them still act as wildcards.
     */
    public List getAllMessagesByString(String msgDirection, String searchText, String userId) {
        List<StcMessage> entities = new ArrayList<>();
        StringBuffer sb = new StringBuffer()
                .append("SELECT * FROM " + getTableName(StcMessage.class))
                .append(" WHERE ")
                .append("msgdirection like ?")
                .append(" AND userid like ?")
                .append(" AND (")
                .append("title like ?")
                .append(" OR ")
                .append("sendername like ? )")
                .append("ORDER BY createdate DESC");

        // searchText is wrapped in %, so an empty string matches every row. A null argument is
        // bound as the text "null", not as SQL NULL.
        Cursor cr = mDB.rawQuery(sb.toString(), new String[]{
                String.valueOf(msgDirection),
                String.valueOf(userId),
                "%" + searchText + "%",
                "%" + searchText + "%"});
        while (cr.moveToNext()) {
            entities.add(getByCursor(cr));
        }
        cr.close();
        return entities;
    }

    /**
     * Returns the first row that matches both user and code, or null when no row matches.
     */
    public StcMessage getMessageByUidAndCode(String userId, String code) {
        StcMessage item = null;
        StringBuffer sb = new StringBuffer()
                .append("SELECT * FROM " + getTableName(StcMessage.class))
                .append(" WHERE ")
                .append("userid like ?")
                .append(" AND ")
                .append("code = ?");

        Cursor cr = mDB.rawQuery(sb.toString(), new String[]{String.valueOf(userId), String.valueOf(code)});
        if (cr.getCount() > 0) {
            cr.moveToFirst();
            item = getByCursor(cr);
            cr.close();
        }
        return item;
    }

    /**
     * Counts received, unread rows for the user by taking the cursor's row count. isread is
     * compared with the text '0', and the direction must equal 'IN' exactly.
     */
    public Integer getUnreadMessageCount(String userId) {
        int count = 0;

        StringBuffer sb = new StringBuffer()
                .append("SELECT messageid FROM " + getTableName(StcMessage.class))
                .append(" WHERE ")
                .append(" userid like ?")
                .append(" AND ")
                .append(" isread = '0' ")
                .append(" AND ")
                .append(" msgdirection = 'IN' ");

            Cursor cr = mDB.rawQuery(sb.toString(), new String[]{String.valueOf(userId)});
            count += cr.getCount();

        return count;
    }

    /**
     * Deletes every row for the user. Returns false and logs if the delete throws.
     */
    public Boolean deleteAll(String userId){
        try {
            StringBuffer where = new StringBuffer()
                    .append("userid ='").append(userId).append("'");

            delete(where);
            return true;
        } catch (Exception ex) {
            Log.e("EngolaLog", "Ex: deleteAll Message", ex);
        }
        return false;
    }

    /**
     * Maps the cursor's current row to an entity. Only the value 1 reads as true for ispublic and
     * isread.
     */
    private StcMessage getByCursor(Cursor cr) {
        StcMessage entity = new StcMessage();

        entity.setMessageId(cr.getInt(cr.getColumnIndex("messageid")));
        entity.setCode(cr.getString(cr.getColumnIndex("code")));
        entity.setUserId(cr.getString(cr.getColumnIndex("userid")));
        entity.setToUserId(cr.getString(cr.getColumnIndex("touserid")));
        entity.setToGroupCode(cr.getString(cr.getColumnIndex("togroupcode")));
        entity.setParentMessageCode(cr.getString(cr.getColumnIndex("parentmessagecode")));
        entity.setIsPublic(cr.getInt(cr.getColumnIndex("ispublic")) == 1);
        entity.setIsRead(cr.getInt(cr.getColumnIndex("isread")) == 1);
        entity.setReadDate(cr.getString(cr.getColumnIndex("readdate")));
        entity.setMsgDirection(cr.getString(cr.getColumnIndex("msgdirection")));

        entity.setType(cr.getString(cr.getColumnIndex("type")));
        entity.setTitle(cr.getString(cr.getColumnIndex("title")));
        entity.setMessage(cr.getString(cr.getColumnIndex("message")));
        entity.setSenderName(cr.getString(cr.getColumnIndex("sendername")));
        entity.setSenderEmail(cr.getString(cr.getColumnIndex("senderemail")));
        entity.setCreateDate(cr.getString(cr.getColumnIndex("createdate")));

        return entity;
    }
}
