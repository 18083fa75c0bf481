package com.lanrilor.email.activity;

import android.util.Log;

import com.lanrilor.email.Controller;
import com.lanrilor.email.smime.storage.CertStorage;

import java.io.IOException;
import java.security.cert.CertificateException;
import java.util.Set;

/**
 * This class responds to callbacks from the fetching of EAS encryption certificates
 */
class FetchCertsHandler extends Controller.Result {

    /**
     * The controller used to send certificate requests.
     */
    private final Controller controller;

    /**
     * Used for logging.
     */
    private static final String logTag = FetchCertsHandler.class.getSimpleName();

    /**
     * The current transaction.
     */
    private FetchCertsTransaction transaction = null;

    /**
     * The listener used to report when a certificate has been fetched.
     */
    private EncryptionCertFinderListener listener = null;

    /**
     * Construct a handler.
     * @param controller The shared controller.
     */
    FetchCertsHandler(final Controller controller) {
        this.controller = controller;
    }

    /**
     * Store an EAS encryption certificate. The calling thread will be blocked until the
     * certificate is stored.
     * @param email The email address of the certificate to store.
     * @param passBackData The Base-64 encoded encryption certificate.
     * @return {@code true} if the certificate was stored.
     */
    private static boolean storeCertificate(final String email, final String passBackData) {
        // A null payload is not stored and reports false, so the caller counts it as a failure.
        boolean success = false;
        if (passBackData != null) {
            try {
                CertStorage.getInstance().storeBase64Certificates(email, passBackData);
                success = true;
            } catch (CertificateException e) {
                Log.e(logTag, "storing encryption cert", e);
            } catch (IOException e) {
                Log.e(logTag, "storing encryption cert", e);
            }
        }
        return success;
    }

    /**
     * Send a request to the server for the EAS encryption certificate for each of the passed in
     * email addresses.
     * @param emailAddresses the email addresses for which encryption certificates are needed.
     * @return A transaction object on which can be awaited for completion of the request.
     */
    public final synchronized FetchCertsTransaction startFetch(
            final Set<String> emailAddresses) {
        FetchCertsTransaction newTransaction;
        if (emailAddresses == null || emailAddresses.size() <= 0) {
            newTransaction = new FetchCertsTransaction(
                    FetchCertsCompletionStatus.NOT_STARTED_NO_ADDRESSES, this);
        } else {
            /*
             * Only one transaction may run at a time; if one is already in progress,
             * no new fetch is started.
             */
            boolean booleanResult = false;
            // Built with the full count before the busy check so its timeout is sized for these
            // addresses; it is thrown away if another transaction is already running.
            newTransaction = new FetchCertsTransaction(emailAddresses.size(), this);
            // newTransaction is never null here, so only an existing transaction refuses the
            // fetch.
            if (this.transaction == null && newTransaction != null) {
                this.transaction = newTransaction;
                booleanResult = true;
            } else {
                booleanResult = false;
            }

            if (booleanResult == false) {
                newTransaction = new FetchCertsTransaction(
                        FetchCertsCompletionStatus.NOT_STARTED_ALREADY_IN_PROGRESS, this);
            } else {
                // Requests go out only after this.transaction is set, so callbacks for these
                // addresses are counted against it. They are sent while this monitor is held.
                for (final String emailAddress : emailAddresses) {
                    fetchCertificate(emailAddress);
                }
            }
        }
        return newTransaction;
    }

    /**
     * Set the listener.
     * @param certFetchedlistener The listener to associate with this finder.
     */
    public final synchronized void setListener(
            final EncryptionCertFinderListener certFetchedlistener) {
        listener = certFetchedlistener;
    }

    /**
     * Send a request to the server for the EAS encryption certificate.
     * @param emailAddress the email address.
     */
    public final void fetchCertificate(final String emailAddress) {
        controller.fetchEasCertificate(emailAddress);
    }

    /**
     * Runs under the handler's monitor, which also guards startFetch, so an incoming result waits
     * until every request of a starting fetch has been sent.
     */
    @Override
    public final synchronized void onCertificateFetched(
            final String email, final String certPassbackData) {
        if (email == null) {
            Log.e(logTag, "fetchEASCertificateCallback() email address is null");
        } else {
            /* Attempt to store the certificate from passBackData. */
            final boolean success = storeCertificate(email, certPassbackData);
            /* Let any listener know that the certificate has been fetched. */
            if (listener != null) {
                // The listener is told about every result, including results that arrive while no
                // transaction is running.
                listener.certificateFetched(email, certPassbackData != null && success);
            }
            /* Record the success or failure of this fetch in a blocking transaction. */
            if (transaction != null) {
                // A missing certificate, or one that fails to store, counts as a failure, so a
                // single such address turns the outcome into SOME_FAILURE_RESPONSES_RECEIVED.
                if (success) {
                    transaction.recordSuccess();
                } else {
                    transaction.recordFailure();
                }
                // Once every expected response has arrived, the slot is freed so the next
                // startFetch can begin.
                if (transaction.isComplete()) {
                    transaction = null;
                }
            }
        }
    }

    /**
     * Clear the transaction.
     */
    final synchronized void clearTransaction() {
        // Called from the transaction when it completes, times out or is interrupted; results that
        // come later are still stored but are not counted.
        transaction = null;
    }
}
