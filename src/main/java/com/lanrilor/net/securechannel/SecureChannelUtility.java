/*
 * Runs the secure-channel setup in a fixed order: check the inputs, request a certificate, store
 * the server certificate and validate it against the bundled root, generate a device certificate
 * and key, then check in using the returned challenge. All steps read and write one static
 * configuration, which each setup call replaces before any helper runs. The helpers therefore work
 * only inside setup. Any failing step sets that configuration's level to NONE and returns a fresh
 * unconfigured one. On success the server's security level and channel URL are adopted, and the
 * configuration is passed to the certificate pinning manager.
 */
package com.lanrilor.net.securechannel;

import android.content.Context;
import android.content.res.AssetManager;

import com.lanrilor.certpinning.CertPinningManager;
import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.crypto.openssl.OpenSSLCryptUtil;
import com.lanrilor.util.CertificateAndPrivateKey;
import com.lanrilor.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;

public class SecureChannelUtility {

    /**
     * Replaced at the start of each setup; on success the returned object is this same instance.
     */
    private static SecureChannelConfiguration configuration;

    private SecureChannelUtility() {}

    /**
     * Reads the server URL and group id from configuration, so setup must set them first. A
     * malformed URL is only logged, and the status code is still checked. The response is returned
     * only for status 200 with non-null certificate bytes and a non-empty challenge; otherwise
     * null.
     */
    private static CertificateResponse requestCertificate(String postData) {
        Logger.debug("Perform certificate request");
        CertificateRequestMessage certificateRequest = new CertificateRequestMessage(configuration.getServerUrl(), configuration.getGroupId(), postData);

        try {
            certificateRequest.send();
        } catch (MalformedURLException e) {
            Logger.errorWithException("The server certificate request endpoint was invalid.", e);
        }

        if (certificateRequest.getResponseStatusCode() == 200)  {
            final CertificateResponse response = certificateRequest.getCertificateResponse();

            // Example: status 200 with certificate bytes but challenge "" gives false, and the
            // method returns null.
            boolean successfulResponse = response.certificate != null && response.challenge != null && response.challenge.length() > 0;
            if (successfulResponse) {
                return certificateRequest.getCertificateResponse();
            }
        }

        Logger.error("Response was invalid.");
        return null;
    }

    /**
     * A non-200 status or a challenge mismatch sets the level to NONE and returns null; otherwise
     * the verified response is returned.
     */
    private static CheckInResponse checkIn(CheckInMessage checkInRequest) {
        Logger.debug("Register device ID");
        try {
            checkInRequest.send();
        } catch (MalformedURLException e) {
            Logger.errorWithException("The check-in URL is malformed.", e);
        }

        // EMPTY has a null channel URL, so verifyChallenge fails and a missing response counts as
        // a failed check-in.
        CheckInResponse checkInResponse = checkInRequest.response == null ? CheckInResponse.EMPTY : checkInRequest.response;
        if ((checkInRequest.getResponseStatusCode() != 200) || (!checkInResponse.verifyChallenge(checkInRequest.getChallenge()))) {
            Logger.error("Secure Channel checkin has failed! Reverting to insecure communication.");
            SecureChannelUtility.configuration.setSecurityLevel(SecurityLevel.NONE);
            return null;
        }

        return checkInResponse;
    }

    /**
     * The static configuration keeps the fields set so far, with its level forced to NONE. The
     * caller instead gets a new default configuration, which is unconfigured.
     */
    private static SecureChannelConfiguration handleSetupFailure(SetupFailureReason reason) {
        Logger.error("Secure channel setup failed, check the server logs.");
        switch(reason) {
            case CERTIFICATE_REQUEST_FAILED:    Logger.error("Certificate request message was unsuccessful."); break;
            case SERVER_CERTIFICATE_INVALID:    Logger.error("The server certificate is untrusted."); break;
            case DEVICE_IDENTITY_CREATION_FAILED: Logger.error("Could not create device identity."); break;
            case CHECK_IN_FAILED:               Logger.error("Check-in message failed."); break;
            default: break;
        }
        SecureChannelUtility.configuration.setSecurityLevel(SecurityLevel.NONE);
        return new SecureChannelConfiguration();
    }

