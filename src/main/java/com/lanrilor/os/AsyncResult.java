/*
 * Declares an empty public class with no fields or methods beyond the implicit constructor.
 */
package com.lanrilor.os;

public class AsyncResult
{
}
