/*
 * Caches Typefaces loaded from asset paths in a static map, so each path is loaded once per
 * process. Locking the map makes the check, load and put atomic across threads.
 */
package com.lanrilor.ui.widget;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

class Typefaces
{
  private static final Hashtable<String, Typeface> cache = new Hashtable<>();

  static Typeface getTypeface(Context context, String path) {
    synchronized (cache) {
      if (!cache.containsKey(path)) {
        Typeface localTypeface = Typeface.createFromAsset(context.getAssets(), path);
        cache.put(path, localTypeface);
      }
      return (Typeface)cache.get(path);
    }
  }
}
