/*
 * An empty public interface that declares no methods or constants.
 */
package com.lanrilor.location;

public interface CountryListener {

}
