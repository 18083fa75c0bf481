/*
 * Checks the two-step set-passcode screen. A passcode is entered, the next action switches to a
 * confirmation field, and only a matching confirmation lets the pair reach the host's
 * matchPasscodes. Host is a bare activity with one FrameLayout container; it answers the
 * fragment's presenter and listener calls with fixed results and records what matchPasscodes
 * receives in matched. setUp attaches a fresh fragment to that container before each test.
 */
package com.lanrilor.login.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ViewSwitcher;

import com.lanrilor.core.CoreResources;
import com.lanrilor.login.ui.presenter.PasscodePresenter;
import com.lanrilor.simplifiedenrollment.views.AWInputField;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SDKSetPasscodeFragmentTest {

    /** Hosts the fragment as the passcode screen does: rules of 4 digits or more, 10 = valid. */
    public static class Host extends Activity implements PasscodePresenter, LoginFragmentListener {
        /**
         * Stays null until matchPasscodes runs, then holds "passcode/confirm", for example
         * "1234/1234"; the tests read it to tell whether a match was requested.
         */
        String matched;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            // The fragment is added under this id, so the container must carry it before setUp
            // commits the transaction.
            container.setId(CoreResources.Ids.fragment_container);
            setContentView(container);
        }

        /**
         * Delegates to validatePasscode so both checks agree: "12" gives 2 and "1234" gives 10.
         */
        public int checkPasscodeFormat(String passcode) { return validatePasscode(passcode); }
        public int matchPasscodes(String passcode, String confirm) {
            matched = passcode + "/" + confirm;
            // Any difference, even "1234" against "1235", returns 1 instead of 10.
            return passcode.equals(confirm) ? 10 : 1;
        }
        public void setInputField(AWInputField inputField) { }
        public int validatePasscode(String passcode) { return passcode.length() >= 4 ? 10 : 2; }
        public String getErrorMessage(int code) { return "error " + code; }
        public int getPasscodeType() { return 1; }
        public int getInputMode() { return 1; }
        public void submitPasscode() { }
        public void onStart() { super.onStart(); }
        public void handleErrorCode(int errorCode) { }
        public boolean isContextActive() { return true; }
    }

    private Host host;
    private SDKSetPasscodeFragment fragment;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Host.class).setup().get();
        fragment = SDKSetPasscodeFragment.newInstance(false, false);
        // commitNow attaches the fragment synchronously, so its views exist by the time the tests
        // read passcodeField and nextActionView.
        host.getFragmentManager().beginTransaction().add(CoreResources.Ids.fragment_container, fragment).commitNow();
        ShadowLooper.idleMainLooper();
    }

    private ViewSwitcher switcher() {
        return (ViewSwitcher) fragment.getView().findViewById(CoreResources.Ids.passcodeSwitcher);
    }

    @Test
    public void passcodeIsSetThenConfirmedBeforeItIsSubmitted() {
        fragment.passcodeField.getEditText().setText("12");
        assertEquals(View.INVISIBLE, fragment.nextActionView.getVisibility());

        fragment.passcodeField.getEditText().setText("1234");
        assertEquals(View.VISIBLE, fragment.nextActionView.getVisibility());
        fragment.nextActionView.performClick();
        // The first click moves the switcher to the confirmation field and hides next again until
        // a confirmation is typed.
        assertSame(fragment.confirmField, switcher().getCurrentView());
        assertEquals(View.INVISIBLE, fragment.nextActionView.getVisibility());
        // Still null here, so the first click did not ask the host to match passcodes.
        assertNull(host.matched);

        fragment.confirmField.getEditText().setText("1234");
        assertEquals(View.VISIBLE, fragment.nextActionView.getVisibility());
        fragment.nextActionView.performClick();
        assertEquals("1234/1234", host.matched);
    }

    @Test
    public void aConfirmationThatDiffersKeepsTheNextActionHidden() {
        fragment.passcodeField.getEditText().setText("1234");
        fragment.nextActionView.performClick();

        fragment.confirmField.getEditText().setText("1235");
        assertEquals(View.INVISIBLE, fragment.nextActionView.getVisibility());
        // Still null, so matchPasscodes was never reached for the mismatched pair, because every
        // call to it sets matched.
        assertNull(host.matched);
    }
}
