/*
 * Maps integer proxy codes to enum values: code 1 gives F5, and every other code, including -1,
 * gives INVALID.
 */
package com.lanrilor.sdk;

/**
 * Proxy types used by the SDK.
 */
public enum ProxyType
{ F5(1), INVALID(-1);
    int value = -1;

    private ProxyType(int value) {
        this.value = value;
    }

    static ProxyType getType(int value) {
        switch (value) {
            case 1:
                return F5;
        }

        return INVALID;
    }

    public int getValue () {
        return value;
    }
}
