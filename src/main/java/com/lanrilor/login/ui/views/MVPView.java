/*
 * Marker interface with no methods, extended by every view contract here.
 */
package com.lanrilor.login.ui.views;

public interface MVPView {
}