    /**
     * Invalid input returns the fresh default configuration directly, without logging a failure
     * reason; context is not among the checked inputs.
     */
    public static SecureChannelConfiguration setup(String serverUrl, String bundleId, String uid, String certRequestData, AssetManager assets, Context context) {
        Logger.info("Setup secure channel");
        SecureChannelUtility.configuration = new SecureChannelConfiguration();

        if ((serverUrl == null || serverUrl.length() == 0)
                || (uid == null || uid.length() == 0)
                || (certRequestData == null || certRequestData.length() == 0)
                || (bundleId == null || bundleId.length() == 0)
                || assets == null) {
            return SecureChannelUtility.configuration;
        }

        // These values must be set before requestCertificate and certificate generation, which
        // read the server URL and the group id from the configuration.
        SecureChannelUtility.configuration.setServerUrl(serverUrl);
        SecureChannelUtility.configuration.setGroupId(uid);
        SecureChannelUtility.configuration.setBundleId(bundleId);

        // Request a new certificate
        final CertificateResponse certificateResponse = requestCertificate(certRequestData);
        // Failing either step here stops setup before any device identity is generated.
        if (certificateResponse == null) return handleSetupFailure(SetupFailureReason.CERTIFICATE_REQUEST_FAILED);
        // On success this has also recorded the server certificate path in the configuration.
        if (!storeServerCertificate(context, certificateResponse.certificate))
            return handleSetupFailure(SetupFailureReason.SERVER_CERTIFICATE_INVALID);

        // Create the device certificate and private key
        Logger.debug("Create device identity");

        // Both files live in the app files directory, and their paths become the configuration's
        // device certificate.
        final File certFile = new File(context.getFilesDir().getAbsolutePath() + "/signedCert.cer");
        final File privateKey = new File(context.getFilesDir().getAbsolutePath() + "/certPkey.enc");
        boolean isCertCreated;
        OpenSSLCryptUtil.getInstance();

        // Writes the device certificate and private key to the two paths, passing the group id and
        // a device seed value.
        if (!OpenSSLCryptUtil.generateX509Certificate2(certFile.getAbsolutePath(), SecureChannelUtility.configuration.getGroupId(),
                privateKey.getAbsolutePath(), LanriLorDevice.getSeedValue("VEVNUF9LRVkx"))) {
            Logger.error("Failed generating device identity");
            isCertCreated = false;
        } else {
            isCertCreated = true;
            final CertificateAndPrivateKey deviceCertificate = new CertificateAndPrivateKey(certFile.getAbsolutePath(), privateKey.getAbsolutePath());
            SecureChannelUtility.configuration.setDeviceCertificate(deviceCertificate);
        }

        if (!isCertCreated) {
            return handleSetupFailure(SetupFailureReason.DEVICE_IDENTITY_CREATION_FAILED);
        }

        // Echoes the challenge from the certificate response; the message is built from the
        // configuration, which now holds the device certificate.
        CheckInMessage checkInMessage = new CheckInMessage(SecureChannelUtility.configuration, certificateResponse.challenge);
        final CheckInResponse checkInResponse = checkIn(checkInMessage);
        if (checkInResponse == null) {
            return handleSetupFailure(SetupFailureReason.CHECK_IN_FAILED);
        }

        // Setting the channel URL is what makes isConfigured true, since the device certificate
        // and server certificate path were set earlier.
        SecureChannelUtility.configuration.setSecurityLevel(checkInResponse.getSecurityLevel());
        SecureChannelUtility.configuration.setChannelUrl(checkInResponse.getChannelUrl());

        // Hands the finished configuration to the pinning manager singleton.
        CertPinningManager.getInstance().setSecureChannelConfiguration(SecureChannelUtility.configuration);

        Logger.info("Secure channel setup completed successfully");
        return SecureChannelUtility.configuration;
    }

    /**
     * Writes the bytes to serverCert.cer in private mode, replacing any earlier file. With null
     * bytes, reading dataBytes.length throws inside the try and the method returns false. The path
     * is recorded only after chain validation succeeds.
     */
    private static boolean storeServerCertificate(Context context, byte[] dataBytes) {
        boolean isSuccess = false;

        // store in the application's files directory
        Logger.debug("Store certificate");
        try {
            final String filename = "serverCert.cer";
            FileOutputStream serverCertFile = context.openFileOutput(filename, Context.MODE_PRIVATE);
            serverCertFile.write(dataBytes, 0, dataBytes.length);
            serverCertFile.flush();
            serverCertFile.close();
        } catch (Exception e) {
            Logger.errorWithException("Failed writing file", e);
            return isSuccess;
        }

        // openFileOutput writes into getFilesDir, so this names the file just written.
        File serverCerFile = new File(context.getFilesDir().getAbsolutePath() + "/serverCert.cer");
        if ((dataBytes != null) && (verifyServerCertificate(serverCerFile))) {
            SecureChannelUtility.configuration.setServerCertificatePath(serverCerFile.getAbsolutePath());
            isSuccess = true;
        }

        return isSuccess;
    }

    /**
     * Returns false if extracting the bundled root certificate throws or either file is missing;
     * otherwise returns the chain check against that root.
     */
    private static boolean verifyServerCertificate(File serverCertificate) {
        boolean isCertificateChainOK;
        File rootCertificate = null;
        try {
            rootCertificate = OpenSSLCryptUtil.extractRootCertificate();
        } catch (IOException e) {
            Logger.errorWithException("The certificate that was bundled with the agent is corrupt.", e);
        }

        if ((rootCertificate == null || !rootCertificate.exists()) || !serverCertificate.exists()) {
            isCertificateChainOK = false;
        } else {
            OpenSSLCryptUtil.getInstance();
            isCertificateChainOK = OpenSSLCryptUtil.validateCert2(serverCertificate.getAbsolutePath(), rootCertificate.getAbsolutePath());
        }

        return isCertificateChainOK;
    }

    /**
     * An enumeration of possible failures that occur during the setup flow.
     */
    private enum SetupFailureReason {
        /**
         * Each value gets its own log line in handleSetupFailure.
         */
        CERTIFICATE_REQUEST_FAILED,
        SERVER_CERTIFICATE_INVALID,
        DEVICE_IDENTITY_CREATION_FAILED,
        CHECK_IN_FAILED
    }
}
