package com.lanrilor.net.securechannel;

import android.content.Context;
import android.content.res.AssetManager;

import com.lanrilor.certpinning.CertPinningManager;
import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.crypto.openssl.OpenSslCryptoManager;
import com.lanrilor.util.IdentityCredentials;
import com.lanrilor.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.apache.commons.io.IOUtils;

/**
 * This class is responsible for performing Secure Channel setup and configuration validation.
 * 
 */
public class SecureChannelSetup
{
    private static SecureChannelConfig settings;
    private static CertificateInfo requestCertificate(String tokenSeed)
    {
        /****************************************************
         *                                                  *
         *             Request the certificate              *
         *                                                  *
         ****************************************************/
        CertificateInfo info = null;

        Logger.d("Perform certificate request");
        CertificateRequestMessage csrMessage = new CertificateRequestMessage(settings.getUrl(), settings.getUid(), tokenSeed);
        
        try {
            csrMessage.send();
        } catch (MalformedURLException e) {
            Logger.e("The server certificate request endpoint was invalid.", e);
        }

        
        if (csrMessage.getResponseStatusCode() == 200 && csrMessage.getCertificateInfo().isValid())
        {
            info = csrMessage.getCertificateInfo();
        }
        else
        {
            Logger.w("Response was invalid.");
        }
        
        return info;
    }
    
    /**
    *
    * @param checkinMessage Check-in message to send.
    *
    */
   private static HandshakeResponse checkIn(CheckInMessage checkinMessage) {
       /****************************************************
        *                                                  *
        *                Register device ID                *
        *                                                  *
        ****************************************************/
       Logger.d("Register device ID");
       HandshakeResponse response = null;

       try 
       {
           checkinMessage.send();
       }
       catch (MalformedURLException e) 
       {
           Logger.e("The check-in URL is malformed.", e);
       }
       response = checkinMessage.getHandshakeResponse();
       
       if(checkinMessage.getResponseStatusCode() == 200 && response.isChallengeValid(checkinMessage.getChallenge()))
       {
           return response;
       }

       Logger.w("Secure Channel checkin has failed! Reverting to insecure communication.");
       response = null;
       settings.setSecurityLevel(SecurityLevel.NONE);
       return response;
   }
   
   enum SetupFailure
   {
       CERTIFICATE_REQUEST_FAILED,
       SERVER_CERTIFICATE_INVALID,
       DEVICE_IDENTITY_CREATION_FAILED,
       CHECK_IN_FAILED
   }

   private static SecureChannelConfig setupFailed(SetupFailure failure)
   {
       Logger.w("Secure channel setup failed, check the server logs.");
       switch(failure)
       {
           case CERTIFICATE_REQUEST_FAILED:
               Logger.w("Certificate request message was unsuccessful.");
               break;
           case SERVER_CERTIFICATE_INVALID:
               Logger.w("The server certificate is untrusted.");
               break;
           case DEVICE_IDENTITY_CREATION_FAILED:
               Logger.w("Could not create device identity.");
               break;
           case CHECK_IN_FAILED:
               Logger.w("Check-in message failed.");
               break;
       }
       // Disable secure channel for future requests.
       settings.setSecurityLevel(SecurityLevel.NONE);
       SecureChannelConfig securitySettings = new SecureChannelConfig();
       return securitySettings;
   }
    
    /**
     * This is where we begin the setup of the secure channel with the server. We request the server certificate,
     * store and verify it, create the device identity and then check in with the server.
     * 
     * @param baseEndpointUrl Base LanriLorURL
     * @param agentBundleId Bundle ID for agent preparing Secure Channel.
     * @param enrollmentUid Enrollment UUID to send to server.
     * @param tokenSeed Token seed sent with the certificate request.
     * @param assetManager Android Sdk specific
     * @param context Android Sdk specific.
     * @return SecureChannelConfig object with data retrieved from the server.
     */
    public static SecureChannelConfig setup(String baseEndpointUrl, String agentBundleId, String enrollmentUid,
            String tokenSeed, AssetManager assetManager, Context context)
    {
        Logger.v("Setup secure channel");
        
        settings = new SecureChannelConfig();
        
        // Validate parameters
        if(baseEndpointUrl == null || baseEndpointUrl.length() <= 0||
            enrollmentUid == null || enrollmentUid.length() <= 0||
            tokenSeed == null || tokenSeed.length() <= 0||
            agentBundleId == null || agentBundleId.length() <= 0||
            assetManager == null)
        {
            return settings;
        }

        // Save away the base data used to setup the secure channel.
        settings.setUrl(baseEndpointUrl);
        settings.setUid(enrollmentUid);
        settings.setBundleId(agentBundleId);

        CertificateInfo certificateInfo = requestCertificate(tokenSeed);
        if (certificateInfo == null)
        	return setupFailed(SetupFailure.CERTIFICATE_REQUEST_FAILED);
        
        byte[] serverCertificate = certificateInfo.getData();
        if(!storeServerCertificate(context, serverCertificate))
            return setupFailed(SetupFailure.SERVER_CERTIFICATE_INVALID);

        
        if(!createDeviceIdentity(context))
            return setupFailed(SetupFailure.DEVICE_IDENTITY_CREATION_FAILED);

        CheckInMessage checkInMessage = new CheckInMessage(settings, certificateInfo.getCheckInUrl());
        
        HandshakeResponse handshake = checkIn(checkInMessage);
        if (handshake == null)
            return setupFailed(SetupFailure.CHECK_IN_FAILED);

        settings.setSecurityLevel(handshake.getSecurityLevel());
        settings.setServerUrl(handshake.getChannelUrl());

        CertPinningManager.getInstance().fetchFromDS();
        
        Logger.v("Secure channel setup completed successfully");			
        return settings;
    }

