package com.lanrilor.login.ui.settings;

/**
 * Public interface to provide the resource Id of a title
 */

public interface TitleProvider
{
    /**
     * Provide the title of a preference or fragment or activity
     *
     * @return Resource Id of the title
     */
    int getTitleResId();
}
