/*
 * Checks that one AWEmptyTextWatcher attached to both the user name and password fields shows the
 * next-action view only while both hold text. It also checks that NextActionEditorListener, given
 * the same view, refuses the keyboard's done action while the view is hidden and passes the field
 * to the listener once it is shown.
 */
package com.lanrilor.simplifiedenrollment.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AWEmptyTextWatcherTest {

    @Test
    public void anEmptyFieldHidesTheNextActionAndTheKeyboardCannotSubmit() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AWInputField userName = new AWInputField(activity);
        AWInputField password = new AWInputField(activity);
        AWNextActionView next = new AWNextActionView(activity);
        // One-element array so the anonymous listener can record the field it was called with.
        final TextView[] submitted = new TextView[1];
        AWInputField.NextActionListener listener = new AWInputField.NextActionListener() {
            public void onNextAction(TextView textView) {
                submitted[0] = textView;
            }
        };
        AWEmptyTextWatcher watcher = new AWEmptyTextWatcher(next, userName, password);
        userName.addTextWatcher(watcher);
        password.addTextWatcher(watcher);
        AWInputField.NextActionEditorListener editorListener = new AWInputField.NextActionEditorListener(listener, next);
        assertEquals(View.INVISIBLE, next.getVisibility());

        userName.getEditText().setText("user");
        assertEquals(View.INVISIBLE, next.getVisibility());
        // With the password still empty, the editor listener returns false and the listener is not
        // called.
        assertFalse(editorListener.onEditorAction(password.getEditText(), EditorInfo.IME_ACTION_DONE, null));
        assertNull(submitted[0]);

        password.getEditText().setText("secret");
        assertEquals(View.VISIBLE, next.getVisibility());
        assertTrue(editorListener.onEditorAction(password.getEditText(), EditorInfo.IME_ACTION_DONE, null));
        assertEquals(password.getEditText(), submitted[0]);

        // Emptying the user name hides the view again even though the password still has text.
        userName.getEditText().setText("");
        assertEquals(View.INVISIBLE, next.getVisibility());
    }
}
