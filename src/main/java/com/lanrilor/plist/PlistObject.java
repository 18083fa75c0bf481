package com.lanrilor.plist;

import com.lanrilor.core.ByteArray;
import com.lanrilor.core.Guard;

/**
 * This class represents one individual entry of Plist, stored in PlistDictionary.
 * It could be a string, integer, boolean, or any of the other primitive data types.
 * 
 *
 * @param <T> the type of the represented plist value
 */
class PlistObject<T>
{
    
    /**
     * Plist can only have certain data types. These are the allowable ones.
     *
     */
    enum PlistObjectType
    {
        /**
         * INTEGER is checked before REAL, so Integer values go to INTEGER and other Numbers to
         * REAL.
         */
        DATA, DICT, REAL, INTEGER, STRING, BOOLEAN, UNKNOWN
    }
    
    T value;

    PlistObjectType type;
    
    /**
     * The type is inferred from the value's runtime class; unmatched classes become UNKNOWN.
     */
    PlistObject(T value)
    {
        this(value, typeOf(value));
    }
    
    private PlistObject(T value, PlistObjectType type)
    {
        // Null values throw, so a failed parse in the parser that passes null cannot be stored.
        Guard.checkNotNull(value);
        this.value = value;
        this.type = type;
    }
    
    private static PlistObjectType typeOf(Object obj)
    {
        PlistObjectType type = PlistObjectType.UNKNOWN;
        
        if (obj instanceof Boolean)
        {
            type = PlistObjectType.BOOLEAN;
        }
        else if (obj instanceof Integer)
        {
            type = PlistObjectType.INTEGER;
        }
        else if(obj instanceof Number)
        {
            type = PlistObjectType.REAL;
        }
        else if (obj instanceof ByteArray)
        {
            type = PlistObjectType.DATA;
        }
        else if (obj instanceof String)
        {
            type = PlistObjectType.STRING;
        }
        else if (obj instanceof PlistDictionary)
        {
            type = PlistObjectType.DICT;
        }
        
        return type;
    }
    
    /**
     * Returns the type of the object.
     * If the type is not set it will return UNKNOWN
     * @return {@link PlistObjectType}.UNKNOWN if the type is not set. otherwise {@link PlistObjectType}.
     */
    public final PlistObjectType getType()
    {
        // Never returns null, so callers can switch on the result.
        return type == null ? PlistObjectType.UNKNOWN : type;
    }
    
}
