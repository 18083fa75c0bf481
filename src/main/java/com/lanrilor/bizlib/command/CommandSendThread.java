/*
 * Polls the command server in a loop, then runs the commands it collected, all under one static
 * lock so that only one poll-and-process pass runs at a time. Each request reports the previous
 * command's id and status. A non-empty XML reply is parsed into a type and id and turned into a
 * record by the factory. Install and update commands run at once through the processor; other
 * types go to onCommandReceived and are run later by processCommands in priority order. The
 * protected hooks are empty or only log, so subclasses can react to failures, state changes and
 * completion.
 */
package com.lanrilor.bizlib.command;

import android.content.Context;

import com.lanrilor.bizlib.command.processor.CommandProcessor;
import com.lanrilor.net.securechannel.SecureChannelConfig;
import com.lanrilor.net.securechannel.SecureMessage;
import com.lanrilor.sdk.configuration.AppSettingsProvider;
import com.lanrilor.util.Logger;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.xml.sax.SAXException;

/**
 * This thread communicates with the LanriLor server and asks it for a list of commands.
 *
 */
public class CommandSendThread implements Runnable {

    /**
     * Handles the immediate install and update commands, the break MDM command, and the deferred
     * commands run in processCommands.
     */
    private final CommandProcessor processor;
    private final CommandDefinitionFactory factory;
    protected final Context context;
	protected final SecureChannelConfig secureChannel;
	/**
	 * Reused for every poll, so each loop iteration overwrites its status and command id and
	 * clears its response before sending.
	 */
	protected final CommandMessage message;
	
	/**
	 * Static, so it is shared by every instance of this class and its subclasses, not just one
	 * thread object.
	 */
	protected static final Lock sendLock = new ReentrantLock();

	public CommandSendThread(Context context, SecureChannelConfig secureChannel, CommandProcessor processor, CommandDefinitionFactory commandDefinitionFactory, CommandMessage message)
	{
		this.context = context;
		this.secureChannel = secureChannel;
        this.processor = processor;
        this.factory = commandDefinitionFactory;
        this.message = message;
	}

	/**
	 * Called by sendMessage for any status other than 200, including a 401 that has already
	 * triggered breakMdm.
	 */
	protected void onFailure(int status)
	{
		Logger.w("Command server returned failure. Check server logs. Response code: " + status);
	}

    public void onStateChanged(CommandType commandType) {
        Logger.d("CommandSendThread : OG ChangeState " + commandType);
    }

    /**
     * Receives true for each non-empty reply and false once the loop ends; an exception from
     * parsing skips the false call.
     */
    public void onSyncStateChanged(boolean inSync)
    {
        Logger.d("CommandSendThread : sync in progress State " + inSync);
    }
	
	protected void onSyncFinished() {
		
	}
	
	protected void onCommandProcessed(CommandRecord initialRecord) {
		
	}

	protected void onCommandReceived(CommandRecord record) {

	}

	protected void onCommandsApplied() {
		
	}
	
	/**
	 * Sends BREAK_MDM with an empty response; a processor whose chain includes ClearAppDataHandler
	 * clears app data in response.
	 */
	protected void breakMdm() {
		Logger.d("Received 401: performing Break MDM!!");
        processor.process(CommandType.BREAK_MDM, "");
	}

    /**
     * Sorts in ascending natural order of priority, so records with lower priority values are
     * processed first.
     */
    private class CommandComparator implements Comparator<CommandRecord> {

        public int compareCommands(CommandRecord o1, CommandRecord o2) {
            return o1.getPriority().compareTo(o2.getPriority());
        }

        @Override
        public int compare(CommandRecord o1, CommandRecord o2) {
            return this.compareCommands(o1, o2);
        }
    }

	@Override
	public void run()
	{
		try
		{
			// The lock is held across both the polling and the processing phases; any exception
			// from either is logged and swallowed, and finally releases the lock.
			sendLock.lock();
            List<CommandRecord> recordsToProcess = checkForCommands();
            processCommands(recordsToProcess);
		}catch(Exception e) {
            Logger.e("An error occurred while checking for commands.", e);
       	}finally
		{
			sendLock.unlock();
		}
	}

