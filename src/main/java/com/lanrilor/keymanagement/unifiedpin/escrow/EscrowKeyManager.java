/*
 * Declares how an escrow key is handled: holding a key to send, posting or fetching it using
 * PinInfo details, and tracking whether it has been escrowed.
 */
package com.lanrilor.keymanagement.unifiedpin.escrow;

import android.content.Context;

import com.lanrilor.keymanagement.unifiedpin.api.PinInfo;

/**
 * Interface for the management of escrow keys
 */
public interface EscrowKeyManager
{
    DefaultEscrowKeyKeyManager.Result sendEscrowKey(Context context, PinInfo pinInfo);

    void setEscrowKey(String escrowKey);

    boolean isEscrowed();

    String fetchEscrowKey(Context context, PinInfo pinInfo);

    void clearEscrowed();
}
