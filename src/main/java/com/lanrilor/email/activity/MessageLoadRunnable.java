/*
 * When run, loads the message with the stored id through the compose screen's messageLoader.
 */
package com.lanrilor.email.activity;

class MessageLoadRunnable implements Runnable {
	
	final MessageCompose compose;
	final long id;
	
	MessageLoadRunnable(MessageCompose compose, long id) {
		this.compose = compose;
		this.id = id;
	}
	
	@Override
    public void run() {
        compose.messageLoader.load(id);
    }
}
