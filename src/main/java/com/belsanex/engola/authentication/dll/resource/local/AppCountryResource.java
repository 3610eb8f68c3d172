/*
 * Reads the local country table through the inherited Dao, giving a full list of names and a
 * name-to-id lookup that AppCityResource uses to filter cities.
 */
package com.belsanex.engola.authentication.dll.resource.local;

import android.database.Cursor;

import com.belsanex.engola.authentication.dll.entities.AppCountry;
import com.belsanex.engola.common.dll.Dao;

import java.util.ArrayList;
import java.util.List;

public class AppCountryResource extends Dao {
    public AppCountryResource() {
        super(AppCountry.class);
    }

    /**
     * Names come from column 2 of each row, while the city table's names come from column 1.
     */
    public List<String> getCountryNameList() {
        Cursor result = super.getAllByCursor();
        ArrayList<String> list = new ArrayList<>();
        if(result != null && result.getCount() > 0) {
            for (int i = 0; i < result.getCount(); i++) {
                result.moveToPosition(i);
                list.add(result.getString(2));
            }
        }
        result.close();
        return list;
    }

    public String getCountryIdByName(String countryName) {
        Cursor result;
        String countryId;
        String query = "SELECT countryid FROM " + getTableName(AppCountry.class) +
                " WHERE name = ?";
        String[] args = {countryName};
        result = mDB.rawQuery(query, args);

        // Only a single exact match yields an id; no match or duplicate names give the string "0".
        if(result != null && result.getCount() == 1) {
            result.moveToFirst();
            countryId = result.getString(0);
        }else{
            countryId = "0";
        }
        result.close();
        return countryId;
    }
}
