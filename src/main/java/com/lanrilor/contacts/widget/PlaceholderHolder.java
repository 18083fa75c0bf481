/*
 * Empty class with no fields or methods, holding no state.
 */
package com.lanrilor.contacts.widget;

class PlaceholderHolder {
}
