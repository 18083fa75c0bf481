/*
 * Declares the NetworkTaskQueue type with no fields or methods.
 */
package com.lanrilor.task;

public class NetworkTaskQueue {

}
