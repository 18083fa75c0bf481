package com.lanrilor.crypto.openssl;

import android.content.Context;
import android.util.Base64;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.util.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.concurrent.Semaphore;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Java interface to the OpenSSL functions
 * Calls the jni wrapper classes to remotely call OpenSSL related functions
 */
public class OpenSSLCryptUtil implements IOpenSSLCryptUtil
{
    private static Context appContext;
    public static int encryptMode = 1;
    public static int decryptMode = 0;
	public static int maxConcurrentOps = 4;
    private static OpenSSLCryptUtil instance = null;
    private static OpenSSLWrapper wrapper = null;
    private static LibLoadState libLoadState = null;
    private static final Lock cryptoLock = new ReentrantLock();
    private static final Lock fileLock = new ReentrantLock();
    private final String separator = "~~";
    private final int sha1Length = 20;
    private final int keyLength = 32;
	private static byte[] masterKey = new byte[32];
	private static final Semaphore operationSemaphore = new Semaphore(maxConcurrentOps);

    /**
    * Builds the master key from the seed value, one hex digit per byte.
    */
	static {
		String aes256key = LanriLorDevice.getSeedValue("REVGQVVMVF9WRUNUT1I");
		aes256key.concat(aes256key);
        for(int i = 0; i< aes256key.length(); ++i) {
    		masterKey[i] = Byte.parseByte(String.valueOf(aes256key.charAt(i)), 16);
        }
    }

    private static final byte[] sentinelKey = 
    		LanriLorDevice.getSeedValue("VEVNUF9LRVky").getBytes();

    /**
     * Constructor of Open SSL Crypt Util
     *
     * @param context the context in which the class is initialized
     * @throws OpenSSLLoadException
     */
    private OpenSSLCryptUtil(final Context context)
            throws OpenSSLLoadException
    {
        super();

        OpenSSLCryptUtil.appContext = context;

        if (OpenSSLCryptUtil.wrapper == null)
        {
            final String cpu = System.getProperties().getProperty("os.arch", "Could not find");
            final boolean isArmv7 = cpu.contains("armv7");

            OpenSSLCryptUtil.libLoadState = OpenSSLWrapper.LoadLibraries(OpenSSLCryptUtil.appContext, isArmv7);

            if (OpenSSLCryptUtil.libLoadState == LibLoadState.ARMV7_SUCCESS)
            {
                //Initialize FIPS support
                OpenSSLCryptUtil.wrapper = new OpenSSLWrapper(OpenSSLCryptUtil.appContext);
                OpenSSLCryptUtil.wrapper.awFipsModeSet(1);
            }
            else if (OpenSSLCryptUtil.libLoadState == LibLoadState.OPENSSL_SUCCESS)
            {
                //Initialize standard OpenSSL support
                OpenSSLCryptUtil.wrapper = new OpenSSLWrapper(OpenSSLCryptUtil.appContext);
            }
            else
            {
                //Throw the appropriate exception from OpenSSLLoadException
                throw new OpenSSLLoadException(OpenSSLCryptUtil.libLoadState);
            }
        }

    }

    /**
     * @return the OpenSSLCryptUtil instance
     */
    public static OpenSSLCryptUtil getInstance()
    {
        if ((OpenSSLCryptUtil.instance == null) && (OpenSSLCryptUtil.appContext != null))
        {
            try
            {
                OpenSSLCryptUtil.instance = new OpenSSLCryptUtil(OpenSSLCryptUtil.appContext);
            }
            catch (Exception e)
            {
                Logger.debug("Failed to receive the openssl instance ");
                OpenSSLCryptUtil.instance = null;
            }
        }

        return OpenSSLCryptUtil.instance;
    }

    public static void initialize(final Context context) throws OpenSSLLoadException
    {
        Logger.debug("Create new instance of crypto library");

        OpenSSLCryptUtil.instance = new OpenSSLCryptUtil(context);

    }

