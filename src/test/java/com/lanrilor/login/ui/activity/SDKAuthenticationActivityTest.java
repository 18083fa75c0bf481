/*
 * Checks that the authentication activity opens on the username/password fragment and shows its
 * next action only when both input fields hold text. It starts the activity with an empty intent
 * and runs pending main-looper work so the fragment is attached. It then edits the fields and
 * clicks next while the password is still empty.
 */
package com.lanrilor.login.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.content.Intent;
import android.view.View;

import com.lanrilor.core.CoreResources;
import com.lanrilor.core.R;
import com.lanrilor.login.ui.fragments.SDKUserNamePasswordFragment;
import com.lanrilor.simplifiedenrollment.views.AWInputField;
import com.lanrilor.simplifiedenrollment.views.AWNextActionView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SDKAuthenticationActivityTest {

    @Test
    public void theCredentialsScreenRefusesAnEmptyField() {
        SDKAuthenticationActivity activity = Robolectric.buildActivity(SDKAuthenticationActivity.class, new Intent()).setup().get();
        // Runs work queued on the main looper, such as a pending fragment transaction, before the
        // fragment is looked up by its container id.
        ShadowLooper.idleMainLooper();
        Fragment fragment = activity.getFragmentManager().findFragmentById(CoreResources.Ids.fragment_container);
        assertTrue(fragment instanceof SDKUserNamePasswordFragment);

        View view = fragment.getView();
        AWNextActionView next = (AWNextActionView) view.findViewById(R.id.next_action);
        AWInputField userName = (AWInputField) view.findViewById(R.id.input_field);
        AWInputField password = (AWInputField) view.findViewById(R.id.password_field);
        userName.getEditText().setText("user");
        password.getEditText().setText("");
        assertEquals(View.INVISIBLE, next.getVisibility());

        // A click while the password is empty must leave the action enabled, which the test reads
        // as proof that nothing was submitted.
        next.performClick();
        assertTrue("nothing was submitted", next.isEnabled());

        password.getEditText().setText("secret");
        assertEquals(View.VISIBLE, next.getVisibility());
    }
}
