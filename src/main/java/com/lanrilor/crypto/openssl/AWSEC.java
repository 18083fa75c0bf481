package com.lanrilor.crypto.openssl;

import com.lanrilor.core.LanriLorDevice;

import app.keys.StringDecoder;

/**
 * Static container class for the AWSEC wrapper types
 */
public class AWSEC {
    private static final String SEED_VALUE;

    static {
        SEED_VALUE = LanriLorDevice.getSeedValue(StringDecoder.decodeInterned("",
                'a', '\u0003'));
    }

    /**
     * Describes status of the operation
     */
    public enum Status {
        OK,
        ENC_FILE_NOT_FOUND,  //Crypto file not found
        HEADER_FORMAT_INCORRECT, //Header format error
        HEADERS_NOT_MATCH,  //Headers do not match
        UNKNOWN   //Unknown error
    }


    /**
     * defines the padding algorithms used to encrypt the message.
     */
    public enum AWSECPaddingType {
        PKCS7(1, "PKCS7"),
        ZeroByte(2, "NO PADDING"),
        X923(3, "");
        private final int value;
        private final String name;

        AWSECPaddingType(int value, String name) {
            this.value = value;
            this.name = name;
        }
    }


    /**
     * defines the Hash algorithms used and is instrumental in generating the key while encrypting the message.
     */
    public enum AWSECHashAlgorithmType {
        SHA256(0x45, "SHA-256"),
        SHA512(0x51, "SHA-512"),
        KECCAK(0xAF, "keccak"),
        BCRYPT(0xB5, "bcrypt");

        private final int value;
        private final String name;


        AWSECHashAlgorithmType(int value, String name) {
            this.value = value;
            this.name = name;
        }
    }

}
