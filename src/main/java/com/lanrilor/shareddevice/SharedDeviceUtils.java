/*
 * Holds one private static ReentrantLock and nothing else.
 */
package com.lanrilor.shareddevice;

import java.util.concurrent.locks.ReentrantLock;

public class SharedDeviceUtils {

    private static ReentrantLock lock = new ReentrantLock();

}
