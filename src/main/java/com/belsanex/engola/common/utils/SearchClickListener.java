/*
 * Makes a tap anywhere on a SearchView expand it, by registering itself as the view's click
 * listener in the constructor.
 */
package com.belsanex.engola.common.utils;

import android.support.v7.widget.SearchView;
import android.view.View;

public class SearchClickListener implements View.OnClickListener{

    private SearchView searchView;

    public SearchClickListener(SearchView searchView) {

        this.searchView = searchView;
        this.searchView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        this.searchView.onActionViewExpanded();
    }
}
