/*
 * Reads city names from the local city, state and country tables and returns them as plain string
 * lists. Each method runs a raw query on the inherited mDB handle and copies one column from each
 * row into the list. When a country filter finds nothing, the methods fall back to
 * getCityNameList(), so callers get every city rather than an empty list. getCityListByCountryName
 * gets the country id from AppCountryResource, then joins cities to states to keep that country's
 * cities whose name contains the search text.
 */
package com.belsanex.engola.authentication.dll.resource.local;

import android.database.Cursor;
import android.util.Log;

import com.belsanex.engola.authentication.dll.entities.AppCity;
import com.belsanex.engola.authentication.dll.entities.AppCountry;
import com.belsanex.engola.authentication.dll.entities.AppState;
import com.belsanex.engola.common.dll.Dao;

import java.util.ArrayList;
import java.util.List;

public class AppCityResource extends Dao {
    public AppCityResource() {
        super(AppCity.class);
    }

    /**
     * Takes column 1 of each row the base Dao returns for the city table; with no rows the list
     * stays empty.
     */
    public List<String> getCityNameList() {
        Cursor result = super.getAllByCursor();
        ArrayList<String> cityList = new ArrayList<>();
        if (result != null && result.getCount() > 0) {
            for (int i = 0; i < result.getCount(); i++) {
                result.moveToPosition(i);
                cityList.add(result.getString(1));
            }
        }
        result.close();
        return cityList;
    }

    /**
     * The country is matched by exact name, and its column 0 becomes the stateid filter on the
     * city table; zero or several country matches return the full city list instead.
     */
    public List<String> getCityNameList(String countryName) {
        StringBuffer s = new StringBuffer();
        s.append(" select *");
        s.append(" from " + getTableName(AppCountry.class));
        s.append(" where name = ?");
        String[] args = {countryName};
        List<String> cityList = new ArrayList<>();
        Integer countryId;
        Cursor countryIdResult = mDB.rawQuery(s.toString(), args);
        if (countryIdResult != null && countryIdResult.getCount() == 1) {
            countryIdResult.moveToFirst();
            countryId = Integer.valueOf(countryIdResult.getString(0));
            s = new StringBuffer();
            s.append(" select *");
            s.append(" from " + getTableName(AppCity.class));
            s.append(" where stateid = ?");
            String[] args2 = {String.valueOf(countryId)};
            Cursor result = mDB.rawQuery(s.toString(), args2);
            if (result != null && result.getCount() > 0) {
                for (int i = 0; i < result.getCount(); i++) {
                    result.moveToPosition(i);
                    cityList.add(result.getString(1));
                }
            }
            result.close();
        } else {
            cityList = getCityNameList();
        }
        if (countryIdResult != null) countryIdResult.close();
        return cityList;
    }

    public List<String> getCityListByCountryName(String selectedCountry, String search) {
        String query;

        if (selectedCountry.isEmpty()) return getCityNameList();
        String [] countryIds = {new AppCountryResource().getCountryIdByName(selectedCountry)};

        String cityTable = getTableName(AppCity.class);
        String stateTable = getTableName(AppState.class);
        query = "SELECT " + cityTable + ".name" +
                " FROM " + cityTable +
                " JOIN " + stateTable + " on " + cityTable + ".stateid" + " = " + stateTable + ".stateid" +
                " AND " + stateTable + ".countryid = ?" +
                " WHERE " + cityTable + ".name LIKE ?" ;

        // The search text is wrapped in % so LIKE finds it anywhere in the name, e.g. "lon"
        // matches any name containing "lon"; an empty search gives "%%", which keeps every city of
        // the country.
        String [] findValue = {countryIds[0], "%" + search + "%"};
        List<String> cityList = new ArrayList<>();

        Cursor result = mDB.rawQuery(query, findValue);
        if (result != null && result.getCount() > 0) {
            int i = 0;
            while (i < result.getCount())
            {
                result.moveToPosition(i);
                cityList.add(result.getString(0));
                i++;
            }
            result.close();
        } else {
            if (result != null) result.close();
            cityList = getCityNameList();
        }
        Log.i("AppCityResource", cityList.toString());
        return cityList;
    }
}
