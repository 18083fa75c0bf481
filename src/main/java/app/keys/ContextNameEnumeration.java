package app.keys;

import android.content.Context;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;

/**
 * The names the Context gives the app: its package name and the paths of its package file.
 */
class ContextNameEnumeration implements Enumeration<String> {
    private final Iterator<String> names;

    ContextNameEnumeration(Context context) {
        names = Arrays.asList(context.getPackageName(), context.getPackageResourcePath(), context.getPackageCodePath()).iterator();
    }

    @Override
    public boolean hasMoreElements() {
        return names.hasNext();
    }

    @Override
    public String nextElement() {
        return names.next();
    }
}
