/*
 * Carries text from the JavaScript bridge so that CopyPasteDelegate.copy runs through the
 * delegate's main-thread handler.
 */
package com.lanrilor.clipboard;

class CopyTextRunnable implements Runnable {
    final CopyPasteDelegate delegate;
    final String text;

    CopyTextRunnable(CopyPasteDelegate delegate, String text) {
        this.delegate = delegate;
        this.text = text;
    }

    @Override
    public void run() {
        delegate.copy(text);
    }
}
