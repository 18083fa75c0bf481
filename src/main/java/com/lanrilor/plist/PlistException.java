package com.lanrilor.plist;

/**
 * Thrown when a value cannot be read from a {@link PlistDictionary}.
 */
public class PlistException extends Exception {

    public PlistException(String message) {
        super(message);
    }
}