    /**
     * Returns the Base64 encoded hash of the buffer computed by the native seed hash.
     *
     * @param buffer the information to hash
     * @param seedhash passed to the native seed hash together with the buffer
     * @return String representation of the base64 of the seeded hash
     */
    public static String generateSeedHash2(final String buffer, final String seedhash)
    {
        Logger.debug("generateSeedHash() start.");
        cryptoLock.lock();

        String result = "";

        try
        {
            byte[] resultbytes = OpenSSLCryptUtil.wrapper.awGenerateSeedHash(buffer.getBytes(), seedhash);
            result = Base64.encodeToString(resultbytes, Base64.DEFAULT);

        }
        finally
        {
            Logger.debug("generateSeedHash() end.");
            cryptoLock.unlock();
        }

        return result;
    }
    /**
     * Returns the hash of the bytes for the given hashing algorithm
     *
     * @param stringtoseed the information to hash
     * @param algorithm the algorithm name, such as "SHA-1" or "SHA-256"
     * @return String representation of the base64 of the hash
     */
    public static String generateSeedHashWithAlgorithm(byte[] stringtoseed, String algorithm) {
    	Logger.debug("generateSeedHash()2 start.");
    	cryptoLock.lock();

    	String result = null;

    	try
    	{
    		byte[] resultbytes = OpenSSLCryptUtil.wrapper.awGenerateSeedHash(stringtoseed, algorithm);
    		result = Base64.encodeToString(resultbytes, Base64.DEFAULT);
    	}
    	finally
    	{
    		Logger.debug("generateSeedHash()2 end.");
    		cryptoLock.unlock();
    	}

    	return result;
    }
    /**
     * Sets the FIPS mode of the OpenSSL library.
     *
     * @param fipsmode the new FIPS mode
     */
    public static void setFipsMode(final int fipsmode)
    {
        cryptoLock.lock();

        try
        {
            OpenSSLCryptUtil.wrapper.awFipsModeSet(fipsmode);
        }
        finally
        {
            cryptoLock.unlock();
        }
    }

    /**
     * Encrypts a file with the public key in fipsOpenSSlRSAPub.enc
     *
     * @param file the file to be encrypted
     * @param out the file the encrypted data is written to
     */
    public static void encryptFile2(final File file,final File out)
    {
    	try{
			operationSemaphore.acquire();
		}catch(InterruptedException e){
			Logger.error("OpenSSLCryptUtil error in encryptFile() unable to acquire lock");
		}
		try{
            String certName = "fipsOpenSSlRSAPub.enc";

		wrapper.awFileEncrypt(appContext.getFileStreamPath(certName).getAbsolutePath(), file.getAbsolutePath(), out.getAbsolutePath());
		}
		finally{
			 operationSemaphore.release();
		}
     }

    /**
     * Decrypts a file using the given IV and the master key
     *
     * @param file the file to be decrypted
     * @param out the file the decrypted data is written to
     * @param iv the initialization vector
     */
    public static void decryptFile2(final File file,final File out,final byte[] iv)
    {
    	try{
			operationSemaphore.acquire();
		}catch(InterruptedException e){
			Logger.error("OpenSSLCryptUtil error in decryptFile() unable to acquire lock");
		}
		try{
            OpenSSLCryptUtil.wrapper.awFileDecryptUsingKeyIV(
                    OpenSSLCryptUtil.appContext.getFileStreamPath("fipsOpenSSlRSA.enc").getAbsolutePath(),
                    file.getAbsolutePath(),
                    out.getAbsolutePath(),
                    iv,masterKey);

            }
            finally{
        	   operationSemaphore.release();
           }
    }

