package app.keys;

/**
 * The code-point tables that the decoders shift indices in. The tables of the hidden strings are
 * not part of this source, so no table exists: a lookup fails, and StringDecoder returns "" for
 * every non-empty input (an empty input never reaches a table and stays "").
 */
final class CodePointTable {

    private CodePointTable() {
    }

    static CodePointTable forCodePoint(int codePoint) {
        throw new IllegalStateException("no code point table");
    }

    int indexOf(int codePoint) {
        throw new IllegalStateException("no code point table");
    }

    int codePointAt(int index) {
        throw new IllegalStateException("no code point table");
    }
}
