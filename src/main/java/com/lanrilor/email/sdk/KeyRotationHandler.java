/*
 * Login chain step that, when a legacy database key is present, runs the key upgrade on a
 * background queue and continues the chain only if the upgrade succeeds. handle stores the data
 * model and starts RotationTask through startAsyncUpgrade. The task calls performUpgrade, and
 * RotationCallback reads dataModel and callback to either pass control to the next handler or
 * report a rotation failure. Without a legacy key the chain continues at once.
 */
package com.lanrilor.email.sdk;

import android.annotation.SuppressLint;
import android.content.Context;

import com.lanrilor.app.AWApplication;
import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.crypto.MasterKeyManager;
import com.lanrilor.crypto.openssl.OpenSSLLoadException;
import com.lanrilor.email.AppUpgradeManager;
import com.lanrilor.email.Email;
import com.lanrilor.email.crypto.CipherKeyManager;
import com.lanrilor.emailcommon.AppLog;
import com.lanrilor.executor.QueueManager;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.sdk.context.awsdkcontext.SDKContextHelper;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.handlers.SDKBaseHandler;

/**
 * Handler class for rotating key from v2 to v3
 * It creates an instance of master key manager using the legacy key and then upgrades
 * the keys to rotated form
 */
public class KeyRotationHandler extends SDKBaseHandler {

  private final Context context;
  final SDKContextHelper.AWContextCallBack callback;
  private final MasterKeyManager keyManager;
  private final CipherKeyManager keyMigrator;
  private final SDKContext sdkContext;
  SDKDataModel dataModel;

  public KeyRotationHandler(SDKContextHelper.AWContextCallBack callback) {
    context = Email.getAppContext();
    keyManager = createKeyManager(context);
    this.callback = callback;
    keyMigrator = new CipherKeyManager(context);
    sdkContext = SDKContextManager.getSDKContext();
    // OpenSSL must load for rotation, so a load failure makes construction itself throw
    // IllegalStateException.
    try {
      com.lanrilor.crypto.openssl.OpenSslCryptoManager.initialize(context);
    } catch (OpenSSLLoadException e) {
      throw new IllegalStateException("Unable to create open SSL instance that is required for key rotation", e);
    }
  }

  /**
   * Create MasterKeyManager instance for migrating the key
   */
  private MasterKeyManager createKeyManager(final Context context) {
    return new EscrowlessKeyManager(this, context);
  }

  @SuppressLint("CommitPrefEdits")
  final boolean performUpgrade() {
    boolean result = true;
    String legacyKey = getLegacyKey();
    String uid = getDeviceUid();
    if (!Email.isSdkReady()) {
      AppLog.info("AppUpgradeHandler", "SDK is not initialized, trying to initialize master key manager...");
      keyManager.initialize(context, legacyKey, uid, null, false);
    } else {
      AppLog.info("AppUpgradeHandler", "SDK is already initialized");
    }
    // First, rotate derived key
    result = result && keyManager.hasDk();
    if (!result) {
      AppLog.error("AppUpgradeHandler", "Master key manager initialization failed, dk is missing!");
    } else {
      result = result && keyManager.upgradeDkToRotatedSalt(legacyKey, uid);
      if (!result) {
        AppLog.error("AppUpgradeHandler", "Upgrading derived key using the salt failed!");
      } else {
        result = result && keyManager.hasDk();
        if (!result) {
          AppLog.error("AppUpgradeHandler", "Derived key is missing, master key manager init failed!");
        } else {
          AppLog.info("AppUpgradeHandler", "Upgrade DK is successful.");
          sdkContext.init(context, keyManager);
          result = result && Email.isSdkReady();
          if (!result) {
            AppLog.error("AppUpgradeHandler", "SDKContext initialization failed!");
          } else {
            // Written with commit, which is synchronous, before the database key migration, so the
            // flag stays set even if a later step fails.
            SDKContextManager.getSDKContext().getSDKSecurePreferences().edit()
                .putBoolean("upgrade_passcode_validation_required", true).commit();
            // Migrate the old db key
            result = keyMigrator.migrateLegacyDbKey();
            if (!result) {
              AppLog.error("AppUpgradeHandler", "Migration of old db key failed!");
            } else {
              AppLog.info("AppUpgradeHandler", "DB key migrated successfully.");
              migrateDatabaseKey();
              String oldPasscode = ((AWApplication) context).getPassword();
              // If the SDK key manager already accepts the current app password, the passcode is
              // left as it is; otherwise it is re-keyed from the legacy key to that password.
              if (SDKContextManager.getSDKContext().getKeyManager().isPassCodeValid(oldPasscode)) {
                // The passcode is already valid, so no passcode update is needed
                AppLog.info("AppUpgradeHandler", "Sdk is already initialized with v3 oldPasscode, no need for rotation!");
              } else {
                result = result && sdkContext.updatePasscode(context, legacyKey, oldPasscode);
              }
            }
          }
        }
      }
    }
    return result;
  }

  private String getDeviceUid() {
    return LanriLorDevice.getAwDeviceUid(context);
  }

  /**
   * Get the legacy key which was used to encrypt the data in v2
   *
   * @return Legacy key depending on the stored key version.
   */
  private String getLegacyKey() {
    // Picks the key source by stored key version. Version 0 reads a device string keyed by the
    // device uid, 1 and any unknown version use the encoded key, and 2 uses the app password.
    String key;
    int keyType = CipherKeyManager.getKeyManagerVersion(context);
    AppLog.info("AppUpgradeHandler", "Upgrading from key version " + keyType);
    switch (keyType) {
      case 0:
        key = LanriLorDevice.getString(context, getDeviceUid());
        break;
      case 1:
        key = com.lanrilor.keymanagement.KeyUtils.getEncodedKey(context);
        break;
      case 2:
        key = ((AWApplication) Email.getAppContext()).getPassword();
        break;
      default:
        AppLog.info("AppUpgradeHandler", "Initializing master key manager with v2");
        key = com.lanrilor.keymanagement.KeyUtils.getEncodedKey(context);
    }
    return key;
  }

  /**
   * Queues {@link #performUpgrade()} and hands its result to {@link RotationCallback}
   */
  private void startAsyncUpgrade() {
    RotationTask upgradeTask = new RotationTask(this);

    // The result arrives in RotationCallback; handle returns right after queueing, so the chain
    // only advances from that callback.
    QueueManager.getInstance().submitCallable("AppUpgradeHandler", upgradeTask).addCallback(new RotationCallback(this));
  }

  private void migrateDatabaseKey() {
    AppUpgradeManager.runUpgradeIfNeeded(context);
  }

  @Override
  public void handle(SDKDataModel sdkDataModel) {
    // Saved for RotationCallback, which passes it to the next handler after the asynchronous
    // upgrade.
    this.dataModel = sdkDataModel;
    reportProgress(sdkDataModel);
    if (keyMigrator.hasLegacyDbKey()) {
      // An older key version is present, so rotate it before continuing
      AppLog.info("AppUpgradeHandler", "Starting upgrade!");
      startAsyncUpgrade();
    } else {
      AppLog.info("AppUpgradeHandler", "No migration required!");
      handleNextHandler(sdkDataModel);
    }
  }

}