    /**
     * Triggers openssl to generate the device identification certificate and private key
     *
     * @param alias the alias of the certificate
     * @param commonname the commonname of the certificate
     * @param exportpassword the password needed to export the certificate/key
     * @param password the password
     * @return <b>true</b> after a successful key/certificte are made
     *         <b>false</b> any time the keys generation has failed
     */
    public static boolean generateX509Certificate2(final String alias, final String commonname, final String exportpassword, final String password)
    {
        Logger.debug("generateX509Certificate() start.");
        cryptoLock.lock();

        try
        {
            if (OpenSSLCryptUtil.wrapper == null)
            {
                return false;
            }
            final int result = OpenSSLCryptUtil.wrapper.awCreateDeviceIdentity(alias, commonname, exportpassword, password);

            if (result != 1)
            {
                return false;
            }
        }
        finally
        {
            Logger.debug("generateX509Certificate() end.");
            cryptoLock.unlock();
        }

        return true;
    }

    /**
     * Derives a 32 byte key with PBKDF2
     *
     * @param derivationkey the string value to base the key from
     * @param salt the salt
     * @param iterations how many iterations are run
     * @return derived key
     */
    public static byte[] deriveKeyPbkdf2(final String derivationkey, final byte[] salt, final int iterations)
    {
        cryptoLock.lock();

        try
        {
            final int keylen = 32;
            return OpenSSLCryptUtil.wrapper.genPBKDF2(derivationkey, salt, iterations, keylen);

        }
        finally
        {
            cryptoLock.unlock();
        }
    }

    /**
     * Decrypts an enveloped CMS message
     *
     * @param encrMessage the encrypted message
     * @param pfxFile the certificate file password protected
     * @param pfxPassword the password needed to encrypt/decrypt the p12
     * @return byte[] representation of the decrypted data
     */
    public static byte[] decryptEnvelopedCms2(final byte[] encrMessage,
            final String pfxFile, final String pfxPassword)
    {

        Logger.debug("decryptEnvelopedCms() start.");
        cryptoLock.lock();

        try
        {
            if (OpenSSLCryptUtil.wrapper == null)
            {
                return new byte[0];
            }

            return OpenSSLCryptUtil.wrapper.awDecryptEnvelopedCms(encrMessage, pfxFile, pfxPassword);

        }
        finally
        {
            Logger.debug("decryptEnvelopedCms() end.");
            cryptoLock.unlock();
        }

    }

    /**
     * Returns an unprotected document with a signature by the user
     *
     * @param message the message to be signed
     * @param alias the alias of the key in the keystore
     * @param pfxFile the file in which the signing key is contained
     * @param pfxPassword the password needed to encrypt/decrypt the p12
     * @return byte[] representation of the signed message
     */
    public static byte[] createSignedCms2(final byte[] message,
            final String alias, final String pfxFile,
            final String pfxPassword)
    {
        Logger.debug("createSignedCms() start.");
        cryptoLock.lock();
        try
        {
            if (OpenSSLCryptUtil.wrapper == null)
            {
                return new byte[0];
            }

            return OpenSSLCryptUtil.wrapper.awCreateSignedCms(message, alias, pfxFile, pfxPassword);
        }
        finally
        {
            Logger.debug("createSignedCms() end.");
            cryptoLock.unlock();
        }
    }

    /**
     * Signs a message with the key contained in the given PKCS12 data
     *
     * @param message the message to be signed
     * @param p12Data the data in the P12
     * @param pkcs12Password the password needed to encrypt/decrypt the p12
     * @param isDetached detach the actual data from the returned CMS document
     * @return byte[] representation of the signed message
     */
    public static byte[] createSignedCmsWithPkcs12Data(final byte[] message,
  		  final byte[] p12Data, final String pkcs12Password, final boolean isDetached)
    {
        Logger.debug("createSignedCmsWithPKC12Data() start.");
        cryptoLock.lock();
        try
        {
            if (OpenSSLCryptUtil.wrapper == null)
            {
                return new byte[0];
            }

            return OpenSSLCryptUtil.wrapper.awCreateSignedCmsWithPKC12Data(message, p12Data, pkcs12Password, isDetached);

        }
        finally
        {
            Logger.debug("createSignedCmsWithPKC12Data() end.");
            cryptoLock.unlock();
        }
    }

