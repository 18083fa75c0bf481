/*
 * An empty class that declares no fields, constants or methods.
 */
package com.lanrilor.search;

public class SearchConstants {
}
