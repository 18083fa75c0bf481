package com.lanrilor.email;

/**
 * Posts a sync count to the listener only while the owner is still active.
 */
class SyncCountNotifyTask implements Runnable {
    final MailSyncHost owner;

    final long start;

    final int count;

    SyncCountNotifyTask(MailSyncHost owner, long start, int count) {
        this.owner = owner;
        this.start = start;
        this.count = count;
    }

    @Override
    public void run() {
        if(owner.isActive()) {
            owner.listener.notifySyncCount(start, count);
        }
    }
}
