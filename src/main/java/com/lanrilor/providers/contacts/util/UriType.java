package com.lanrilor.providers.contacts.util;

/**
 * Placeholder interface for uri types.
 */
public interface UriType {
}
