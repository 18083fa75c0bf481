package com.lanrilor.interrogator;

/**
 * Marker interface.
 */
public interface InterrogatorSerializable {

}
