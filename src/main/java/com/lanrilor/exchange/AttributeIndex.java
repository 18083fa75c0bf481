package com.lanrilor.exchange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Index of elements and their attributes, looked up by key
 */
public class AttributeIndex {
    /**
     * version of index capability information
     */
    private int version;

    /**
     * A helper function to extract the (first) value from a ValueList
     * 
     * @param value the ValueList we want to extract the string from
     * @return a string or null if none
     */
    private String getFirstValue(Attribute value) {
        String rtn = null;

        // only a value list with code 1 and at least one value yields a value
        if ((value != null) &&
                (value.valueList != null) &&
                (1 == value.valueList.code) &&
                (value.valueList.values.size() > 0)) {
            rtn = value.valueList.values.get(0);
        }
        return rtn;
    }

    /**
     * A function to extract the element in the search index correspond to the
     * specified key.
     * 
     * @param key
     * @return the element we search for
     */
    private Element findEntry(String key) {
        Element rtn = null;

        if (key != null) {
            // The element lookup is case-sensitive and uses the key exactly as given.
            rtn = entries.get(key);
        }
        return rtn;
    }

    /**
     * A function to search the params of the element corresponding to the key
     * passed in.
     * 
     * @param key the key of param we search for
     * @return if the key is in the parameter of the element, the returned
     *         Attribute is associated with the key in the parameter map;
     *         otherwise, the Attribute returned is null.
     */
    private Attribute findAttribute(String key) {
        Attribute rtn = null;
        if (key != null) {
            // look up by element
            Element element = findEntry(key);
            if (element != null) {
                // look up by parameter
                rtn = element.params.get(key.toLowerCase());
            }
        }

        return rtn;
    }

    /**
     * A named attribute with its value list
     */
    public static class Attribute {
        // the name of the attribute
        private String name;

        // the value of the attribute
        private ValueList valueList;

        public void setValueList(ValueList valueList) {
            this.valueList = valueList;
        }

        /**
         * Sets the name of the attribute
         * 
         * @param name
         */
        public void setName(String name) {
            // Must be non-null before Element.addParam, which lowercases it to form the map key.
            this.name = name;
        }
    }

    /**
     * A list of values with a code
     */
    public static class ValueList {
        /**
         * Only code 1 lets getFirstValue return a value.
         */
        private int code;
        private List<String> values = new ArrayList<String>();

        /**
         * Set the code of the value list
         * 
         * @param code
         */
        public void setCode(int code) {
            this.code = code;
        }

        /**
         * Adds a value to the value list
         * 
         * @param value
         */
        public void addValue(String value) {
            values.add(value);
        }
    }

    /**
     * per-element index
     */
    private Map<String, Element> entries = new HashMap<String, Element>();

    /**
     * sets a version on the index
     * 
     * @param version
     */
    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * adds a new entry to the values
     * 
     * @param element
     */
    public void addEntry(Element element) {
        // The name must be set first because it is the map key; a later element with the same name
        // replaces the earlier one.
        entries.put(element.name, element);
    }

    /**
     * search attribute list
     * 
     * @param key
     * @return
     */
    public String getValue(String key) {
        // Returns null when the key is null, no element or param matches, the code is not 1, or
        // the list is empty.
        return getFirstValue(findAttribute(key));
    }

    /**
     * contains attribute description and subentries
     */
    public static class Element {
        private String name;
        private int priority;
        private Map<String, Attribute> params = new HashMap<String, Attribute>();

        public void setPriority(int priority) {
            this.priority = priority;
        }

        /**
         * Adds a param to the list of values
         * 
         * @param attribute
         */
        public void addParam(Attribute attribute) {
            // fold parameter names into lowercase, for easier search on
            // getFirstValue
            params.put(attribute.name.toLowerCase(), attribute);
        }

        public void setName(String name) {
            this.name = name;
        }
    }

}
