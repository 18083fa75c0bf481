/*
 * Keeps body parts in the order they were added; getBodyPart throws IndexOutOfBoundsException for
 * an index outside zero to getCount minus one.
 */
package com.lanrilor.emailcommon.mail;

import java.util.ArrayList;
import java.util.List;

/**
 * A body made of parts.
 */
public abstract class Multipart implements Body {

    private final List<BodyPart> parts = new ArrayList<>();

    public void addBodyPart(BodyPart part) {
        parts.add(part);
    }

    public BodyPart getBodyPart(int index) {
        return parts.get(index);
    }

    public int getCount() {
        return parts.size();
    }
}
