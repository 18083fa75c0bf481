/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.lanrilor.email.activity;

class Placeholder
{
}
