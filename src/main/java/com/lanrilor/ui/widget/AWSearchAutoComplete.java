/*
 * Search query field for SearchView that sends context-menu clipboard actions through a
 * CopyPasteDelegate and applies a custom typeface chosen by a style index. Every constructor ends
 * in initAttributes, which creates the delegate, reads typefaceStyle (0 when absent or when no
 * attributes are given) and applies it through TypefaceProvider. Unlike the other text fields
 * here, it does not change focus-in-touch-mode itself.
 */
package com.lanrilor.ui.widget;

import android.content.ClipData;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.SearchView;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.lanrilor.clipboard.CopyPasteDelegate;
import com.lanrilor.clipboard.ClipDataProvider;
import com.lanrilor.core.CoreResources;

public class AWSearchAutoComplete extends SearchView.SearchAutoComplete implements ClipDataProvider
{

    private CopyPasteDelegate pasteDelegate;

    public AWSearchAutoComplete(Context context)
    {
        super(context);
        initAttributes(context, null , 0);
    }

    public AWSearchAutoComplete(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public AWSearchAutoComplete(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initAttributes(context, attrs, defStyle);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyle)
    {
        pasteDelegate =  new CopyPasteDelegate(getContext(), this);
        int styleId = 0;
        if(attrs != null)
        {
            // defStyleRes is 0, so only the theme attribute passed as defStyle supplies defaults;
            // the array is recycled after the single read.
            TypedArray array = context.obtainStyledAttributes(attrs, CoreResources.AttrIds.typefaceAttrs, defStyle, 0);
            styleId = array.getInt(CoreResources.AttrIds.typefaceStyle,0);
            array.recycle();
        }
        setTypeface(context, styleId);
    }

    public ClipData getPasteData()
    {
        return pasteDelegate.getPasteData();
    }

    public boolean onTextContextMenuItem(int id)
    {
        boolean handledAction;
        // If the delegate handles the item, a back key-down event is sent through this view and
        // the item counts as handled without the SearchView's own handler; other items go to the
        // inherited handling.
        if (pasteDelegate.onTextContextMenuItem(id))
        {
            this.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            handledAction = true;
        }
        else
        {
            handledAction = super.onTextContextMenuItem(id);
        }
        return handledAction;
    }

    /**
     * Set the custom typeface for this control.
     *
     * @param context Context used to look up the typeface.
     * @param index   Index of the predefined style.
     * @return true if typeface is successfully set, otherwise false.
     */
    public boolean setTypeface(Context context, int index)
    {
        // When TypefaceProvider returns null the font is left as it was.
        Typeface typeface = TypefaceProvider.getTypefaceByStyle(context, index);
        if (typeface != null)
        {
            setTypeface(typeface);
            return true;
        }
        return false;
    }
}
