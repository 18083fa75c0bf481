/*
 * Wraps one plist value with a ValueType tag, which PlistDictionary uses to pick the XML element
 * when writing.
 */
package com.lanrilor.plist;

import com.lanrilor.core.ByteContainer;
import com.lanrilor.core.Preconditions;

class PlistValue<T> {

    enum ValueType {
        DATA, DICT, REAL, INTEGER, STRING, BOOLEAN, UNKNOWN,
    }

    T value;
    ValueType type;

    PlistValue(T value) {
        this(value, typeOf(value));
    }

    PlistValue(T value, ValueType type) {
        Preconditions.requireNonNull(value);
        this.value = value;
        this.type = type;
    }

    /**
     * Checks run in order, so Boolean and Integer match before the broader Number test: 5 becomes
     * INTEGER, while 5L or 2.5 become REAL. Anything unmatched is UNKNOWN and skipped when writing
     * XML.
     */
    private static ValueType typeOf(Object value) {
        ValueType valueType = ValueType.UNKNOWN;

        if (value instanceof Boolean) {
            valueType = ValueType.BOOLEAN;
        } else if (value instanceof Integer) {
            valueType = ValueType.INTEGER;
        } else if (value instanceof Number) {
            valueType = ValueType.REAL;
        } else if (value instanceof ByteContainer) {
            valueType = ValueType.DATA;
        } else if (value instanceof String) {
            valueType = ValueType.STRING;
        } else if (value instanceof PlistDictionary) {
            valueType = ValueType.DICT;
        }

        return valueType;
    }

    public ValueType getType() {
        // A null type passed through the two-argument constructor reads as UNKNOWN.
        return type == null ? ValueType.UNKNOWN : type;
    }
}
