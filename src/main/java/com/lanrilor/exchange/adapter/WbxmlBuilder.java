package com.lanrilor.exchange.adapter;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Writes an Exchange ActiveSync request in WBXML. A tag number is its code page times 64 plus its
 * token; start opens a tag, data writes a tag holding text, end closes the last open tag.
 */
public class WbxmlBuilder {

    private static final int SWITCH_PAGE = 0x00;
    private static final int END = 0x01;
    private static final int STR_I = 0x03;
    private static final int HAS_CONTENT = 0x40;

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final Deque<Integer> openTags = new ArrayDeque<>();
    private int page = -1;

    public WbxmlBuilder() {
        // WBXML 1.3, unknown public identifier, UTF-8, empty string table
        out.write(0x03);
        out.write(0x01);
        out.write(0x6A);
        out.write(0x00);
    }

    private void writeTag(int tag) {
        int tagPage = tag >> 6;
        if (tagPage != page) {
            out.write(SWITCH_PAGE);
            out.write(tagPage);
            page = tagPage;
        }
        out.write((tag & 0x3F) | HAS_CONTENT);
    }

    public WbxmlBuilder start(int tag) {
        writeTag(tag);
        openTags.push(tag);
        return this;
    }

    public WbxmlBuilder data(int tag, String value) {
        writeTag(tag);
        out.write(STR_I);
        byte[] text = value.getBytes(StandardCharsets.UTF_8);
        out.write(text, 0, text.length);
        out.write(0x00);
        out.write(END);
        return this;
    }

    public WbxmlBuilder end() {
        openTags.pop();
        out.write(END);
        return this;
    }

    /**
     * Closes the request; every opened tag must have been ended.
     */
    public void done() {
        if (!openTags.isEmpty()) {
            throw new IllegalStateException(openTags.size() + " tags are still open");
        }
    }

    public byte[] toByteArray() {
        return out.toByteArray();
    }
}
