/*
 * Builds an ACTION_SEND intent that carries a feedback message, an optional file attachment and a
 * subject taken from string resources. The recipient is picked in a fallback order: first the
 * address registered on the FeedbackListner singleton, then an address looked up by the running
 * app's package name, then a fixed default. formatBody builds the message text with one tagged
 * line each for rating, email, customer info and type, followed by the free-form description.
 */
package com.lanrilor.feedback;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lanrilor.core.CoreResources;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class FeedbackEmail {
    /**
     * Tags that formatBody puts in front of each field; every field except the description gets a
     * trailing newline, so each tag starts its own line.
     */
    private final String ratePrefix = "RATE:";
    private final String customerPrefix = "CUST:";
    private final String mailPrefix = "MAIL:";
    private final String typePrefix = "TYPE:";
    private final String feedbackPrefix = "FEEDBACK:";
    private final String newline = "\n";
    /**
     * Last-resort recipient, used when neither the registered address nor the package lookup gives
     * a non-empty value.
     */
    private final String defaultEmail="android-feedback@lists.example";
    public Intent createEmailIntent(Context context,String attachmentPath,String body)
    {

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("vnd.android.cursor.dir/email");
        // getInstance creates the listener with this context if none exists yet;
        // getConfiguredEmailId returns null unless the stored address matches the email pattern.
        String emailId = FeedbackListner.getInstance(context).getConfiguredEmailId();

        // Null and empty both count as missing, so each fallback is tried in turn: registered
        // address, then package mapping, then the default.
        if(emailId == null || emailId.isEmpty())
        {
            emailId = getEmailForPackage(context);
            if(emailId == null || emailId.isEmpty())
            {
               emailId = defaultEmail;
            }

        }
        // EXTRA_EMAIL takes a String array of recipients, so the single address is wrapped in a
        // one-element array.
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailId});

        if (attachmentPath != null && !(attachmentPath.isEmpty()))
        {
            Uri uri = Uri.fromFile(new File(attachmentPath));
            emailIntent.putExtra(Intent.EXTRA_STREAM, uri); // single attachment
        }
        emailIntent.putExtra(Intent.EXTRA_TEXT, body); // message body
        // Subject and chooser title both come from string resources, so they follow the device
        // locale.
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(CoreResources.StringIds.feedback_email_subject)); // message subject
        Intent chooserIntent = Intent.createChooser(emailIntent, context.getResources().getString(CoreResources.StringIds.feedback_email_chooser_title));

        return emailIntent;

    }

    //map of package name to static list of email addresses
    public String getEmailForPackage(Context aContext){
        // The map is rebuilt on every call and looked up by exact package name; any package not
        // listed gives null, which sends createEmailIntent on to the default address.
        String localPackageName = aContext.getPackageName();
        
        Map<String,String> packageNameToEmail = new HashMap<String, String>();
        
        packageNameToEmail.put("com.lanrilor.androidagent", "agent-beta@lists.example");
        packageNameToEmail.put("com.lanrilor.contentlocker", "content-beta@lists.example");
        packageNameToEmail.put("com.lanrilor.browser", "browser-beta@lists.example");       
        packageNameToEmail.put("com.lanrilor.email", "inbox-beta@lists.example");
        packageNameToEmail.put("com.lanrilor.chat", "chat-beta@lists.example");
        packageNameToEmail.put("com.lanrilor.workspace", "container-beta@lists.example");
        packageNameToEmail.put("com.lanrilor.admin.sony", "device-service-beta@lists.example");
        packageNameToEmail.put("com.lanrilor.tunnel", "tunnel-beta@lists.example");
        packageNameToEmail.put("com.lanrilor.androidvideo", "video-beta@lists.example");
        packageNameToEmail.put("com.lanrilor.lockdown.launcher", "launcher-beta@lists.example");
        packageNameToEmail.put("com.lanrilor.display", "display-beta@lists.example");  
        packageNameToEmail.put("", "teacher-tools-beta@lists.example"); //no package name = teacher tools
        
        return packageNameToEmail.get(localPackageName);
        
    }

    public String formatBody(String ratingType, String email, String customerInfo, String blockType, String description)
    {
        ratingType = ratingType + newline;

        email = email +newline;

        customerInfo = customerInfo + newline;

        blockType = blockType + newline;

        String feedback = ratePrefix + ratingType + mailPrefix + email + customerPrefix + customerInfo+typePrefix+ blockType+feedbackPrefix + description;
        return feedback;
    }
}