    protected List<CommandRecord> checkForCommands() throws SAXException, MalformedURLException {

        Logger.i("Checking for commands");
        // The first request reports an empty id with IDLE status, which tells the server that no
        // command has been handled yet.
        String lastCommandId = "";
        CommandStatusType lastStatus = CommandStatusType.IDLE;

        List<CommandRecord> recordsToProcess = new ArrayList<CommandRecord>();


        boolean shouldContinue = true;

        while (shouldContinue) {
            message.setStatus(lastStatus);
            message.setCommandId(lastCommandId);

            // Reset the message.
            message.clearResponse();

            // A failed send ends polling, but the records gathered so far are still returned and
            // processed.
            if (!sendMessage(message)) {
                break;
            }

            String response = message.getResponse();

            if (response == null) {
                Logger.e("checkForCommands: null response; exit");
                break;
            }

            if (response.length() > 0) {
                onSyncStateChanged(true);
                CommandXmlParser parser = new CommandXmlParser(response);
                parser.parse();
                // The record keeps the full XML reply as its response, so handlers can parse their
                // own fields from it.
                CommandRecord record = factory.createCommand(parser.type, response);

                Logger.i("checkForCommands: Command received from console = " + record.commandType);

                String currentCommandId = parser.id;

                // If the server resends the same id, the record is not added again. For example,
                // replies with ids A, A, B add A once and then B. A new id sets SUCCESS for the
                // next report even when the command is deferred.
                if (!lastCommandId.contentEquals(currentCommandId)) {
                    lastStatus = CommandStatusType.SUCCESS;
                    recordsToProcess.add(record);
                }
                lastCommandId = currentCommandId;

                onStateChanged(record.commandType);

                // A result of 0 stops polling, 1 marks success, and -1 hands the record to
                // onCommandReceived. Install and update records are added to the list but skipped
                // later in processCommands, because they have already run here.
                int result = executeCommand(record.commandType, record.response);
                if (result == 0) {
                    break;
                } else if (result == 1) {
                    lastStatus = CommandStatusType.SUCCESS;
                } else {
                    //result = -1, command is handled later
                    onCommandReceived(record);
                }

            }
            // An empty reply means the server has no more commands, so it is the normal exit from
            // the loop.
            shouldContinue = response.length() > 0;
        }
        onSyncStateChanged(false);

        return recordsToProcess;
    }

    /**
     * Only install and update commands run here: a FAILURE status gives 0 and any other status
     * gives 1. Every other type returns -1 without being run.
     */
    private int executeCommand(CommandType commandType, String response) {

        //return 0 = fail, 1 = success, -1 = DEFERRED

        int result;
        if (isInstallOrUpdate(commandType)) {
            if (processor.process(commandType, response) == CommandStatusType.FAILURE) {
                Logger.e("CommandSendThread : Failed to execute command of type " + commandType);
                result = 0;
            } else {
                result = 1;
            }
        } else {
            result = -1;
        }
        return result;
    }

    private boolean isInstallOrUpdate(CommandType commandType) {
        return commandType == CommandType.UPDATE_APPLICATION || commandType == CommandType.INSTALL_APPLICATION;
    }


    /**
	 * Sends a message to the LanriLor secure enrollment server.  It will indicate failures only, successes are silent.
	 * 
	 * @param commandMessage Message to be sent.
	 * @return True if the command was successfully sent to the server.
     */

	protected boolean sendMessage(CommandMessage commandMessage) throws MalformedURLException
	{
		SecureMessage httpMessage = new SecureMessage(secureChannel, commandMessage);
		// The reply lands in the command message, where checkForCommands reads it back through
		// getResponse.
		httpMessage.send();

		int status = httpMessage.getResponseStatusCode();

		boolean success = (status == HttpURLConnection.HTTP_OK);

		// A 401 breaks MDM only when shouldClearAppData agrees; onFailure then still runs, because
		// 401 is not a success.
		if(status == HttpURLConnection.HTTP_UNAUTHORIZED && shouldClearAppData(commandMessage)) {
			breakMdm();
		}

		if(success == false)
		{
			onFailure(status);
		}

		return success;
	}

	protected boolean shouldClearAppData(CommandMessage message) {
		Logger.i("SDK CLEAR APP:", "checking command endpoint 401 response with status end point");
		// Passes the channel URL and the message's scheme, host and port to AppSettingsProvider,
		// which decides the outcome.
		return AppSettingsProvider.shouldClearAppSettings(secureChannel.getUrl(), message.getServerAddress().getSchemeHostAndCustomPort());
	}


    /**
     * Uses the current thread to process a list of commands after sorting the commands based on their priority.
     * An empty list of commands is also handled gracefully.
     *
     * @param commands
     */
    protected void processCommands(List<CommandRecord> commands) {
        // With no commands, only onSyncFinished is called; onCommandsApplied is not.
        if (commands == null || commands.size() == 0) {
            //handle no commands
            onSyncFinished();
            return;
        }
        // Sorts the caller's list in place.
        Collections.sort(commands, new CommandComparator());
        for (CommandRecord command : commands) {
            if (isInstallOrUpdate(command.commandType)) continue;
            onCommandProcessed(command);
            // The returned status is ignored, so a failing deferred command does not stop the
            // rest.
            processor.process(command.commandType, command.response);
        }
        // onSyncFinished always runs before onCommandsApplied.
        onSyncFinished();
		onCommandsApplied();
    }

}
