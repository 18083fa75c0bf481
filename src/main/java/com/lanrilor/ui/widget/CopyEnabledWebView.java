/*
 * Replaces the WebView's text-selection action mode with a copy-only menu, unless ClipBoardUtility
 * reports clipboard mode 1, or the platform is below SDK 16 on the one-argument path; in those
 * cases the default mode runs. Each constructor registers a CopyPasteDelegate under
 * "AWJSInterface". Copying runs page JavaScript that reads the current selection and hands it to
 * that interface. The actionMode field is shared by both callbacks and the tap listener. Below SDK
 * 19, a single tap ends the mode, and the platform's own selection callback is still told when the
 * mode is destroyed.
 */
package com.lanrilor.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.webkit.WebView;

import com.lanrilor.clipboard.ClipBoardUtility;
import com.lanrilor.clipboard.CopyPasteDelegate;
import com.lanrilor.core.CoreResources;
import com.lanrilor.sdk.context.SDKContextManager;

public class CopyEnabledWebView extends WebView
{

    /**
     * Set by either callback's onCreateActionMode. Only the pre-19 destroy path in
     * ActionModeCallback clears it.
     */
    private ActionMode actionMode;
    /**
     * Holds the platform callback, kept only below SDK 19 when its class name contains
     * "SelectActionModeCallback", so the end of the mode can be forwarded to it.
     */
    private ActionMode.Callback actionModeCallback;
    /**
     * Stays null until that same pre-19 case installs it, so onTouchEvent skips it on other paths.
     */
    private GestureDetector gestureDetector;

    private class ActionModeCallback implements ActionMode.Callback
    {
        @Override
        public boolean onActionItemClicked(final ActionMode mode, final MenuItem menuItem)
        {
            // The copy item copies and then finishes the mode, returning true. Any other item only
            // finishes the mode and returns false.
            boolean retVal = false;
            if (menuItem.getItemId() == CoreResources.Ids.copy)
            {
                copySelectedText();
                mode.finish();
                retVal = true;
            }
            else
            {
                mode.finish();
            }

            return retVal;
        }



        @Override
        public boolean onCreateActionMode(final ActionMode mode, final Menu menu)
        {
            actionMode = mode;
            final MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(CoreResources.Menus.copyMenu, menu);
            // Returning true lets the inflated copy menu be shown.
            return true;
        }



        @Override
        public void onDestroyActionMode(final ActionMode mode)
        {
            // From SDK 19 on, ending the mode only clears focus. Below 19 it forwards to the saved
            // platform callback, so that callback also sees the mode end, and then drops the
            // field.
            if (Build.VERSION.SDK_INT >= 19)
            {
                clearFocus();
            }
            else
            {
                if (actionModeCallback != null)
                {
                    actionModeCallback.onDestroyActionMode(mode);
                }
                CopyEnabledWebView.this.actionMode = null;
            }
        }

        @Override
        public boolean onPrepareActionMode(final ActionMode mode, final Menu menu) { return false; } //do nothing
    }

    /**
     * Used by the two-argument startActionMode on SDK 23 and later; the mode type is passed
     * through to the parent.
     */
    @TargetApi(23)
    private class ActionModeCallback2Impl extends ActionMode.Callback2
    {
        @Override
        public boolean onActionItemClicked(final ActionMode actionMode, final MenuItem menuItem)
        {
            boolean retVal = false;
            if (menuItem.getItemId() == CoreResources.Ids.copy)
            {
                copySelectedText();
                actionMode.finish();
                retVal = true;
            }
            else
            {
                actionMode.finish();
            }

            return retVal;
        }

        @Override
        public boolean onCreateActionMode(final ActionMode mode, final Menu menu)
        {
            actionMode = mode;
            final MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(CoreResources.Menus.copyMenu, menu);
            return false;
        }

        @Override
        public void onDestroyActionMode(final ActionMode actionMode)
        {
            // Only clears focus; the actionMode field is left as it was.
            clearFocus();
        }

        @Override
        public boolean onPrepareActionMode(final ActionMode actionMode, final Menu menu) { return false; }
    }

    private class SingleTapListener extends GestureDetector.SimpleOnGestureListener
    {
        @Override
        public boolean onSingleTapUp(final MotionEvent e)
        {
            // A tap while a mode is active finishes it. onTouchEvent ignores this result, so the
            // tap still reaches the WebView.
            boolean retVal = false;
            if (actionMode != null)
            {
                actionMode.finish();
                retVal = true;
            }

            return retVal;
        }
    }

