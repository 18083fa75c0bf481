/*
 * Implements the empty TypedUriMatcher interface and adds no members.
 */
package com.lanrilor.providers.contacts.util;

public class TypedUriMatcherImpl<T extends UriType> implements TypedUriMatcher<T>{
}
