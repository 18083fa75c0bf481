/*
 * Carries one longIntCallback's two values from the wrapper to its wrapped result.
 */
package com.lanrilor.email;

class ForwardLongInt implements Runnable {
    final long first;
    final int second;
    final ControllerResultUiThreadWrapper wrapper;
    ForwardLongInt(final ControllerResultUiThreadWrapper wrapper, final long first, final int second) {
        this.wrapper = wrapper;
        this.first = first;
        this.second = second;
    }

    @Override public void run() {
        // Skipped when the wrapper became inactive before this ran.
        if (wrapper.isActive()) {
            wrapper.result.longIntCallback(this.first, this.second);
        }
    }
}
