/*
 * Text view that applies a custom typeface chosen by a style index and lets a CopyPasteDelegate
 * handle context-menu items. Every constructor ends in initAttributes, which creates the delegate,
 * reads typefaceStyle (0 when absent or when no attributes are given) and applies it through
 * TypefaceProvider. A touch-down while text is selected resets the text to clear the selection.
 * Unlike the editable fields, getPasteData returns null instead of asking the delegate.
 */
package com.lanrilor.ui.widget;

import android.content.ClipData;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.lanrilor.clipboard.CopyPasteDelegate;
import com.lanrilor.clipboard.ClipDataProvider;
import com.lanrilor.core.CoreResources;

public class AWTextView extends AppCompatTextView implements ClipDataProvider
{

    CopyPasteDelegate pasteDelegate;

    public AWTextView(Context context)
    {
        super(context);
        initAttributes(context, null, 0);
    }

    public AWTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public AWTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initAttributes(context, attrs, defStyle);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr)
    {
        pasteDelegate = new CopyPasteDelegate(getContext(), this);

        int styleId = 0;
        if (attrs != null)
        {
            // defStyleRes is 0, so only the theme attribute in defStyleAttr supplies defaults; the
            // array is recycled after reading.
            TypedArray array = context.obtainStyledAttributes(attrs, CoreResources.AttrIds.typefaceAttrs, defStyleAttr, 0);
            styleId = array.getInt(CoreResources.AttrIds.typefaceStyle, 0);
            array.recycle();
        }
        setTypeface(context, styleId);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent)
    {
        // A selection exists when start and end differ, e.g. 2 and 7; on touch-down the text is
        // set to null and back to the same content, which resets the selection, and the event is
        // then dispatched as usual.
        if (getSelectionStart() != getSelectionEnd())
        {
            if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN)
            {
                CharSequence text = getText();
                setText(null);
                setText(text);
            }
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    @Override
    public boolean onTextContextMenuItem(int id)
    {
        boolean handledAction;
        // When the delegate handles the item, a back key-down event goes through this view and the
        // default handler is skipped; other items use the default handling.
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
        // Returns false and keeps the current font when TypefaceProvider yields null for the
        // index.
        Typeface typeface = TypefaceProvider.getTypefaceByStyle(context, index);
        if (typeface != null)
        {
            setTypeface(typeface);
            return true;
        }
        return false;
    }

    @Override
    public ClipData getPasteData()
    {
        // This view supplies no paste data to ClipDataProvider callers, whatever the delegate
        // holds.
        return null;
    }
}
