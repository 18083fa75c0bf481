/*
 * Package-private empty class with no members, state or behavior.
 */
package com.lanrilor.ui.widget;

class WidgetPlaceholder
{
}
