/*
 * Bridges Java to a native Kerberos library loaded when the class initializes, exposing login and
 * service-ticket calls and the app-private files they rely on. configurePkinit rewrites krb5.conf
 * in the app's files directory so that its PKINIT KDC hostname and realm match this object's
 * fields. getCredentialCachePath names the krb5cc file whose presence the background fetch uses to
 * decide whether to log in. Both file paths depend on context being set before use.
 */
package com.lanrilor.auth.kerberos;

import android.content.Context;

import com.lanrilor.util.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class MITKerberos5Interface
{

    /**
     * The background fetch passes kdcHostname to configurePkinit; realm is written into the
     * default_realm and REALM_NAME lines.
     */
    private String kdcHostname;
    private String realm;

    private Context context;

    /**
     * readLine strips each line ending and \n is appended back, so CRLF input returns with LF
     * endings and always ends in a newline; an empty stream gives "".
     */
    private static String readStream(InputStream inputStream) throws IOException
    {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder stringBuilder = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null)
        {
            stringBuilder.append(line).append("\n");
        }
        reader.close();
        return stringBuilder.toString();
    }

    /**
     * Returns true only when the rewritten file was written; a missing or unreadable krb5.conf
     * returns false before any write.
     */
    boolean configurePkinit(String kdcHost)
    {
        boolean result = false;
        String krb5Path = context.getFilesDir().getAbsolutePath() + "/krb5.conf";

        String configContent = null;
        try
        {
            File file = new File(krb5Path);


            InputStream inputStream;

            inputStream = new FileInputStream(file);
            configContent = readStream(inputStream);
            inputStream.close();
        }
        catch (Exception e)
        {
            Logger.d("Error modifying krb5.conf for Pkinit");
            return result;
        }

        // Splitting on \r?\n accepts both line-ending styles, and split drops the trailing empty
        // string left by the final newline.
        String[] lines = configContent.split("\\r?\\n");
        StringBuilder newConfigContent = new StringBuilder();

        // Replace lines in configFile

        for (int i = 0; i < lines.length; i++)
        {
            // Only lines that contain '=' are rewritten; the key is the text before the first '='
            // with every space removed, so indented keys still match.
            String[] keyPair = lines[i].split("=");

            if (keyPair.length > 1)
            {

                String key = keyPair[0].replace(" ", "");
                if (key.equals("pkinit_kdc_hostname"))
                {

                    // The whole line is replaced, e.g. "  pkinit_kdc_hostname = old" with kdcHost
                    // "kdc.example.com" becomes "pkinit_kdc_hostname = kdc.example.com", without
                    // its indentation.
                    lines[i] = "pkinit_kdc_hostname = " + kdcHost;

                }
                else if (key.equals("default_realm"))
                {
                    lines[i] = key + " = " + this.realm;
                }
                else if (key.equals("REALM_NAME"))
                {
                    // Here the key is swapped for the realm and the text after the first '=' is
                    // kept, e.g. "REALM_NAME = {" with realm EXAMPLE.COM becomes "EXAMPLE.COM =
                    // {"; anything after a second '=' is not kept.
                    lines[i] = this.realm + " =" + keyPair[1];
                }
            }
            newConfigContent.append(lines[i]);
            newConfigContent.append("\n");
        }

        FileOutputStream fop = null;
        try
        {
            // openFileOutput with this name targets the same files-directory krb5.conf that was
            // read and replaces it; MODE_PRIVATE keeps it private to the app.
            fop = context.openFileOutput("krb5.conf", Context.MODE_PRIVATE);
            OutputStreamWriter outputWriter = new OutputStreamWriter(fop);
            outputWriter.write(newConfigContent.toString());
            outputWriter.close();
            result = true;
        }
        catch (IOException e)
        {
            Logger.d("File write failed: " + e.toString());
        }
        return result;

    }

    public final String getKdcHostname()
    {
        return this.kdcHostname;
    }

    /**
     * The background fetch treats a null or empty result from this call as no ticket.
     */
    public native byte[] nativeKrb5GetTGS(String idmEndpointAddress, String sourceName);

    public native boolean nativeKrb5Login(String userName, String password);

    /**
     * The library loads once, at class initialization; if it cannot be linked the whole process
     * exits with status 1.
     */
    static
    {
        try
        {
            System.loadLibrary("kerberosapp");
        }
        catch (UnsatisfiedLinkError e)
        {
            System.err.println("Unable to load libkerberosapp. Check LD_LIBRARY_PATH environment variable.\n" + e);
            System.exit(1);
        }
    }

    /**
     * Lives beside krb5.conf; the background fetch checks whether this file exists to decide if it
     * must log in first.
     */
    public final String getCredentialCachePath(){
        return context.getFilesDir().getAbsolutePath() + "/krb5cc";
    }
}
