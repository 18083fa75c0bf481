/*
 * Runnable that finishes one start request of the mail service: it refreshes account state,
 * reschedules through the given AlarmManager, then stops the service for the stored startId.
 */
package com.lanrilor.email.service;

import android.app.AlarmManager;

class ServiceStopTask implements Runnable {
	final int startId;
	final AlarmManager alarmManager;

	final MailService service;

	ServiceStopTask(MailService service, AlarmManager alarmManager,
			int startId) {
		this.service = service;
		this.alarmManager = alarmManager;
        this.startId = startId;
	}

	@Override
	public void run() {
		service.refreshAccountState();
		service.reschedule(alarmManager);
		// Runs last, after the reschedule; stopSelf only stops the service if startId is still its
		// most recent start id.
		service.stopSelf(startId);
	}
}
