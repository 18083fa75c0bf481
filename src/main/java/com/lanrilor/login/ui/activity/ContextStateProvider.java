package com.lanrilor.login.ui.activity;

/**
 * Provider of indicating if current SDK context is active
 */
public interface ContextStateProvider {
    /**
     * True when the SDK context is not idle.
     */
    boolean isContextActive();
}