    /**
     * Copies the root certificate from the assets into the files directory
     *
     * @return File reference of the root certificate
     */
    public static File extractRootCertificate()
            throws IOException
    {
        final InputStream in = OpenSSLCryptUtil.appContext.getAssets().open("AWDSRoot.cer");
        final OutputStream out = OpenSSLCryptUtil.appContext.openFileOutput("AWDSRoot.cer", 0);

        OpenSSLWrapper.copyFileStream(in, out);
        in.close();
        out.close();

        return new File(OpenSSLCryptUtil.appContext.getFilesDir().getAbsolutePath() + "/AWDSRoot.cer");
    }

    /**
     * Validates a certificate against a root certificate
     *
     * @param rootcertfile the CA certificate file for verify against
     * @param certfile the certificate file to validate
     * @return whether the certificate is valid
     */
    public static boolean validateCert2(final String rootcertfile,
            final String certfile)
    {
        Logger.debug("validateCert() start.");
        cryptoLock.lock();

        try
        {
            if (OpenSSLCryptUtil.wrapper == null)
            {
                return false;
            }

            return OpenSSLCryptUtil.wrapper.awValidateX509Certificate(rootcertfile, certfile);

        }
        finally
        {
            Logger.debug("validateCert() end.");
            cryptoLock.unlock();
        }
    }

    /**
     * Returns the SHA-1 hash of the given bytes
     *
     * @param stringtoseed the bytes to hash
     * @return the hash
     */
    public static byte[] generateSha1(final byte[] stringtoseed)
    {
        Logger.debug("generateSHA1() start.");
        cryptoLock.lock();

        try
        {
            if (OpenSSLCryptUtil.wrapper == null)
            {
                return new byte[0];
            }

            return OpenSSLCryptUtil.wrapper.awGenerateSeedHash(stringtoseed, "SHA-1");

        }
        finally
        {
            Logger.debug("generateSHA1() end.");
            cryptoLock.unlock();
        }
    }

    /**
     * Returns the SHA-256 hash of the given bytes
     *
     * @param stringtoseed the bytes to hash
     * @return the hash
     */
    @Override
    public final byte[] generateSha256(final byte[] stringtoseed)
    {
        Logger.debug("generateSHA256() start.");
        cryptoLock.lock();

        try
        {
            if (OpenSSLCryptUtil.wrapper == null)
            {
                return new byte[0];
            }

            return OpenSSLCryptUtil.wrapper.awGenerateSeedHash(stringtoseed, "SHA-256");

        }
        finally
        {
            Logger.debug("generateSHA256() end.");
            cryptoLock.unlock();
        }
    }

    /**
     * Returns the HMAC-SHA256 of the given bytes
     *
     * @param strToSign the bytes to sign
     * @param derivationkey the key
     * @return the byte[] representation of the HMAC generated by OpenSSL
     */
    @Override
    public final byte[] generateHmacSha256(final byte[] strToSign,
                                            final byte[] derivationkey)
    {
        Logger.debug("generateHMACSHA256() start.");
        cryptoLock.lock();

        try
        {
            return OpenSSLCryptUtil.wrapper.awGenerateHMACSHA(strToSign, derivationkey, 32);
        }
        catch (Exception e)
        {
            Logger.logException("generateHMACSHA256() Exception. ", e);
        }
        finally
        {
            Logger.debug("generateHMACSHA256() end.");
            cryptoLock.unlock();
        }

        return new byte[0];
    }

    /**
     * Creates an enveloped CMS document for the recipient
     *
     * @param recipentcert the certificate of the recipent
     * @param stringtoenvelope the data to be encrypted
     * @return byte representation of the result document
     */
    public static byte[] createEnvelopedCms2(final byte[] stringtoenvelope,
            final String recipentcert)
    {
        Logger.debug("createEnvelopedCms() start.");
        cryptoLock.lock();

        try
        {
            if (OpenSSLCryptUtil.wrapper == null)
            {
                return new byte[0];
            }

            return OpenSSLCryptUtil.wrapper.awCreateEnvelopedCms(stringtoenvelope, recipentcert);
        }
        finally
        {
            Logger.debug("createEnvelopedCms() end.");
            cryptoLock.unlock();
        }
    }

