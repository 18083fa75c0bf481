/*
 * Empty abstract base, extended by AggregatePolicy and UserPolicy, with no members.
 */
package com.lanrilor.email.user;

public abstract class SettingsPolicy {

}
