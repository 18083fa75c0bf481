/*
 * Listens for a GAL search result, releases the waiting latch and has the service broadcast both
 * result lists under the stored key.
 */
package com.lanrilor.email;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

class ServiceResultCallback implements Controller.GalSearchListener {
    final EasLibIntentService service;

    final CountDownLatch latch;

    final String key;

    ServiceResultCallback(EasLibIntentService service, CountDownLatch latch, String key) {
        this.service = service;
        this.latch = latch;
        this.key = key;
    }

    @Override
    public void onGalSearchResults(ArrayList<String> results, ArrayList<String> otherResults) {
        // The latch is released before the broadcast, so a waiting thread can resume before the
        // results have been broadcast.
        this.latch.countDown();
        this.service.broadcastGalSearchResults(this.key, results, otherResults);
    }
}
