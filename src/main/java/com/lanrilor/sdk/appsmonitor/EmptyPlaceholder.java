/*
 * Declares an empty package-private class with no members.
 */
package com.lanrilor.sdk.appsmonitor;

class EmptyPlaceholder {
}
