/*
 * Names ActionMode.Callback for widget use without adding any methods.
 */
package com.lanrilor.email.widget;

import android.view.ActionMode;

public interface WidgetCallback
extends ActionMode.Callback {
}