    /**
     * Checks a Detached CMS signed message, or a normal encoded envelope message (signature inside of encrypted body)
     *
     * @param signedenvelopedmessage the signed message
     * @param rootcertfile the certificate file from the signed entity
     * @param certfile the certificate file
     * @return the OpenSSL representation of the decrypted data
     */
    public static byte[] verifySignatureAndGetMessage2(final byte[] signedenvelopedmessage,
            final String rootcertfile,
            final String certfile)
    {
        Logger.debug("verifySignatureAndGetMessage() start.");
        cryptoLock.lock();

        try
        {
            if (OpenSSLCryptUtil.wrapper == null)
            {
                return new byte[0];
            }

            return OpenSSLCryptUtil.wrapper.awVerifySignatureAndGetMessage(signedenvelopedmessage, rootcertfile, certfile);

        }
        finally
        {
            Logger.debug("verifySignatureAndGetMessage() end.");
            cryptoLock.unlock();
        }
    }

    public static byte[] encryptBytes(byte[] bytetoencrypt, byte[] deviceid)
    {
      cryptoLock.lock();
      
      try {
          if(Arrays.equals(deviceid, sentinelKey)){
           return OpenSSLCryptUtil.wrapper.awByteCipher(bytetoencrypt, deviceid, encryptMode);
          }
          return OpenSSLCryptUtil.wrapper.awByteCipherRandomIV(bytetoencrypt, deviceid, encryptMode);
	  }finally{
          cryptoLock.unlock();
      }
    }

    public static byte[] decryptBytes(byte[] bytetodecrypt, byte[] deviceid)
    {
    	try
        {
             operationSemaphore.acquire();
        }catch (final InterruptedException e){
             Logger.error("OpenSSLCryptUtil error in decryptByte() unable to acquire lock");
        }
        try
        {
        	  if((Arrays.equals(deviceid, sentinelKey)))
        	   {
                  return OpenSSLCryptUtil.wrapper.awByteCipher(bytetodecrypt, deviceid, decryptMode );
                }
        	  //try random IV decryption first
        	  byte[] decBytes = OpenSSLCryptUtil.wrapper.awByteCipherRandomIV(bytetodecrypt, deviceid,decryptMode);
        	  //attempt master key decryption.
        	  if(decBytes == null)
        		  decBytes = OpenSSLCryptUtil.wrapper.awByteCipherMasterkey(bytetodecrypt, deviceid,OpenSSLCryptUtil.masterKey, decryptMode);
        	  
        	  return decBytes;
        }
		finally {
			operationSemaphore.release();
        }
    }

    /**
     * Returns the hash of a file computed with the given algorithm.
     *
     * @param apkfile the file to hash
     * @param algorithm the hash algorithm
     * @return the byte[] representation of the hash generated by OpenSSL
     */
    @Override
    public final byte[] generateFileHash2(File apkfile, final OpenSSLHashAlgorithms algorithm)
    {
        Logger.debug("generateFileHash() start.");
        fileLock.lock();

        try
        {
            if ((OpenSSLCryptUtil.wrapper == null) || (algorithm == OpenSSLHashAlgorithms.UNKNOWN_ALGORITHM))
            {
                return new byte[0];
            }
            byte[] genHash = OpenSSLCryptUtil.wrapper.awGenerateFileHash(apkfile.getAbsolutePath(), OpenSSLHashAlgorithms.getAlgorithmName(algorithm));

            if ((genHash == null) || (genHash.length == 0))
            {
                genHash = new byte[0];
            }

            return genHash;
        }
        finally
        {
            Logger.debug("generateFileHash() end.");
            fileLock.unlock();
        }
    }
}
