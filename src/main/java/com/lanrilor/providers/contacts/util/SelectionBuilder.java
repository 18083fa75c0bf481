/*
 * Collects non-empty selection strings, starting with the one passed to the constructor, and joins
 * them with AND through DbQueryUtils.joinClauses. getSelection returns null, not an empty string,
 * when nothing was added.
 */
package com.lanrilor.providers.contacts.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectionBuilder {

    private final List<String> selections;

    public SelectionBuilder(String selection) {
        selections = new ArrayList<>();
        where(selection);
    }

    private final static String[] EMPTY_ARGS = new String[0];

    public final SelectionBuilder where(String selection){
        if(!TextUtils.isEmpty(selection)){
            selections.add(selection);
        }
        return this;
    }

    public final String getSelection(){
        return selections.size() == 0? null :
                DbQueryUtils.joinClauses(selections.toArray(EMPTY_ARGS));
    }
}
