package com.lanrilor.email.widget;

/* package */ class WidgetStub {
}
