package app.keys;

/**
 * Walks the code points of a string, one at a time.
 */
class CodePointReader {
    private final String text;
    private int position;

    CodePointReader(String text) {
        this.text = text;
    }

    boolean hasNext() {
        return position < text.length();
    }

    int next() {
        int codePoint = text.codePointAt(position);
        position += Character.charCount(codePoint);
        return codePoint;
    }
}
