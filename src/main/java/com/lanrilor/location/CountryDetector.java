package com.lanrilor.location;

import android.os.Handler;

public class CountryDetector {

  /**
   * Receives country changes and posts them to the handler.
   */
  static final class ListenerTransport extends ICountryListener.Stub {
    /**
     * Incoming country changes are re-posted to this handler rather than handled on the calling
     * thread.
     */
    private Handler handler;
    
    @Override
    public final void onCountryChanged(Country country) {
      handler.post(new Runnable() {
        public void run() {

        }
      });
    }
  }

}
