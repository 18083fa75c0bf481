/*
 * Declares a generic interface bounded by UriType, with no methods.
 */
package com.lanrilor.providers.contacts.util;

public interface TypedUriMatcher<T extends UriType> {
}
