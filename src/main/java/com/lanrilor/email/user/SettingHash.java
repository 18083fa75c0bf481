/*
 * Empty class with no fields or methods, so it holds no state.
 */
package com.lanrilor.email.user;

public class SettingHash {

}
