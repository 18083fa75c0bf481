/*
 * Empty class with no fields or methods.
 */
package com.lanrilor.email.activity;

class PlaceholderTwo {}
