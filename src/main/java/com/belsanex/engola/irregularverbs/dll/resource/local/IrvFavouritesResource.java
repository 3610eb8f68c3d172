/*
 * Reads and writes the local SQLite favourites table for a user. Single inserts and deletes also
 * mirror the change to Firebase through IrvFavouritesFirebaseResource. After that they mark the
 * user's data as changed through BaseEntity.setDatabaseChange. deleteAllIrvFavourite only touches
 * the local table. The Firebase sync uses it to clear a user's rows before reinserting them, so it
 * must not push anything back.
 */
package com.belsanex.engola.irregularverbs.dll.resource.local;

import android.content.ContentValues;
import android.database.Cursor;

import com.belsanex.engola.common.dll.BaseEntity;
import com.belsanex.engola.common.dll.Dao;
import com.belsanex.engola.irregularverbs.dll.entities.IrvFavourite;
import com.belsanex.engola.irregularverbs.dll.resource.firebase.IrvFavouritesFirebaseResource;

public class IrvFavouritesResource extends Dao {

    public IrvFavouritesResource() {
        super(IrvFavourite.class);
    }

    public IrvFavourite getIrvFavourite(String userId, String verbId) {

        StringBuffer sb = new StringBuffer();
        sb.append(" select *");
        sb.append(" from " + Dao.getTableName(IrvFavourite.class));
        sb.append(" where verbid =? ");
        sb.append(" AND userid =? ");

        String[] selectionArgs = {verbId, userId};

        Cursor cursor = mDB.rawQuery(sb.toString(), selectionArgs);

        // When there is no match, the caller receives an empty IrvFavourite rather than null.
        IrvFavourite favourites = new IrvFavourite();

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            // Reads by position: column 0 as the user id string and column 1 as the verb id int.
            favourites = new IrvFavourite(cursor.getString(0) , cursor.getInt(1));
        }

        if (cursor != null) {
            cursor.close();
        }

        return favourites;
    }



    public int getIrvFavouritesCount(String userId) {

        StringBuffer sb = new StringBuffer();
        sb.append(" select count(*)");
        sb.append(" from " + Dao.getTableName(IrvFavourite.class));
        sb.append(" where userid =? ");

        String[] selectionArgs = {userId};

        Cursor cursor = mDB.rawQuery(sb.toString(), selectionArgs);

        // count(*) yields exactly one row, so this branch normally runs and returns the count.
        // Zero favourites gives 0.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            int counter = cursor.getInt(0);
            cursor.close();

            return counter;
        }

        return 0;
    }

    public void deleteIrvFavourite(String userId, int verbId) {
        StringBuffer sql = new StringBuffer();

        sql.append("verbid");
        sql.append(" = ");
        // verbId is an int and is appended into the clause as text. Only userId is bound as an
        // argument.
        sql.append(verbId);
        sql.append(" AND ");

        sql.append(" userid ");
        sql.append(" = ");
        sql.append("?");

        mDB.delete(Dao.getTableName(IrvFavourite.class), sql.toString(), new String[]{userId});

        // The no-arg constructor sets no callback. The remote delete uses the global current user
        // id, not the userId parameter.
        IrvFavouritesFirebaseResource irvFavouritesFirebaseResource = new IrvFavouritesFirebaseResource();
        irvFavouritesFirebaseResource.deleteIrvFavourite(verbId);

        BaseEntity baseEntity = new BaseEntity();
        baseEntity.setDatabaseChange(userId);
    }

    public void insertIrvFavourite(String userId, int verbId) {
        ContentValues values = new ContentValues();
        values.put("userid", userId);
        values.put("verbid", verbId);
        mDB.insert(Dao.getTableName(IrvFavourite.class), null, values);

        // The local insert happens first, then the Firebase write, then the change marker,
        // mirroring deleteIrvFavourite.
        IrvFavouritesFirebaseResource irvFavouritesFirebaseResource = new IrvFavouritesFirebaseResource();
        irvFavouritesFirebaseResource.saveIrvFavourite(verbId);

        BaseEntity baseEntity = new BaseEntity();
        baseEntity.setDatabaseChange(userId);
    }

    /**
     * Local only: there is no Firebase call and no change marker.
     */
    public void deleteAllIrvFavourite(String userId) {
        StringBuffer sql = new StringBuffer();

        sql.append(" userid ");
        sql.append(" = ");
        sql.append("?");

        mDB.delete(Dao.getTableName(IrvFavourite.class), sql.toString(), new String[]{userId});


    }

}
