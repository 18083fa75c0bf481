/*
 * Empty concrete subclass of SettingsPolicy that adds no fields or behavior.
 */
package com.lanrilor.email.user;

public class AggregatePolicy extends SettingsPolicy {

}