    private static boolean createDeviceIdentity(Context context) 
    {
        Logger.d("Create device identity");
        File certFile = new File(context.getFilesDir().getAbsolutePath() + "/signedCert.cer");
        File keyFile = new File(context.getFilesDir().getAbsolutePath() + "/certPkey.enc");

        if (!createIdentity(certFile.getAbsolutePath(), keyFile.getAbsolutePath())) 
        {
            Logger.w("Failed generating device identity");
            return false;
        }

        // Initialize the IdentityCredentials with the credentials paths
        IdentityCredentials idc = new IdentityCredentials(certFile.getAbsolutePath(), keyFile.getAbsolutePath());

        // Store paths in config
        settings.setCertPaths(idc);

        return true;
    }

    /**
     * Called when the server certificate is capable of being retrieved. If we can't verify that the data is legitimate,
     * return false so that the client can be cleaned up.
     * 
     * @param context Android SDK specific.
     * @param serverCertificate Server certificate data.
     * @return true if the server certificate can be stored, false otherwise.
     */
    private static boolean storeServerCertificate(Context context, byte[] serverCertificate) 
    {
        Logger.d("Store certificate");
        boolean success = false;						   
        FileOutputStream outputStream;
        // Write file
        try 
        {
            outputStream = context.openFileOutput("serverCert.cer", Context.MODE_PRIVATE);
            outputStream.write(serverCertificate, 0, serverCertificate.length);
            outputStream.flush();
            outputStream.close();
        } 
        catch (Exception e) 
        {
            Logger.e("Failed writing file", e);
            return success;
        } 

        // Get reference to the written downloaded certificate
        File serverCert = new File(context.getFilesDir().getAbsolutePath() + "/serverCert.cer");

        // Check if downloaded certificate is valid
        // We are currently using the Open SSL validation
        if (serverCertificate != null && verifyCertificateFile(serverCert)) 
        {
            // Put the server certificate path into the config.
            settings.setKeyPath(serverCert.getAbsolutePath());
            success = true;
        }

        return success;
    }

    private static boolean verifyCertificateFile(File serverCert) 
    {
        boolean isValid = false;
        File tempCACert = null;
        try 
        {
            tempCACert = OpenSslCryptoManager.copyAssetToFile();
        }
        catch (IOException e) 
        {
            Logger.e("The certificate that was bundled with the agent is corrupt.", e);
        }

        if(tempCACert != null && tempCACert.exists() && serverCert.exists())
        {
            OpenSslCryptoManager manager = OpenSslCryptoManager.getInstance();
            isValid = manager.validateX509Certificate(serverCert.getAbsolutePath(), tempCACert.getAbsolutePath());
        }
        return isValid;
    }

    /**
     * Verify that the installed certificate is present on the file-system and is valid. If the certificates are no
     * longer valid, we'll want to setup a new secure channel.
     */
    public static boolean isConfigValid(SecureChannelConfig settings)
    {
        FileInputStream inputStream = null;
        try
        {
            File clientCert = new File(settings.getCertPaths().certificate);
            CertificateFactory cFactory = CertificateFactory.getInstance("X.509");
            inputStream = new FileInputStream(clientCert);
            X509Certificate cert = (X509Certificate) cFactory.generateCertificate(inputStream);
            cert.checkValidity();
        }
        catch (Exception e)
        {
            return false;
        }
        finally
        {
            IOUtils.closeQuietly(inputStream);
        }

        File clientKey = new File(settings.getKeyPath());
        return verifyCertificateFile(clientKey);
    }

    /**
     * Set up device identity from the enrollment ID and the device seed value.
     */
    private static boolean createIdentity(String certFile, String keyFile) 
    {
        OpenSslCryptoManager nativeCrypto = OpenSslCryptoManager.getInstance();
        String enrollmentId = settings.getUid();
        final String seedKey = "VEVNUF9LRVkx";
        final String seedValue = LanriLorDevice.getSeedValue(seedKey);
        return nativeCrypto.createDeviceIdentity(certFile, enrollmentId, keyFile, seedValue);
    }
}
