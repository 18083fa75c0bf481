/*
 * An empty public class that declares no fields, methods or constructors.
 */
package com.lanrilor.io;

public class PersistenceUtil {

}
