/*
 * Declares an empty interface with no methods or constants.
 */
package com.lanrilor.internal.util;

public interface IState {
}
