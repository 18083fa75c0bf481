package com.lanrilor.email.login;

/**
 * This class is used to set the locked/unlocked state of the
 * application.
 */
public class LockStateHolder {

  /**
   * Writes are guarded by the shared lock instance.
   */
  private static boolean locked;

  private static SettingsLoadTask lock = new SettingsLoadTask();

  /**
   * Sets the locked/unlocked state of the application.
   *
   * @param isLocked <code>true</code> if the application should be locked; otherwise, <code>false</code>.
   */
  public static void setLocked(boolean isLocked) {
    synchronized (lock) {
      locked = isLocked;
    }
  }

}
