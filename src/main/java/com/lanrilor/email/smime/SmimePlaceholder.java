/*
 * Declares an empty package-private class with no members.
 */
package com.lanrilor.email.smime;

class SmimePlaceholder {}
