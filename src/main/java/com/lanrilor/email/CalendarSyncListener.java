package com.lanrilor.email;

import java.util.concurrent.CountDownLatch;

/**
 * Lets the upgrade go on once the sync it waits for is over, and stops listening.
 */
class CalendarSyncListener extends Controller.Result {

    private final AppUpgradeManager upgradeManager;
    private final CountDownLatch latch;
    private final Controller controller;

    CalendarSyncListener(AppUpgradeManager upgradeManager, CountDownLatch latch, Controller controller) {
        this.upgradeManager = upgradeManager;
        this.latch = latch;
        this.controller = controller;
    }

    @Override
    public void syncCompleted(long accountId) {
        controller.removeResultCallback(this);
        latch.countDown();
    }
}
