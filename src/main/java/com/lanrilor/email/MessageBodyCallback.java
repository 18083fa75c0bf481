/*
 * Pairs the controller with one provider message record for use as a fetch callback; it only
 * stores the two references given.
 */
package com.lanrilor.email;

import com.lanrilor.emailcommon.mail.Folder;
import com.lanrilor.emailcommon.provider.EmailContent;

class MessageBodyCallback implements Folder.FetchCallback
{
	final MessagingController controller;
	final EmailContent.ProviderIdMapper message;
    
    MessageBodyCallback(MessagingController controller, EmailContent.ProviderIdMapper message)
    {
        this.controller = controller;
        this.message = message;
    }

}
