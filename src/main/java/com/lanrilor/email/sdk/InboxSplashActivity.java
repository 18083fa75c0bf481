package com.lanrilor.email.sdk;

import android.util.Log;

import com.lanrilor.email.Email;
import com.lanrilor.emailcommon.locked.LockStateListener;
import com.lanrilor.emailcommon.locked.LockStateManager;
import com.lanrilor.keymanagement.unifiedpin.UnifiedPinInitHandler;
import com.lanrilor.login.ui.activity.SDKSplashActivity;
import com.lanrilor.sdk.context.awsdkcontext.SDKContextHelper;
import com.lanrilor.sdk.context.awsdkcontext.chain.SDKLoginSplashChain;
import com.lanrilor.sdk.context.awsdkcontext.handlers.SDKBaseHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Splash screen that waits for the app lock to be released before it launches the main screen.
 */
public class InboxSplashActivity extends SDKSplashActivity implements LockStateListener {

  @Override
  protected void launchMainScreen() {
    // While the app lock is held, launching waits on the lock state; the listener is added before
    // unlocking so the onUnlocked callback is not missed.
    if (Email.getLockedState().isLocked()) {
      LockStateManager.addListener(InboxSplashActivity.this);
      if (Email.isSdkReady()) {
        // once it is unlocked, onUnlocked() will be called and it will call super.launchMainScreen()
        Email.getLockedState().setLocked(false);
      } else {
        // No listener callback will continue the launch here, so the splash stays put until
        // destroyed.
        Log.e("InboxSplashActivity", "InboxSplashActivity finished with SDK is not initialized!");
      }
    } else {
      // Not locked, so the normal splash flow runs right away.
      super.launchMainScreen();
    }
  }

  @Override
  protected void addAppExtraSteps(SDKLoginSplashChain handler, SDKContextHelper.AWContextCallBack awContextCallback) {
    // Key rotation goes first so the chain never initializes with a key that has not been
    // migrated.
    List<SDKBaseHandler> handlers = new ArrayList<>(1);
    handlers.add(new KeyRotationHandler(awContextCallback));// Migrate the key of v2 to v3 and do init
    // The stock init handler is dropped and replaced by SingleInitHandler, so init runs only once.
    handler.removeHandler(UnifiedPinInitHandler.class);
    // Repeated onValidateInit callbacks are ignored so that init is processed once per handle() call
    handlers.add(new SingleInitHandler(this, awContextCallback,
        (SDKContextHelper.InitSettings) getApplicationContext()));// do normal init after if required
    // Both handlers go in at position 1 of the chain, in list order.
    handler.addHandlerChainAt(handlers, 1);
  }

  @Override
  public void onUnlockStarted() {
    Log.d("InboxSplashActivity", "onAppLocked");
  }

  @Override
  public void onLockStarted() {
    Log.d("InboxSplashActivity", "onAppUnlocked");
  }

  @Override
  public void onLocked() {
    Log.d("InboxSplashActivity", "onPostAppLocked");
  }

  @Override
  public void onUnlocked() {
    // Listener is removed before continuing so a later unlock cannot start the flow twice.
    Log.d("InboxSplashActivity", "onPostAppUnlocked");
    LockStateManager.removeListener(InboxSplashActivity.this);
    super.launchMainScreen();
  }

  @Override
  protected void onDestroy() {
    // Drops the listener in case the activity dies while still waiting for unlock.
    LockStateManager.removeListener(InboxSplashActivity.this);
    super.onDestroy();
  }

  @Override
  protected void onResume() {
    super.onResume();
    Email.setSplashStarted(true);
  }
}
