/*
 * Material text input field that sends context-menu clipboard actions through a CopyPasteDelegate
 * and applies a custom typeface chosen by a style index. Every constructor ends in initAttributes,
 * which creates the delegate, reads typefaceStyle (0 when absent or when no attributes are given),
 * applies it through TypefaceProvider and enables focus from touch. getPasteData returns whatever
 * the delegate supplies.
 */
package com.lanrilor.ui.widget;

import android.content.ClipData;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.design.widget.TextInputEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.lanrilor.clipboard.CopyPasteDelegate;
import com.lanrilor.clipboard.ClipDataProvider;
import com.lanrilor.core.CoreResources;

public class AWTextInputEditText extends TextInputEditText implements ClipDataProvider
{

    CopyPasteDelegate pasteDelegate;

    public AWTextInputEditText(Context context)
    {
        super(context);
        initAttributes(context, null, 0);
    }

    public AWTextInputEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public AWTextInputEditText(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr)
    {
        pasteDelegate = new CopyPasteDelegate(getContext(), this);

        int styleId = 0;
        if (attrs != null)
        {
            // defStyleRes is 0, so defaults come only from the theme attribute in defStyleAttr;
            // the TypedArray is recycled after the value is read.
            TypedArray array = context.obtainStyledAttributes(attrs, CoreResources.AttrIds.typefaceAttrs, defStyleAttr, 0);
            styleId = array.getInt(CoreResources.AttrIds.typefaceStyle, 0);
            array.recycle();
        }
        setTypeface(context, styleId);

        // Allows the field to gain focus from a touch, not only from key navigation.
        setFocusableInTouchMode(true);
    }

    public ClipData getPasteData()
    {
        return pasteDelegate.getPasteData();
    }

    public boolean onTextContextMenuItem(int id)
    {
        boolean handledAction;
        // Delegate-handled items end with a back key-down event dispatched through this view and
        // report true without the default handler; other items fall through to the inherited
        // handling.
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
        // No typeface for the index means nothing is changed.
        Typeface typeface = TypefaceProvider.getTypefaceByStyle(context, index);
        if (typeface != null)
        {
            setTypeface(typeface);
            return true;
        }

        return false;
    }
}
