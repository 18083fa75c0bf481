/*
 * A further WidgetCallback subtype that declares no methods itself.
 */
package com.lanrilor.email.widget;

public interface WidgetMenuCallback
extends WidgetCallback{
}
