/*
 * Turns the provider's attachment-download listener callback into a static download request on the
 * download service. The account and attachment ids pass straight through, so the provider never
 * calls the service itself.
 */
package com.lanrilor.email.provider;

import android.content.Context;

import com.lanrilor.email.service.AttachmentDownloadService;

/**
 * Forwards attachment download requests from EmailProvider to AttachmentDownloadService.
 */

class AttachmentDownloadBridge implements EmailProvider.AttachmentDownloadListener {

    final EmailProvider mEmailProvider;
    AttachmentDownloadBridge(EmailProvider emailProvider) {
        mEmailProvider = emailProvider;
    }

     @Override
    public void startAttachmentDownload(Context context, long accountId, int attachmentId) {
        AttachmentDownloadService.requestDownload(context, accountId, attachmentId);
    }
}
