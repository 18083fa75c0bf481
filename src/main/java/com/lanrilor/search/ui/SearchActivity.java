/*
 * Concrete search activity that only supplies its layout resource to the base class.
 */
package com.lanrilor.search.ui;

import android.os.Bundle;

import com.lanrilor.core.R;

public class SearchActivity extends AbstractSearchActivity
{
    @Override
    protected final int getLayoutResId() {
        return R.layout.d;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
