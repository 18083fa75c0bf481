/*
 * Declares an empty public class with no members or behavior.
 */
package com.lanrilor.executor.priority;

public class PriorityExecutors {
}
