/*
 * Builds the base polling thread from a CommandContext and adds behavior specific to the SDK. The
 * constructor takes the channel settings from ServerSettingsManager, the processor and factory
 * from the context, and an SdkCommandMessage carrying the requestor id. The overrides mark the
 * hooks synchronized on the instance. On top of that, a 403 is logged, a 412 resets the stored
 * channel URL, and deferred commands are kept as an encrypted JSON list in secure preferences.
 */
package com.lanrilor.bizlib.command;

import android.content.Context;
import android.text.TextUtils;

import com.lanrilor.net.securechannel.SecureChannelConfig;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.storage.SDKSecurePreferences;
import com.lanrilor.util.Logger;
import com.lanrilor.util.ServerSettingsManager;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

/**
 * A thread that sends a command to the LanriLor server.
 *
 *
 */
public class SdkCommandSendThread extends CommandSendThread {
    /**
     * Creates a new SdkCommandSendThread instance.
     * @param context the context to used to retrieve the SecureChannelConfig.
     * @param commandContext provides the command processor, the command definition factory and the requestor id.
     */
    public SdkCommandSendThread(Context context, CommandContext commandContext) {
        // The channel settings are read once here and kept in the final base field.
        super(context, new ServerSettingsManager().getSecureChannel(context), commandContext.getCommandProcessor(), commandContext.getCommandDefinitionFactory(), new SdkCommandMessage(context, commandContext.getRequestorId()));
    }

    /**
     * These synchronized overrides only add an instance monitor; the base methods still do the
     * work.
     */
    @Override
    protected synchronized List<CommandRecord> checkForCommands() throws SAXException, MalformedURLException {
        return super.checkForCommands();
    }

    @Override
    protected synchronized void onFailure(int status) {

        super.onFailure(status);
        // A 403 only adds log lines.
        if (status == HttpURLConnection.HTTP_FORBIDDEN) {
            Logger.d("handleFailure: 403");
            String message = "Received 403 response from server. Displaying the toast message to check the date/time settings.";
            Logger.i(message);
        } else if (status == 412) {
            ServerSettingsManager serverSettings = new ServerSettingsManager();
            serverSettings.clearSecureChannelUrl();
            SecureChannelConfig settings = serverSettings.getSecureChannel(context);
            boolean valid = settings.isValid();
            if (!valid) {
                Logger.e("Error setting up secure channel");
            }
        }
    }

    @Override
    public synchronized void onStateChanged(CommandType commandType) {
        super.onStateChanged(commandType);
    }

    @Override
    protected synchronized void onCommandReceived(CommandRecord record) {
        if (record == null) {
            Logger.d("SdkCommandSendThread", "command is null");
        } else {
            SDKSecurePreferences securePreferences = SDKContextManager.getSDKContext().getSDKSecurePreferences();
            // A missing key yields an empty string by default, which the TextUtils.isEmpty check
            // turns into a new empty list.
            String jsonCommands = SDKContextManager.getSDKContext().getKeyManager().decodeAndDecryptString(securePreferences.getString("pending_commands_key", ""));
            Logger.d("SdkCommandSendThread", "persistCommand --- jsonCommand "+jsonCommands);
            Gson gson = new Gson();
            List<CommandRecord> pendingCommands = null;
            if (TextUtils.isEmpty(jsonCommands)) {
                pendingCommands = new ArrayList<>(1);
            } else {
                // The type token keeps the element type that Java erasure would lose, so Gson
                // returns CommandRecord objects and not generic maps.
                Type listType = new CommandListTypeToken(this).getType();
                pendingCommands = gson.fromJson(jsonCommands, listType);
            }
            // Duplicates are judged by CommandRecord.equals; a match leaves the stored list
            // unchanged.
            if (!pendingCommands.contains(record)) {

                Logger.d("SdkCommandSendThread", "persistCommand --- adding command " + record.commandType);
                pendingCommands.add(record);
                // The whole list is reserialized, encrypted and written back under the same key.
                securePreferences.edit().putString("pending_commands_key", SDKContextManager.getSDKContext().getKeyManager().encryptAndEncode(gson.toJson(pendingCommands))).commit();
            }
        }
    }

    @Override
    protected synchronized void processCommands(List<CommandRecord> commands) {
        super.processCommands(commands);
    }

    @Override
    public synchronized void onSyncStateChanged(boolean inSync) {
        super.onSyncStateChanged(inSync);
    }

    @Override
    protected synchronized void onCommandsApplied() {
        super.onCommandsApplied();
    }

}
