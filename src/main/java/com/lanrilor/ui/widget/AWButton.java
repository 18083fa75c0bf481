/*
 * Button that picks one of four bundled Roboto font files from a typefaceStyle attribute and
 * applies it. Each constructor calls initAttributes, which reads the attribute with 4 as the
 * default and hands it to setTypeface(Context, int), which loads the file through
 * TypefaceProvider.
 */
package com.lanrilor.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.lanrilor.core.CoreResources;
import com.lanrilor.util.Logger;

public class AWButton extends AppCompatButton
{
    public AWButton(Context context)
    {
        super(context);
        initAttributes(context, null, 0);
    }

    public AWButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public AWButton(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr)
    {
        // 4 is used both when no attributes are given and when typefaceStyle is missing from them.
        int styleId = 4;
        if (attrs != null)
        {
            TypedArray array = context.obtainStyledAttributes(attrs, CoreResources.AttrIds.typefaceAttrs, defStyleAttr, 0);
            styleId = array.getInt(CoreResources.AttrIds.typefaceStyle, 4);
            array.recycle();
        }
        setTypeface(context, styleId);
    }

    public boolean setTypeface(Context context, int styleId)
    {
        String fname;
        // 1 maps to Bold, 2 to Light, 3 to Medium, and 4 or any other value to Regular; for
        // example styleId 9 loads Roboto-Regular.ttf.
        switch (styleId)
        {
            case 1:
                fname = "Roboto-Bold.ttf";
                break;
            case 2:
                fname = "Roboto-Light.ttf";
                break;
            case 3:
                fname =  "Roboto-Medium.ttf";
                break;
            case 4:
            default:
                fname = "Roboto-Regular.ttf";
                break;
        }

        Typeface typeface = null;

        try
        {
            typeface = TypefaceProvider.loadTypeface(context, fname);
        }
        catch ( Exception e)
        {
            Logger.e("Could not get typeface: " + e.getMessage());
            return false;
        }


        setTypeface(typeface);
        return true;
    }
}
