/*
 * Groups the app's enums. Several store an integer code in a public value field or return it
 * through getValue. CertTrustStatus names are written as text in the EncryptionCert trustStatus
 * column and matched there by getTrustedAliases.
 */
package com.lanrilor.email.utility;

public class LanriLorEmailEnums {

    public enum SyncingMode {
        NONE(0),
        LANRILOR(1),
        NATIVE(2);

        private SyncingMode(int value) {
        }
    }

    public enum PasscodeComplexity {

        SIMPLE(1),
        ALPHANUMERIC(2);
        public int value;

        PasscodeComplexity(int value) {
            this.value = value;
        }
    }

    public enum AuthenticationType {
        PASSCODE(1),
        ACTIVE_DIRECTORY(2);

        public int value;

        AuthenticationType(int value) {
            this.value = value;
        }
    }

    public enum OpenAttachmentFilterType {

        ALL_APPS(0),
        SCL_ONLY(1),
        SCL_WITH_WHITELIST_APPS(2),
        /**
         * These codes are 0, 1, 2 and 4, so they are not consecutive.
         */
        FILE_TYPE_AWSEC(4);

        public int value;

        OpenAttachmentFilterType(int value) {
            this.value = value;
        }
    }

    public enum MeetingType {
        UNKNOWN, WEBEX_MEETING, GOTO_MEETING, JOINME_MEETING, READY_CONFERENCE_PLUS_MEETING , OFFICE_COMMUNICATOR_MEETING, BTMEET_MEETING, LYNC_MEETING, BELL_MEETING
    }

    public enum PasscodeType {
        PIN(1),
        ALPHANUMERIC(2),
        COMPLEX(3),
        ACTIVE_DIRECTORY(4);

        public int value;

        PasscodeType(int value) {
            this.value = value;
        }
    }

    public enum CertTrustStatus {
        NOT_TRUSTED,
        TRUSTED
    }

    public enum AuthenticationMessageType {
        EXCEPTION,
        ACCOUNT_FOUND,
        ACCOUNT_UPDATE
    }

    public enum SMIMEMessageType {
        MESSAGE_SIGNED(1),
        MESSAGE_ENCRYPTED(2),
        MESSAGE_SIGNED_AND_ENCRYPTED(3),
        /**
         * -1 marks a message that is neither signed nor encrypted. The other codes are 1 to 3.
         */
        MESSAGE_NOT_SIGNED_NOT_ENCRYPTED(-1);

        int value;
        SMIMEMessageType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum SMIMEMessageProcessState {
        NON_SMIME_MESSAGE(-1),
        PROCESSING_REQUIRED(1),
        PROCESSING_SUCCESS(2),
        PROCESSING_FAILED(3);

        int value;
        SMIMEMessageProcessState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
