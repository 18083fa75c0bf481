/*
 * Captures the generic type List of CommandRecord so Gson can deserialize persisted
 * pending-command lists.
 */
package com.lanrilor.bizlib.command;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class CommandListTypeToken extends TypeToken<List<CommandRecord>> {
    final SdkCommandSendThread owner;

    CommandListTypeToken(SdkCommandSendThread owner) {
        this.owner = owner;
    }
}
