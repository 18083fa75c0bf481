package com.lanrilor.email.service;

import android.content.Context;
import android.content.Intent;

import com.lanrilor.emailcommon.provider.EmailContent;

final class AttachmentDownloadTask implements Runnable {
    final Context context;
    final long attachmentId;
    final int flags;

    AttachmentDownloadTask(Context context, long attachmentId, int flags){
        this.context = context;
        this.attachmentId = attachmentId;
        this.flags = flags;
    }

    @Override
    public void run(){
        EmailContent.Attachment attachment =
                EmailContent.Attachment.restoreAttachmentWithId(context, attachmentId);
        // If the attachment row no longer exists, nothing is started.
        if (attachment != null) {
            // The flags change only this in-memory copy. The download service receives them inside
            // the intent extra.
            attachment.mFlags =
                flags;
            Intent intent =
                new Intent(context, AttachmentDownloadService.class);
            intent.putExtra("com.lanrilor.email.AttachmentDownloadService.attachment", attachment);
            context.startService(intent);
        }
    }
}
