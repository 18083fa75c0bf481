/*
 * Animates a view's vertical translation as a fraction of its height. For example, 0.5 on a
 * 200-pixel view gives 100 pixels. Zero height reads as 0 and sets Float.MAX_VALUE.
 */
package com.lanrilor.search.ui.anim;

import android.util.Property;
import android.view.View;

public class YFractionProperty extends Property<View, Float> {
    public YFractionProperty() {
        super(Float.class, "translationY");
    }

    @Override
    public Float get(View object) {
        int height = object.getHeight();
        return height == 0 ? 0 : object.getTranslationY() / height;
    }

    @Override
    public void set(View object, Float value) {
        int height = object.getHeight();
        object.setTranslationY(height > 0 ? height * value : Float.MAX_VALUE);
    }
}
