/*
 * Auto-complete text field that sends context-menu clipboard actions through a CopyPasteDelegate
 * and applies a custom typeface chosen by a style index. Every constructor ends in initAttributes,
 * which creates the delegate, reads the typefaceStyle attribute (0 when absent or when no
 * attributes are given) and applies it through TypefaceProvider. getPasteData passes the
 * delegate's paste data to ClipDataProvider callers.
 */
package com.lanrilor.ui.widget;

import android.content.ClipData;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.lanrilor.clipboard.CopyPasteDelegate;
import com.lanrilor.clipboard.ClipDataProvider;
import com.lanrilor.core.CoreResources;

public class AWAutoCompleteTextView extends AppCompatAutoCompleteTextView implements ClipDataProvider
{

    protected CopyPasteDelegate pasteDelegate;

    public AWAutoCompleteTextView(Context context)
    {
        super(context);
        initAttributes(context, null, 0);
    }

    public AWAutoCompleteTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public AWAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr)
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
            // defStyleRes is 0, so only the theme attribute given as defStyleAttr supplies
            // defaults; the TypedArray is recycled once the value is read.
            TypedArray array = context.obtainStyledAttributes(attrs, CoreResources.AttrIds.typefaceAttrs, defStyleAttr, 0);
            styleId = array.getInt(CoreResources.AttrIds.typefaceStyle, 0);
            array.recycle();
        }
        setTypeface(context, styleId);

        // Lets the field take focus from a touch, not only from key navigation.
        setFocusableInTouchMode(true);
    }

    public ClipData getPasteData()
    {
        return pasteDelegate.getPasteData();
    }

    public boolean onTextContextMenuItem(int id)
    {
        boolean handledAction;
        // When the delegate handles the item, a back key-down event is dispatched through this
        // view and the item is reported handled without the default handler; every other item goes
        // to the default text handling.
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

    public boolean setTypeface(Context context, int index)
    {
        // Returns false and keeps the current typeface when TypefaceProvider has none for this
        // index.
        Typeface typeface = TypefaceProvider.getTypefaceByStyle(context, index);
        if (typeface != null)
        {
            setTypeface(typeface);
            return true;
        }
        return false;
    }
}
