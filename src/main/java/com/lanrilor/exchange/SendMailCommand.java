/*
 * Sends an outgoing message over Exchange ActiveSync as a plain send, a reply or a forward, chosen
 * by smartMode and isReply(). getCommandCode picks the WBXML command tag used both to build the
 * request body and to check the first tag of the response, and getCommandName picks the matching
 * name. createEntity wraps the message stream in a SendMailEntity that writes the WBXML envelope
 * around the MIME data, and getResultCode later parses the server reply and maps its status to a
 * result code.
 */
package com.lanrilor.exchange;

import android.content.Context;

import com.lanrilor.emailcommon.provider.EmailContent;
import com.lanrilor.emailcommon.provider.model.Account;
import com.lanrilor.exchange.adapter.Parser;
import com.lanrilor.exchange.adapter.WbxmlBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.InputStreamEntity;

public class SendMailCommand extends EasCommand {

    private static final String TAG = SendMailCommand.class.getSimpleName();

    private static final LogWriter log = new LogWriter(TAG);

    // SendMail, SmartReply and SmartForward tags
    private static final int commandCodes[] = {
            1349, 1351, 1350
    };

    public SendMailCommand(ExchangeClient exchangeClient, Context context, Account account,
            long messageId) {
        super(exchangeClient, context, account, messageId);
    }

    /**
     * Index 0 for a plain send; in smart mode index 1 for a reply and 2 otherwise, so a smart
     * forward yields tag 1350.
     */
    private int getCommandCode() {
        int index = 0;
        if (smartMode) {
            index = isReply() ? 1 : 2;
        }
        return commandCodes[index];
    }

    @Override
    int getResultCode() throws IOException {
        int code = 0;
        try {
            // The parser requires the reply to open with this same command tag, so it must match
            // the code used when the request body was written.
            SendMailResponseParser parser =
                    new SendMailResponseParser(response.getInputStream(), getCommandCode());
            parser.parse();
            // error cases:
            // we get an error status code from the server
            int status = parser.getStatus();
            log.write("SendMail error, status: " + status);
            // The bad-message test runs first, so any status it accepts maps to 23 even if a later
            // branch would match it. Status 150 maps to 26 only in smart mode, and unlisted
            // statuses, including 0 when no status tag arrives, leave the result at 0.
            if (CommandStatusException.CommandStatus.isBadMessage(status)) {
                code = 23;
            } else if (status == 110) {
                code = 41;
            } else if (status == 115) {
                code = 48;
            } else if (status == 413) {
                code = 49;
            } else if (status == 500) {
                code = 50;
            } else if (status == 150 && smartMode) {
                code = 26;
            } else if (status == 111) {
                throw new RetryException("The server encountered an unknown error (error 111), "
                        + "the device should retry later .");
            }
        } catch (Parser.EmptyStreamException e) {
            // No response; result stays 0
        }
        return code;
    }

    private static class SendMailResponseParser extends Parser {
        private int status;
        private final int expectedTag;

        public SendMailResponseParser(InputStream in, int expectedTag) {
            super(in);
            this.expectedTag = expectedTag;
        }

        public int getStatus() {
            return status;
        }

        @Override
        public boolean parse() throws IOException {
            // A reply whose first tag is not the expected command tag is rejected with an
            // IOException.
            if (nextTag(0) != expectedTag)
                throw new IOException();
            // Reads until nextTag returns 3; a later 1362 tag overwrites an earlier status, and
            // without one the status stays 0.
            while (nextTag(0) != 3) {
                if (tag == 1362) {
                    status = getValueInt();
                } else {
                    skipTag();
                }
            }
            return true;
        }
    }

    @Override
    HttpEntity createEntity(InputStream inputStream, long length) {
        return new SendMailEntity(context, inputStream, length, getCommandCode(), message);
    }

    private class SendMailEntity extends InputStreamEntity {
        private final InputStream stream;
        private final long length;
        private final Context context;
        private final int commandCode;
        private final EmailContent.Message message;

        public SendMailEntity(final Context context, final InputStream in, final long length,
                final int code, final EmailContent.Message message) {
            super(in, length);
            this.context = context;
            stream = in;
            this.length = length;
            commandCode = code;
            this.message = message;
        }

        /**
         * With entityWriting true the message bytes are copied from the stream; with false only
         * the framing is written, which getContentLength uses to size the body.
         */
        public void writeContent(final OutputStream out, final boolean entityWriting)
                throws IOException {
            // This would really never happen, but we'll check anyway
            if (out == null) {
                throw new IllegalArgumentException("Output stream may not be null");
            }

            WbxmlBuilder s = new WbxmlBuilder(out);
            s.start(commandCode);
            // ClientID sent by the device.
            s.data(1361, "SendMail-" + System.nanoTime());
            s.tag(1352);

            // set the UUID tag
            final String messageUuid = message.mUuid;
            if (messageUuid != null) {
                s.data(1556, messageUuid);
            }
            // Smart commands name their source item
            if (commandCode != 1349 && params != null) {
                // Only reply and forward codes name a source item, and only when params is set; a
                // long ID is written alone when present, otherwise the item and folder IDs.
                s.start(1355);
                final String longId = params.longId;
                if (longId != null) {
                    s.data(1358, longId);
                } else {
                    s.data(1357, params.itemId);
                    s.data(1356, params.folderId);
                }
                s.end();// source
            }

            // Write the message in MIME format
            s.start(1360);
            if (entityWriting) {
                // This copies the message from the stream
                s.opaque(stream, (int) length);
            } else {
                // This estimates preamble + rest
                s.opaqueWithoutData((int) length);
            }
            // End the long tag
            s.end();
            // ...End the command section
            s.end();
            s.done();
        }

        @Override
        public long getContentLength() {
            // The framing is written into a memory buffer and the message length added, e.g. 140
            // framing bytes and a 5000-byte message give 5140; a write failure returns -1, which
            // HttpEntity treats as unknown length.
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                writeContent(out, false);
                return out.size() + this.length;
            } catch (IOException e) {
                return -1;
            } finally {
                try {
                    out.close();
                } catch (IOException e) {
                    // Do Nothing
                }
            }
        }

        @Override
        public void writeTo(final OutputStream out) throws IOException {
            // Writes the full body and consumes the input stream, so the entity can be sent only
            // once.
            writeContent(out, true);
        }
    }

    @Override
    String getCommandName() {
        // Chooses the name by the same rule as getCommandCode and logs it on every call.
        String commandName = "SendMail";
        if (smartMode) {
            if (isReply()) {
                commandName = "SmartReply";
            } else {
                commandName = "SmartForward";
            }
        }
        log.write("Send cmd: " + commandName);
        return commandName;
    }
}
