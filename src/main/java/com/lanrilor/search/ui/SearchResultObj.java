/*
 * Holds the column projection used for search results and a set of static key and separator
 * strings; the class has no methods.
 */
package com.lanrilor.search.ui;

public class SearchResultObj
{
    /**
     * title is at index 0 and extra is last at index 6.
     */
    public static final String[] projection = new String[]{"title", "subtitle", "date", "package_name", "id_path", "handle_intent", "extra"};
    private static String actionKey = "action";
    private static String categoryKey = "category";
    private static String dataKey = "data";
    private static String classNameKey = "classname";
    private static String packageKey = "package";
    private static String typeKey = "type";
    private static String extraKey = "extra";
    private static String tildeSeparator = "~";
    private static String commaSeparator = ",";
    private static String semicolonSeparator = ";";
}
