/*
 * An empty public interface in the log package with no members.
 */
package com.lanrilor.log;

public interface AWTags {

}
