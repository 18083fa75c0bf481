package com.lanrilor.search.util;

import android.content.Intent;
import android.net.Uri;
import android.provider.BaseColumns;

import com.lanrilor.util.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Miscellaneous util method to use during integrating the apps with their Independent Search Provider.
 * In addition it provides common fields between the Search modules & Authorities.
 *
 */
public class SearchUtility {
    
    /** Column names to use in search result cursor. The order here is important,
     *  the column indices are used for building the sections.
     */
    public static final String[] SEARCH_COLUMNS = new String[] 
        { BaseColumns._ID, "title", "subtitle", "date", "id_path", "extra", "sized", "package_name", "app_name", "mime_type",
        "intentString" };
    
    /**
     * Manufactures {@link Intent}s for a search result: this method looks at the parameters of the Intent
     * and gets the data from the strings and makes an {@link Intent} from those.
     * @param intentString Parameters of an {@link Intent}.
     * @return A new instance of {@link Intent}.
     */
    public static Intent parseIntentString(String intentString) {
        Intent intent = new Intent();
        String packageName = "";
        try {
            // The format is key~value pairs split by ";". A pair without "~" ends the parse
            // through the catch, and the pairs added so far are kept.
            String values[] = intentString.split(";");
            if (values.length == 0) {
                return intent;
            }
            Map<String, String> map = new HashMap<String, String>();
            for (String strs : values) {
                String temp[] = strs.split("~");
                map.put(temp[0].trim(), temp[1].trim());
            }
            if (map.containsKey("package")) {
                packageName = map.get("package");
                intent.setPackage(packageName);
            }
            if (map.containsKey("action")) {
                intent.setAction(map.get("action"));
            }
            if (map.containsKey("category")) {
                String categories[] = map.get("category").split(",");
                for (int i = 0; i < categories.length; i++) {
                    intent.addCategory(categories[i]);
                }
            }
            if (map.containsKey("data")) {
                intent.setData(Uri.parse(map.get("data")));
            }
            if (map.containsKey("classname")) {
                // Uses the package found under the "package" key, or an empty package name if
                // there was none.
                intent.setClassName(packageName, map.get("classname"));
            }
            // Intent.setType clears any data set earlier, and setData clears any type.
            if (map.containsKey("type")) {
                intent.setType(map.get("type"));
            }
            if (map.containsKey("extra")) {
                String extraString[] = (map.get("extra")).split(",");
                for (int i = 0; i < extraString.length; i++) {
                    // Each extra is name=value=type. Integer types are matched with contains, so a
                    // type that is a part of the Integer class name also counts. Types that do not
                    // match are skipped.
                    String extraString2[] = extraString[i].split("=");
                    String name = extraString2[0];
                    String value = extraString2[1];
                    String type = extraString2[2];
                    if (Integer.class.getName().contains(type)) {
                        intent.putExtra(name, Integer.parseInt(value));
                    }
                    else if (Long.class.getName().equalsIgnoreCase(type)) {
                        intent.putExtra(name, Long.parseLong(value));
                    }
                    else if (Boolean.class.getName().equalsIgnoreCase(type)) {
                        intent.putExtra(name, Boolean.parseBoolean(value));
                    }
                    else if (String.class.getName().equalsIgnoreCase(type)) {
                        intent.putExtra(name, value);
                    }
                }
            }
        }
        catch (Exception e) {
            Logger.e(e.getMessage());
        }
        return intent;
    }
}