    protected void registerClipboardInterface(final Context context)
    {
        final CopyPasteDelegate clipboardDelegate = new CopyPasteDelegate(context);
        // The copy scripts call AWJSInterface.copyTextToClipboard, so this name must match them.
        addJavascriptInterface(clipboardDelegate, "AWJSInterface");
    }

    // Tapping on the screen will let the user end selection after single tap.
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (gestureDetector != null)
        {
            gestureDetector.onTouchEvent(event);
        }

        return super.onTouchEvent(event);
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback)
    {
        // Hands the incoming callback to the default implementation, for example on SDK 15 or with
        // clipboard mode 1.
        if (Build.VERSION.SDK_INT < 16 || ClipBoardUtility.getClipboardMode() == 1)
        {
            return super.startActionMode(callback);
        }

        final ViewParent parent = this.getParent();
        if (parent == null)
        {
            // Without a parent there is nothing to start the mode, so none starts and null is
            // returned.
            return null;
        }

        final ActionMode actionMode;
        // Class.toString gives "class " plus the full name, so contains still matches the simple
        // name.
        if (Build.VERSION.SDK_INT < 19 && callback.getClass().toString().contains("SelectActionModeCallback"))
        {
            actionModeCallback = callback;
            gestureDetector = new GestureDetector(getContext(), new SingleTapListener());
        }

        // The incoming callback is always replaced. It survives only in the pre-19 branch above,
        // as actionModeCallback.
        callback = new ActionModeCallback();
        actionMode = parent.startActionModeForChild(this, callback);
        return actionMode;
    }

    public CopyEnabledWebView()
    {
        // Takes its context from the SDK context manager rather than from a caller.
        this(SDKContextManager.getSDKContext().getContext());
    }

    public CopyEnabledWebView(Context context)
    {
        super(context);
        registerClipboardInterface(context);
    }

    public CopyEnabledWebView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        registerClipboardInterface(context);
    }

    public CopyEnabledWebView(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
        registerClipboardInterface(context);
    }

    @Deprecated
    public CopyEnabledWebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing)
    {
        super(context, attrs, defStyle, privateBrowsing);
        registerClipboardInterface(context);
    }

    @TargetApi(23)
    @Override
    public ActionMode startActionMode(final ActionMode.Callback callback, final int type)
    {
        ActionMode actionMode = null;
        // Mode 1 keeps the default behavior. With no parent, null is returned and no mode starts.
        if (ClipBoardUtility.getClipboardMode() == 1)
        {
            actionMode = super.startActionMode(callback, type);
        }
        else if (getParent() != null)
        {
            actionMode = getParent().startActionModeForChild(this, new ActionModeCallback2Impl(), type);
        }
        return actionMode;
    }

    private void copySelectedText()
    {
        // From SDK 19 on, evaluateJavascript runs the script and discards the result, since the
        // callback is null. Earlier versions run the same script as a javascript: URL. Each script
        // tries window.getSelection, then document.getSelection, then document.selection; if none
        // exists, undefined is passed to the interface.
        if (Build.VERSION.SDK_INT >= 19)
        {
            evaluateJavascript("javascript:" +
                    "(" +
                        "function getSelectedText() {" +
                            "var txt;" +
                            "if (window.getSelection) {" +
                                "txt = window.getSelection().toString();" +
                            "} else if (window.document.getSelection) {" +
                                "txt = window.document.getSelection().toString();" +
                            "} else if (window.document.selection) {" +
                                "txt = window.document.selection.createRange().text;" +
                            "}" +
                            "AWJSInterface.copyTextToClipboard(txt);" +
                        "}" +
                    ")()", null);
        }
        else
        {
            loadUrl("javascript:" +
                    "(" +
                        "function getSelectedText() {" +
                            "var txt;" +
                            "if (window.getSelection) {" +
                                "txt = window.getSelection().toString();" +
                            "} else if (window.document.getSelection) {" +
                                "txt = window.document.getSelection().toString();" +
                            "} else if (window.document.selection) {" +
                                "txt = window.document.selection.createRange().text;" +
                            "}" +
                            "AWJSInterface.copyTextToClipboard(txt);" +
                        "}" +
                    ")()");
        }
    }
}
