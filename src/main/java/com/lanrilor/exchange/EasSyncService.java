/*
 * setupServiceForAccount takes the account's receiving host auth. Each Connection.post call reads
 * the address, login and password from it, opens a new HttpURLConnection, writes the body and
 * wraps the connection in an ExchangeResponse. The response holds the connection, so the caller
 * closes it through that response.
 */
package com.lanrilor.exchange;

import android.content.Context;
import android.provider.Settings;
import android.util.Base64;

import com.lanrilor.emailcommon.provider.HostAuth;
import com.lanrilor.emailcommon.provider.model.Account;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Talks to the Exchange ActiveSync server of an account: each command is an HTTPS POST of a WBXML
 * body to the server's ActiveSync address, signed in with the account's login and password.
 */
public class EasSyncService {

    private final Context context;

    private final HostAuth hostAuth;

    private EasSyncService(Context context, HostAuth hostAuth) {
        // The application context is kept, so a long-lived service does not hold on to an activity
        // passed in as the context.
        this.context = context.getApplicationContext();
        this.hostAuth = hostAuth;
    }

    public static EasSyncService setupServiceForAccount(Context context, Account account) {
        return new EasSyncService(context, account.getOrCreateHostAuthRecv(context));
    }

    public Connection getConnection() {
        return new Connection();
    }

    /**
     * The HTTPS connection to the account's server.
     */
    public class Connection {

        public ExchangeResponse post(String command, byte[] body) throws IOException {
            String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // The login is URL-encoded for the query string: a login of a@b becomes User=a%40b.
            URL url = new URL("https://" + hostAuth.mAddress + "/Microsoft-Server-ActiveSync?Cmd=" + command
                    + "&User=" + URLEncoder.encode(hostAuth.mLogin, "UTF-8") + "&DeviceId=" + deviceId + "&DeviceType=Android");
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            String credentials = hostAuth.mLogin + ":" + hostAuth.mPassword;
            // The credentials are login:password in UTF-8, Base64-encoded without line breaks,
            // because a wrapped value would split the header.
            connection.setRequestProperty("Authorization",
                    "Basic " + Base64.encodeToString(credentials.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
            connection.setRequestProperty("Content-Type", "application/vnd.ms-sync.wbxml");
            connection.setRequestProperty("MS-ASProtocolVersion", "14.1");
            // Writing the body sends the request, and the ExchangeResponse constructor then waits
            // for the response code. So post blocks, and Android does not allow it on the main
            // thread.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            return new ExchangeResponse(connection);
        }
    }
}
