/*
 * Edit text that sends context-menu clipboard actions through a CopyPasteDelegate and applies a
 * custom typeface chosen by a style index. Every constructor ends in initAttributes, which creates
 * the delegate, reads typefaceStyle (0 when absent or when no attributes are given), applies it
 * through TypefaceProvider and enables focus from touch. getPasteData passes the delegate's paste
 * data to ClipDataProvider callers.
 */
package com.lanrilor.ui.widget;

import android.content.ClipData;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.lanrilor.clipboard.CopyPasteDelegate;
import com.lanrilor.clipboard.ClipDataProvider;
import com.lanrilor.core.CoreResources;

public class AWEditText extends AppCompatEditText implements ClipDataProvider
{

    CopyPasteDelegate pasteDelegate;

    public AWEditText(Context context)
    {
        super(context);
        initAttributes(context, null, 0);
    }

    public AWEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public AWEditText(Context context, AttributeSet attrs, int defStyleAttr)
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
            // defStyleRes is 0, so defaults come only from the theme attribute passed as
            // defStyleAttr; the TypedArray is recycled right after reading.
            TypedArray array = context.obtainStyledAttributes(attrs, CoreResources.AttrIds.typefaceAttrs, defStyleAttr, 0);
            styleId = array.getInt(CoreResources.AttrIds.typefaceStyle, 0);
            array.recycle();
        }
        setTypeface(context, styleId);

        // Lets the field take focus when touched, not only via key navigation.
        setFocusableInTouchMode(true);
    }

    public ClipData getPasteData()
    {
        return pasteDelegate.getPasteData();
    }

    public boolean onTextContextMenuItem(int id)
    {
        boolean handledAction;
        // Items the delegate handles end with a back key-down event dispatched through this view
        // and skip the default handler; all other items use the default text handling.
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
        // A null typeface from TypefaceProvider leaves the current font untouched.
        Typeface typeface = TypefaceProvider.getTypefaceByStyle(context, index);
        if (typeface != null)
        {
            setTypeface(typeface);
            return true;
        }
        return false;
    }
}
