/*
 * Maps a Typeface style value to a typeface. Where the SDK level allows, it uses a system
 * sans-serif family; otherwise it loads a bundled Roboto asset through loadTypeface. loadTypeface
 * caches each asset by file name in a shared table guarded by its own lock, so a file is read once
 * per process unless creation throws. Load failures are logged and yield null.
 */
package com.lanrilor.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;

import com.lanrilor.util.Logger;

import java.util.Hashtable;

class TypefaceProvider
{
    /**
     * Entries are never removed, so cached typefaces last for the life of the process.
     */
    private final static Hashtable<String, Typeface> typefaceCache = new Hashtable<String, Typeface>();

    static Typeface getTypefaceByStyle(Context context, int style)
    {
        // Stays null when no branch picks a font, for example Typeface.NORMAL on SDK 16 or later,
        // which goes to the default branch with an empty name.
        Typeface typeface = null;
        String fontName = "";

        switch (style)
        {
        case Typeface.BOLD:
            fontName = "Roboto-Bold.ttf";
            break;

        case Typeface.ITALIC:
            // ITALIC yields the light sans-serif family, not an italic face.
            if (Build.VERSION.SDK_INT >= 16)
            {
                typeface = Typeface.create("sans-serif-light", Typeface.NORMAL);
            }
            else
            {
                fontName = "Roboto-Light.ttf";
            }
            break;

        case Typeface.BOLD_ITALIC:
            if (Build.VERSION.SDK_INT >= 21)
            {
                typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
            }
            else
            {
                fontName = "Roboto-Medium.ttf";
            }
            break;

        // Style value 4 maps to the regular sans-serif family.
        case 4:
            if (Build.VERSION.SDK_INT >= 16)
            {
                typeface = Typeface.create("sans-serif", Typeface.NORMAL);
            }
            else
            {
                fontName = "Roboto-Regular.ttf";
            }
            break;

        default:
            if (Build.VERSION.SDK_INT < 16)
            {
                fontName = "Roboto-Regular.ttf";
            }
        }

        try
        {
            // Loads a file only when no system family was chosen and a file name was set.
            if (typeface == null && !TextUtils.isEmpty(fontName))
            {
                typeface = TypefaceProvider.loadTypeface(context, fontName);
            }
        }
        catch (Exception e)
        {
            Logger.e("Could not get typeface: " + e.getMessage());
        }

        return typeface;
    }

    static Typeface loadTypeface(Context context, String fontName)
    {
        synchronized (typefaceCache)
        {
            // The check, put and get all happen under the same lock, so two threads cannot both
            // create the same file's typeface.
            if (!typefaceCache.containsKey(fontName))
            {
                Typeface newTypeface = Typeface.createFromAsset(context.getAssets(), fontName);
                typefaceCache.put(fontName, newTypeface);
            }

            return typefaceCache.get(fontName);
        }
    }
}
