/*
 * Answers a pending WebView client certificate request once the clientCertificateFetch task
 * finishes. On success it loads the first private key entry from the key store into
 * AWWebViewClient's shared static key and chain. It then dismisses the outer client's progress
 * dialog and proceeds with the cached pair, or ignores the request when either part is missing.
 */
package com.lanrilor.gateway.clients;

import android.annotation.SuppressLint;
import android.webkit.ClientCertRequest;
import android.webkit.ClientCertRequestHandler;

import com.lanrilor.core.task.OnTaskCompleteListener;
import com.lanrilor.core.task.TaskResult;
import com.lanrilor.sdk.certificate.CertificateFetchUtility;
import com.lanrilor.util.Logger;

import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

class ClientCertTaskListener implements OnTaskCompleteListener
{

    /**
     * Stored as Object and cast to ClientCertRequest only when answering.
     */
    Object callbackRequest;
    /**
     * Dereferenced without a null check for its dialog, so it must be set before the task
     * completes.
     */
    AWWebViewClient outerClient;

    /**
     * Handles the result of the client certificate fetch task and answers
     * the pending client certificate request.
     *
     * @param taskIdentifier Identifier of the completed task.
     * @param taskResult     Object of {@link com.lanrilor.core.task.TaskResult TaskResult}, which is result
     *                       of the executed task.
     */
    @Override
    @SuppressLint("NewApi")
    public void onTaskComplete(String taskIdentifier, TaskResult taskResult)
    {
        // Other task identifiers are ignored, and the request stays unanswered.
        if (taskIdentifier.equals("clientCertificateFetch"))
        {
            if (taskResult.isSuccess())
            {
                Logger.debug("CertAuth: AWCertLoaderTask completed successfully.");
                try
                {
                    // Uses the overload that takes no context, unlike AWWebViewClient.
                    KeyStore awKeyStore = CertificateFetchUtility.getKey();
                    if (awKeyStore != null)
                    {
                        Enumeration<String> e = awKeyStore.aliases();
                        while (e.hasMoreElements())
                        {
                            String alias = e.nextElement();
                            if (awKeyStore.isKeyEntry(alias))
                            {
                                KeyStore.PrivateKeyEntry pkEntry = (KeyStore.PrivateKeyEntry) awKeyStore.getEntry(alias, null);
                                AWWebViewClient.clientPrivateKey = pkEntry.getPrivateKey();
                                AWWebViewClient.clientCertificateChain = (X509Certificate[]) pkEntry.getCertificateChain();
                                break;
                            }
                        }
                    }
                } catch (Exception ex)
                {
                    Logger.warn("Exception on processRequest of AWWebViewClient", ex.toString());
                }
            }

            // Dismissed whether or not the fetch succeeded.
            if (outerClient.progressDialog != null)
                outerClient.progressDialog.dismiss();

            // After a failed task, a key and chain cached earlier are still used if both are
            // present.
            if (AWWebViewClient.clientPrivateKey != null && AWWebViewClient.clientCertificateChain != null)
            {
                Logger.debug("CertAuth: proceeding with Cet" + AWWebViewClient.clientCertificateChain[0].getSubjectDN());
                if (!(callbackRequest instanceof ClientCertRequestHandler))
                    ((ClientCertRequest) callbackRequest).proceed(AWWebViewClient.clientPrivateKey, AWWebViewClient.clientCertificateChain);
            } else
            {
                Logger.debug("CertAuth: proceeding with ignore");
                if (!(callbackRequest instanceof ClientCertRequestHandler))
                {
                    ((ClientCertRequest) callbackRequest).ignore();
                }
            }
        }
    }
}
