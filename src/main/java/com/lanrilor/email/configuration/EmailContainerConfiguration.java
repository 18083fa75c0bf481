/*
 * Holds one email account's server, credential, certificate, sync and security-policy settings,
 * and converts them between four forms. getAsString and getStringAsObject are a matched pair over
 * a ":-:"-separated text format. writeToParcel and the Parcel constructor are a matched pair for
 * Android IPC, and each keeps its own field order. toJsonString emits a one-way Gson profile of
 * named setting entries. Any field added to one side of a pair must be added at the same position
 * on the other side, or every later value is read into the wrong field.
 */
package com.lanrilor.email.configuration;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;
import android.util.Log;

import com.lanrilor.bizlib.model.CertificateDefinition;
import com.lanrilor.exchange.ExchangeCrypto;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 *  The purpose of this class is to hold the configuration data that is required to configure the email app.
 */
@SuppressWarnings("PMD.TooManyFields")
public class EmailContainerConfiguration implements Parcelable
{
    /**
     * Log tag used by getStringAsObject when it rejects a configuration string that is too short.
     */
    protected static final String TAG = "EmailContainerConfig";
    /**
     * Indices 0 through 48 are read unconditionally, so a split result needs at least 49 elements.
     * For example, 48 values are logged and rejected, while 49 values fill everything up to
     * mIsSslRequired and leave the later fields at their defaults.
     */
    private static final int MIN_REQUIRED_CONFIG_LENGTH = 49;
    /**
     * String fields may hold null. In the text format a null is written as the token "null" and
     * mapped back to null by getString, so a null survives a getAsString/getStringAsObject round
     * trip.
     */
    public String mAccountName;
    public String mEmailAddress;
    public String mHost;
    public String mDomain;
    public String mUserName;
    public String mPassword;
    /**
     * Most int fields are on/off switches. toJsonString treats the value 1 as true and any other
     * value as false, except that screen capture is allowed only when its field is 0. The
     * remaining ints (ages, sizes, counts, types, minutes) are passed through as numbers.
     */
    public int mIsDefault;
    public int mIsSslRequired;
    public String mEmailSignature;
    public int mAllowAnyServerCert;

    public String mCertificateAlias;
    public String mCertificateData;
    public String mCertificatePassword;
    /**
     * Starts as an empty array, not null. writeToParcel reads its length and getAsString
     * Base64-encodes it, and both dereference it.
     */
    public byte[] mCertificateBytes = {};

    public String mCertificateName;
    public String mCertificateThumbPrint;

    public int mMaxEmailAgeFilter;
    public int mMaxCalendarAgeFilter;
    public int mSyncEmail;
    public int mMaxEmailSize;
    public int mSyncCalendar;
    public int mSyncContacts;
    public int mEnableSyncOnCellular;
    public int mAllowDomainsFilter;
    public String mDomainList;
    public int mAllowDomainsFilterType;
    public int mAllowMultipleInbox;
    public int mTimeToAutoLockEmail;

    public int mEnableAttachments;
    public int mMaxAttachmentSize;
    public int mRequireAttachmentEncryption;
    public int mEnableAttachmentOnCellular;
    public int mIsAttachementForwardAllowed;
    public int mAllowThirdPartyAppsFilter;
    public String mThirdPartyApps;

    public int mEnableHtmlEmail;
    public int mRequiredManualSyncRoaming;
    public int mDisableSignatureEditing;
    public int mDisableCopyPaste;

    public int mPasscodeComplexity;
    public int mMinPasswordLength;
    public int mMaxPasswordFailedAttempts;
    public int mPasswordHistoryCount;
    public int mPasswordExpirationDays;
    public int mMinPasswordComplexCharacters;
    public int mSyncFrequency;
    public int mIsPasswordRequired;
    public int mAuthenticationType;
    public int mLockEmailOnDeviceLock;

    public int mEnableCalendarApp;
    public int mAllowCalendarCombinedView;
    public int mEnableContactApp;
    public int mAllowContactCombinedView;
    public int mShowContactInCalls;
    public int mAllowExportImport;

    /**
     * Read from text index 55 only when the string carries it. toJsonString uses it as the profile
     * name.
     */
    public String mUUID;

    public int mAllowSingleExport;
    public int mAllowMultipleExport;

    public int mDisableScreenCapture;
    public int mOverrideSSO;
    public int mRestrictLinkInApp;
    public int mAllowSMIME;
    /**
     * Either certificate may be null. getAsString and toJsonString include a certificate only when
     * mAllowSMIME is 1 and that certificate is non-null.
     */
    public CertificateDefinition mSMIMEEncryptionCertificate;
    public CertificateDefinition mSMIMESigningCertificate;

    /**
     * Android's Parcelable mechanism finds this field by the name CREATOR to rebuild instances on
     * the receiving side of a Parcel.
     */
    public static final Creator<EmailContainerConfiguration> CREATOR = new EmailContainerConfigurationCreator();

    /**
     * Leaves every field at its Java default: zero ints, null strings and certificates, and the
     * empty certificate byte array.
     */
    public EmailContainerConfiguration()
    {
    }

    /**
     * Fills this instance in place through getStringAsObject and ignores its return value. Null,
     * empty or too-short input therefore leaves a default-valued object rather than failing. A
     * non-numeric value at an int index still throws NumberFormatException out of the constructor.
     */
    public EmailContainerConfiguration(final String configurationText)
    {
        getStringAsObject(configurationText);
    }

    /**
     * Private constructor used to read from a Parcel.
     *
     * @param source the source from which this POJO can be read.
     */
    @SuppressWarnings("PMD.NcssMethodCount")
    EmailContainerConfiguration(Parcel source) {
        // Reads fields in exactly the order writeToParcel writes them. Parcel data has no field
        // names, so reordering either method shifts every later read.
        mAccountName = source.readString();
        mEmailAddress = source.readString();
        mHost = source.readString();
        mDomain = source.readString();
        mUserName = source.readString();
        mPassword = source.readString();
        mIsDefault = source.readInt();
        mIsSslRequired = source.readInt();
        mEmailSignature = source.readString();
        mAllowAnyServerCert = source.readInt();
        mCertificateAlias = source.readString();
        mCertificateData = source.readString();
        mCertificatePassword = source.readString();
        // writeToParcel writes the array length first. Allocating an array of exactly that length
        // lets readByteArray fill it, and the following reads stay aligned.
        mCertificateBytes = new byte[source.readInt()];
        source.readByteArray(mCertificateBytes);
        mCertificateName = source.readString();
        mCertificateThumbPrint = source.readString();
        mMaxEmailAgeFilter = source.readInt();
        // A parcelled email age filter of -2 or 6 is replaced with 5; for example, a sender
        // writing 6 yields 5 here. All other values are kept as read.
        if(mMaxEmailAgeFilter == -2 || mMaxEmailAgeFilter == 6)
        {
            mMaxEmailAgeFilter = 5;
        }
        mMaxCalendarAgeFilter = source.readInt();
        // The value must still be read to advance the Parcel position, but the next line replaces
        // it, so mSyncEmail is always 1 after unparcelling.
        mSyncEmail = source.readInt();
        mSyncEmail = 1;
        mMaxEmailSize = source.readInt();
        mSyncCalendar = source.readInt();
        mSyncContacts = source.readInt();
        mEnableSyncOnCellular = source.readInt();
        mAllowDomainsFilter = source.readInt();
        mDomainList = source.readString();
        mAllowDomainsFilterType = source.readInt();
        mAllowMultipleInbox = source.readInt();
        mTimeToAutoLockEmail = source.readInt();
        mEnableAttachments = source.readInt();
        mMaxAttachmentSize = source.readInt();
        mRequireAttachmentEncryption = source.readInt();
        mEnableAttachmentOnCellular = source.readInt();
        mIsAttachementForwardAllowed = source.readInt();
        mAllowThirdPartyAppsFilter = source.readInt();
        mThirdPartyApps = source.readString();
        mEnableHtmlEmail = source.readInt();
        mRequiredManualSyncRoaming = source.readInt();
        mDisableSignatureEditing = source.readInt();
        mDisableCopyPaste = source.readInt();
        mPasscodeComplexity = source.readInt();
        mMinPasswordLength = source.readInt();
        mMaxPasswordFailedAttempts = source.readInt();
        mPasswordHistoryCount = source.readInt();
        mPasswordExpirationDays = source.readInt();
        mMinPasswordComplexCharacters = source.readInt();
        mSyncFrequency = source.readInt();
        mIsPasswordRequired = source.readInt();
        mAuthenticationType = source.readInt();
        mLockEmailOnDeviceLock = source.readInt();
        mEnableCalendarApp = source.readInt();
        mAllowCalendarCombinedView = source.readInt();
        mEnableContactApp = source.readInt();
        mAllowContactCombinedView = source.readInt();
        mShowContactInCalls = source.readInt();
        // Read to keep the Parcel position aligned, then replaced: mAllowExportImport is always 0
        // after unparcelling, whatever the sender held.
        mAllowExportImport = source.readInt();
        mAllowExportImport = 0;
        mUUID = source.readString();
        mAllowSingleExport = source.readInt();
        mAllowMultipleExport = source.readInt();
        mDisableScreenCapture = source.readInt();
        mOverrideSSO = source.readInt();
        mRestrictLinkInApp = source.readInt();
        mAllowSMIME = source.readInt();
        // The class's own loader is passed so the Parcel can resolve CertificateDefinition. A null
        // written by writeParcelable comes back as null.
        mSMIMEEncryptionCertificate = source.readParcelable(EmailContainerConfiguration.class.getClassLoader());
        mSMIMESigningCertificate = source.readParcelable(EmailContainerConfiguration.class.getClassLoader());
    }

    @Override
    public int describeContents()
    {
        // No file descriptors are written by writeToParcel, so no content flags are reported.
        return 0;
    }

    /**
     * Equality depends only on the certificate thumbprint, or on the password when neither side
     * has a thumbprint. All other fields are ignored, and a non-configuration argument yields
     * false.
     */
    @Override
    public boolean equals(Object o){

        boolean isObjectEqual = false;
        // both the objects instance of configuration
        if(o instanceof EmailContainerConfiguration)
        {
            EmailContainerConfiguration acfg = (EmailContainerConfiguration) o;
            // check both the thumbprints null
            if(mCertificateThumbPrint == null && acfg.mCertificateThumbPrint == null)
            {
                return mPassword.equals(acfg.mPassword);
            }
            // if two objects are not null and equals
            else if( (mCertificateThumbPrint != null || acfg.mCertificateThumbPrint == null)
                    && (mCertificateThumbPrint == null || acfg.mCertificateThumbPrint != null)
                    && mCertificateThumbPrint.equals(acfg.mCertificateThumbPrint))
            {
                isObjectEqual = true;
            }
        }
        return isObjectEqual;
    }

    /**
     * Builds the ":-:"-separated text read back by getStringAsObject. Each value's position is its
     * index there, so the concatenation order below must match the index assignments in that
     * method.
     */
    public String getAsString()
    {
        // Stay empty unless S/MIME is enabled and the certificate is present. Empty trailing
        // values are dropped again when the string is split on reading.
        String encryptionCertHash = "";
        String signingCertHash = "";
        if (1 == mAllowSMIME) {
            if (mSMIMEEncryptionCertificate != null) {
                encryptionCertHash = ExchangeCrypto.CertificateHashing.serialize(mSMIMEEncryptionCertificate);
            }

            if (mSMIMESigningCertificate != null) {
                signingCertHash = ExchangeCrypto.CertificateHashing.serialize(mSMIMESigningCertificate);
            }
        }
        // Null strings are concatenated as "null", ints as decimal text, and the certificate bytes
        // as Base64. A value that itself contains ":-:" would split into extra elements and shift
        // every later index. mSyncFrequency sits at index 21 here, a different slot from its
        // Parcel position.
        return EmailContainerConfiguration.this.mAccountName + ":-:" + EmailContainerConfiguration.this.mEmailAddress + ":-:" + EmailContainerConfiguration.this.mHost + ":-:" + EmailContainerConfiguration.this.mDomain + ":-:"
        + EmailContainerConfiguration.this.mUserName + ":-:" + EmailContainerConfiguration.this.mPassword + ":-:" + EmailContainerConfiguration.this.mIsDefault + ":-:" + EmailContainerConfiguration.this.mEmailSignature + ":-:"
        + EmailContainerConfiguration.this.mAllowAnyServerCert + ":-:" + EmailContainerConfiguration.this.mCertificateAlias + ":-:" + EmailContainerConfiguration.this.mCertificateData + ":-:" + EmailContainerConfiguration.this.mCertificatePassword + ":-:"
        + EmailContainerConfiguration.this.mCertificateThumbPrint + ":-:" + Base64.encodeToString(EmailContainerConfiguration.this.mCertificateBytes, Base64.DEFAULT) + ":-:" + EmailContainerConfiguration.this.mCertificateName + ":-:" + EmailContainerConfiguration.this.mMaxEmailAgeFilter
        + ":-:" + EmailContainerConfiguration.this.mMaxCalendarAgeFilter + ":-:" + EmailContainerConfiguration.this.mSyncEmail + ":-:" + EmailContainerConfiguration.this.mMaxEmailSize + ":-:" + EmailContainerConfiguration.this.mSyncCalendar
        + ":-:" + EmailContainerConfiguration.this.mSyncContacts + ":-:" + EmailContainerConfiguration.this.mSyncFrequency + ":-:" + EmailContainerConfiguration.this.mEnableSyncOnCellular
        + ":-:" + EmailContainerConfiguration.this.mAllowDomainsFilter + ":-:" + EmailContainerConfiguration.this.mDomainList + ":-:" + EmailContainerConfiguration.this.mAllowDomainsFilterType
        + ":-:" + EmailContainerConfiguration.this.mAllowMultipleInbox + ":-:" + EmailContainerConfiguration.this.mTimeToAutoLockEmail + ":-:" + EmailContainerConfiguration.this.mLockEmailOnDeviceLock
        + ":-:" + EmailContainerConfiguration.this.mEnableAttachments + ":-:" + EmailContainerConfiguration.this.mMaxAttachmentSize + ":-:" + EmailContainerConfiguration.this.mRequireAttachmentEncryption
        + ":-:" + EmailContainerConfiguration.this.mEnableAttachmentOnCellular + ":-:" + EmailContainerConfiguration.this.mAllowThirdPartyAppsFilter + ":-:" + EmailContainerConfiguration.this.mThirdPartyApps
        + ":-:" + EmailContainerConfiguration.this.mEnableHtmlEmail + ":-:" + EmailContainerConfiguration.this.mRequiredManualSyncRoaming + ":-:" + EmailContainerConfiguration.this.mDisableSignatureEditing + ":-:" + EmailContainerConfiguration.this.mDisableCopyPaste
        + ":-:" + EmailContainerConfiguration.this.mIsPasswordRequired + ":-:" + EmailContainerConfiguration.this.mAuthenticationType + ":-:" + EmailContainerConfiguration.this.mPasscodeComplexity
        + ":-:" + EmailContainerConfiguration.this.mMinPasswordLength + ":-:" + EmailContainerConfiguration.this.mMaxPasswordFailedAttempts + ":-:" + EmailContainerConfiguration.this.mPasswordHistoryCount
        + ":-:" + EmailContainerConfiguration.this.mPasswordExpirationDays + ":-:" + EmailContainerConfiguration.this.mMinPasswordComplexCharacters + ":-:" + EmailContainerConfiguration.this.mIsAttachementForwardAllowed + ":-:" + EmailContainerConfiguration.this.mIsSslRequired
        + ":-:" + EmailContainerConfiguration.this.mEnableCalendarApp + ":-:" + EmailContainerConfiguration.this.mAllowCalendarCombinedView + ":-:" + EmailContainerConfiguration.this.mEnableContactApp + ":-:" + EmailContainerConfiguration.this.mAllowContactCombinedView
        + ":-:" + EmailContainerConfiguration.this.mShowContactInCalls + ":-:" + EmailContainerConfiguration.this.mAllowExportImport + ":-:" + EmailContainerConfiguration.this.mUUID + ":-:" + EmailContainerConfiguration.this.mAllowSingleExport
        + ":-:" + EmailContainerConfiguration.this.mAllowMultipleExport + ":-:" + EmailContainerConfiguration.this.mDisableScreenCapture + ":-:" + EmailContainerConfiguration.this.mOverrideSSO
        + ":-:" + EmailContainerConfiguration.this.mRestrictLinkInApp + ":-:" + EmailContainerConfiguration.this.mAllowSMIME + ":-:" + encryptionCertHash + ":-:" + signingCertHash;
    }

    /**
     * Parses a string from getAsString into this same instance and returns this, or returns null
     * when the string is null, empty or shorter than the minimum. Fields are assigned as they are
     * parsed, so a NumberFormatException partway through leaves the earlier fields already
     * overwritten.
     */
    public EmailContainerConfiguration getStringAsObject(final String configurationString)
    {
        final String separator = ":-:";

        String setting;


        // Rejected before any field is touched, so the instance keeps its previous values.
        if(configurationString==null || configurationString.equals(""))
        {
            return null;
        }
        // String.split removes trailing empty elements. When S/MIME is off, both trailing hashes
        // are empty and a full string yields 62 values, so indices 62 and 63 are not read and the
        // certificate fields keep their current values.
        String[] values = configurationString.split(separator);

        // The logged count is the actual number of split values, for example 40, to help spot a
        // truncated or older string.
        if(values.length < MIN_REQUIRED_CONFIG_LENGTH)
        {
            Log.e(TAG, "Attempted to configure with configuration string of less than 50 values: "+values.length);
            return null;
        }
        // Indices 0 to 48 are the fixed core layout. Strings go through getString so "null"
        // becomes null, and ints go through Integer.parseInt.
        EmailContainerConfiguration.this.mAccountName = getString(values[0]);
        EmailContainerConfiguration.this.mEmailAddress = getString(values[1]);
        EmailContainerConfiguration.this.mHost = getString(values[2]);
        EmailContainerConfiguration.this.mDomain = getString(values[3]);
        EmailContainerConfiguration.this.mUserName = getString(values[4]);
        EmailContainerConfiguration.this.mPassword = getString(values[5]);
        EmailContainerConfiguration.this.mIsDefault = Integer.parseInt(values[6]);
        EmailContainerConfiguration.this.mEmailSignature = getString(values[7]);
        EmailContainerConfiguration.this.mAllowAnyServerCert = Integer.parseInt(values[8]);
        EmailContainerConfiguration.this.mCertificateAlias = getString(values[9]);
        EmailContainerConfiguration.this.mCertificateData = getString(values[10]);
        EmailContainerConfiguration.this.mCertificatePassword = getString(values[11]);
        EmailContainerConfiguration.this.mCertificateThumbPrint = getString(values[12]);
        // Reverses the Base64 encoding getAsString applies to mCertificateBytes, using the same
        // flag.
        EmailContainerConfiguration.this.mCertificateBytes = Base64.decode(values[13], Base64.DEFAULT);
        EmailContainerConfiguration.this.mCertificateName = getString(values[14]);
        EmailContainerConfiguration.this.mMaxEmailAgeFilter = Integer.parseInt(values[15]);
        EmailContainerConfiguration.this.mMaxCalendarAgeFilter = Integer.parseInt(values[16]);
        EmailContainerConfiguration.this.mSyncEmail = Integer.parseInt(values[17]);
        EmailContainerConfiguration.this.mMaxEmailSize = Integer.parseInt(values[18]);
        EmailContainerConfiguration.this.mSyncCalendar = Integer.parseInt(values[19]);
        EmailContainerConfiguration.this.mSyncContacts = Integer.parseInt(values[20]);
        EmailContainerConfiguration.this.mSyncFrequency = Integer.parseInt(values[21]);
        EmailContainerConfiguration.this.mEnableSyncOnCellular = Integer.parseInt(values[22]);
        EmailContainerConfiguration.this.mAllowDomainsFilter = Integer.parseInt(values[23]);
        EmailContainerConfiguration.this.mDomainList = getString(values[24]);
        EmailContainerConfiguration.this.mAllowDomainsFilterType = Integer.parseInt(values[25]);
        EmailContainerConfiguration.this.mAllowMultipleInbox = Integer.parseInt(values[26]);
        EmailContainerConfiguration.this.mTimeToAutoLockEmail = Integer.parseInt(values[27]);
        EmailContainerConfiguration.this.mLockEmailOnDeviceLock = Integer.parseInt(values[28]);

        EmailContainerConfiguration.this.mEnableAttachments = Integer.parseInt(values[29]);
        EmailContainerConfiguration.this.mMaxAttachmentSize = Integer.parseInt(values[30]);
        EmailContainerConfiguration.this.mRequireAttachmentEncryption = Integer.parseInt(values[31]);
        EmailContainerConfiguration.this.mEnableAttachmentOnCellular = Integer.parseInt(values[32]);
        EmailContainerConfiguration.this.mAllowThirdPartyAppsFilter = Integer.parseInt(values[33]);
        EmailContainerConfiguration.this.mThirdPartyApps = getString(values[34]);

        EmailContainerConfiguration.this.mEnableHtmlEmail = Integer.parseInt(values[35]);
        EmailContainerConfiguration.this.mRequiredManualSyncRoaming = Integer.parseInt(values[36]);
        EmailContainerConfiguration.this.mDisableSignatureEditing = Integer.parseInt(values[37]);
        EmailContainerConfiguration.this.mDisableCopyPaste = Integer.parseInt(values[38]);

        EmailContainerConfiguration.this.mIsPasswordRequired = Integer.parseInt(values[39]);
        EmailContainerConfiguration.this.mAuthenticationType = Integer.parseInt(values[40]);
        EmailContainerConfiguration.this.mPasscodeComplexity = Integer.parseInt(values[41]);
        EmailContainerConfiguration.this.mMinPasswordLength = Integer.parseInt(values[42]);
        EmailContainerConfiguration.this.mMaxPasswordFailedAttempts = Integer.parseInt(values[43]);
        EmailContainerConfiguration.this.mPasswordHistoryCount = Integer.parseInt(values[44]);
        EmailContainerConfiguration.this.mPasswordExpirationDays = Integer.parseInt(values[45]);
        EmailContainerConfiguration.this.mMinPasswordComplexCharacters = Integer.parseInt(values[46]);

        EmailContainerConfiguration.this.mIsAttachementForwardAllowed = Integer.parseInt(values[47]);
        EmailContainerConfiguration.this.mIsSslRequired = Integer.parseInt(values[48]);
        // Later values are optional and appear only in longer strings. Each block is guarded by
        // the length so shorter strings leave those fields at their current values.
        if(values.length > 49)
        {
            EmailContainerConfiguration.this.mEnableCalendarApp = Integer.parseInt(values[49]);
            EmailContainerConfiguration.this.mAllowCalendarCombinedView = Integer.parseInt(values[50]);
            EmailContainerConfiguration.this.mEnableContactApp = Integer.parseInt(values[51]);
            EmailContainerConfiguration.this.mAllowContactCombinedView = Integer.parseInt(values[52]);
            EmailContainerConfiguration.this.mShowContactInCalls = Integer.parseInt(values[53]);
            EmailContainerConfiguration.this.mAllowExportImport = Integer.parseInt(values[54]);
        }

        if(values.length > 55)
        {
            EmailContainerConfiguration.this.mUUID = getString(values[55]);
        }

        if(values.length > 56)
        {
            EmailContainerConfiguration.this.mAllowSingleExport = Integer.parseInt(values[56]);
            EmailContainerConfiguration.this.mAllowMultipleExport = Integer.parseInt(values[57]);
        }

        if(values.length > 58)
        {
            EmailContainerConfiguration.this.mDisableScreenCapture = Integer.parseInt(values[58]);
        }
        if(values.length > 59)
        {
            EmailContainerConfiguration.this.mOverrideSSO = Integer.parseInt(values[59]);
        }
        if(values.length > 60)
        {
            EmailContainerConfiguration.this.mRestrictLinkInApp = Integer.parseInt(values[60]);

        }
        if(values.length > 61)
        {
            EmailContainerConfiguration.this.mAllowSMIME = Integer.parseInt(values[61]);
        }
        // Index 62 is the encryption certificate and 63 the signing certificate, each in the form
        // produced by CertificateHashing.serialize in getAsString.
        if(values.length > 62)
        {
            setting = (values[62]);
            EmailContainerConfiguration.this.mSMIMEEncryptionCertificate = ExchangeCrypto.CertificateHashing.deserialize(setting);
        }
        if(values.length > 63)
        {
            setting = (values[63]);
            EmailContainerConfiguration.this.mSMIMESigningCertificate = ExchangeCrypto.CertificateHashing.deserialize(setting);
        }
        // Returning this lets callers chain the call, while the String constructor relies only on
        // its side effects.
        return EmailContainerConfiguration.this;

    }

    /**
     * Maps the literal token "null", which getAsString writes for null strings, back to null, and
     * returns any other value unchanged. A real value spelled "null" also becomes null.
     */
    private String getString(final String inString)
    {
        String outString = null;
        if(!inString.equals("null"))
        {
            outString = inString;
        }
        return outString;
    }

    /**
     * Combines every field with the usual multiply-by-31 accumulation in roughly the text-format
     * order. Each String and certificate field is dereferenced, so all of them must be non-null
     * when this runs.
     */
    @Override
    public int hashCode() {
        int result = EmailContainerConfiguration.this.mAccountName.hashCode();
        final int hashValue = 31;
        result = hashValue * result + EmailContainerConfiguration.this.mEmailAddress.hashCode();
        result = hashValue * result + EmailContainerConfiguration.this.mHost.hashCode();
        result = hashValue * result + EmailContainerConfiguration.this.mDomain.hashCode();
        result = hashValue * result+ EmailContainerConfiguration.this.mUserName.hashCode();
        result = hashValue * result + EmailContainerConfiguration.this.mPassword.hashCode();
        result = hashValue * result + EmailContainerConfiguration.this.mIsDefault;
        result = hashValue * result + EmailContainerConfiguration.this.mEmailSignature.hashCode();
        result = hashValue * result + EmailContainerConfiguration.this.mAllowAnyServerCert;
        result = hashValue * result + EmailContainerConfiguration.this.mCertificateAlias.hashCode();
        result = hashValue * result +EmailContainerConfiguration.this.mCertificateData.hashCode();
        result = hashValue * result +EmailContainerConfiguration.this.mCertificatePassword.hashCode();
        result = hashValue * result +EmailContainerConfiguration.this.mCertificateThumbPrint.hashCode();
        // Arrays.hashCode hashes the byte contents, so two arrays with equal bytes contribute the
        // same value.
        result = hashValue * result + Arrays.hashCode(EmailContainerConfiguration.this.mCertificateBytes);
        result = hashValue * result + EmailContainerConfiguration.this.mCertificateName.hashCode();
        result = hashValue * result + EmailContainerConfiguration.this.mMaxEmailAgeFilter;
        result = hashValue * result + EmailContainerConfiguration.this.mMaxCalendarAgeFilter;
        result = hashValue * result + EmailContainerConfiguration.this.mSyncEmail;
        result = hashValue * result + EmailContainerConfiguration.this.mMaxEmailSize;
        result = hashValue * result + EmailContainerConfiguration.this.mSyncCalendar;
        result = hashValue * result + EmailContainerConfiguration.this.mSyncContacts;
        result = hashValue * result + EmailContainerConfiguration.this.mSyncFrequency;
        result = hashValue * result + EmailContainerConfiguration.this.mEnableSyncOnCellular;
        result = hashValue * result + EmailContainerConfiguration.this.mAllowDomainsFilter;
        result = hashValue * result +EmailContainerConfiguration.this.mDomainList.hashCode();
        result = hashValue * result +EmailContainerConfiguration.this.mAllowDomainsFilterType;
        result = hashValue * result +EmailContainerConfiguration.this.mAllowMultipleInbox;
        result = hashValue * result +EmailContainerConfiguration.this.mTimeToAutoLockEmail;
        result = hashValue * result +EmailContainerConfiguration.this.mLockEmailOnDeviceLock;

        result = hashValue * result +EmailContainerConfiguration.this.mEnableAttachments;
        result = hashValue * result +EmailContainerConfiguration.this.mMaxAttachmentSize;
        result = hashValue * result +EmailContainerConfiguration.this.mRequireAttachmentEncryption;
        result = hashValue * result + EmailContainerConfiguration.this.mEnableAttachmentOnCellular;
        result = hashValue * result + EmailContainerConfiguration.this.mAllowThirdPartyAppsFilter;
        result = hashValue * result + EmailContainerConfiguration.this.mThirdPartyApps.hashCode();

        result = hashValue * result + EmailContainerConfiguration.this.mEnableHtmlEmail;
        result = hashValue * result + EmailContainerConfiguration.this.mRequiredManualSyncRoaming;
        result = hashValue * result + EmailContainerConfiguration.this.mDisableSignatureEditing;
        result = hashValue * result + EmailContainerConfiguration.this.mDisableCopyPaste;

        result = hashValue * result + EmailContainerConfiguration.this.mIsPasswordRequired;
        result = hashValue * result + EmailContainerConfiguration.this.mAuthenticationType;
        result = hashValue * result + EmailContainerConfiguration.this.mPasscodeComplexity;
        result = hashValue * result + EmailContainerConfiguration.this.mMinPasswordLength;
        result = hashValue * result + EmailContainerConfiguration.this.mMaxPasswordFailedAttempts;
        result = hashValue * result + EmailContainerConfiguration.this.mPasswordHistoryCount;
        result = hashValue * result + EmailContainerConfiguration.this.mPasswordExpirationDays;
        result = hashValue * result + EmailContainerConfiguration.this.mMinPasswordComplexCharacters;

        result = hashValue * result + EmailContainerConfiguration.this.mIsAttachementForwardAllowed;
        result = hashValue * result + EmailContainerConfiguration.this.mIsSslRequired;
        result = hashValue * result +EmailContainerConfiguration.this.mEnableCalendarApp;
        result = hashValue * result +EmailContainerConfiguration.this.mAllowCalendarCombinedView;
        result = hashValue * result +EmailContainerConfiguration.this.mEnableContactApp;
        result = hashValue * result +EmailContainerConfiguration.this.mAllowContactCombinedView;
        result = hashValue * result +EmailContainerConfiguration.this.mShowContactInCalls;
        result = hashValue * result +EmailContainerConfiguration.this.mAllowExportImport;

        result = hashValue * result +EmailContainerConfiguration.this.mUUID.hashCode();
        result = hashValue * result+EmailContainerConfiguration.this.mAllowSingleExport;
        result = hashValue * result +EmailContainerConfiguration.this.mAllowMultipleExport;
        result = hashValue * result + EmailContainerConfiguration.this.mDisableScreenCapture;
        result = hashValue * result + EmailContainerConfiguration.this.mOverrideSSO;
        result = hashValue * result + EmailContainerConfiguration.this.mRestrictLinkInApp;
        result = hashValue * result + EmailContainerConfiguration.this.mAllowSMIME;
        result = hashValue * result + EmailContainerConfiguration.this.mSMIMEEncryptionCertificate.hashCode();
        result = hashValue * result + EmailContainerConfiguration.this.mSMIMESigningCertificate.hashCode();
        return result;
    }

    /**
     * Returns whether the attachment size limit or the attachment enable flag differ from the given configuration.
     */
    public boolean isAttachmentPolicyHasChanged(final EmailContainerConfiguration configuration) {
        // Only these two fields are compared. A change to mRequireAttachmentEncryption or
        // mEnableAttachmentOnCellular alone returns false.
        return EmailContainerConfiguration.this.mMaxAttachmentSize != configuration.mMaxAttachmentSize || EmailContainerConfiguration.this.mEnableAttachments != configuration.mEnableAttachments;
    }

    /**
     * Builds a profile of name/value entries and serializes it with Gson. Flags become
     * "true"/"false", numbers become decimal text, and strings are passed through, so null strings
     * are passed to Gson as null values. A mMaxAttachmentSize of 0 or -1 is emitted as 2147483647.
     */
    public String toJsonString() {
        final ProfileSettings settings = new ProfileSettings();
        settings.profileName = mUUID;
        // A fixed identifier string written for every profile, independent of any field.
        settings.profileVersion = "com.lanrilor.android.eas.lanrilor";
        final List<SettingEntry> profiles = new ArrayList<>();

        profiles.add(new SettingEntry("PayloadDisplayName", mAccountName));
        profiles.add(new SettingEntry("EmailAddress", mEmailAddress));
        profiles.add(new SettingEntry("Host", mHost));
        profiles.add(new SettingEntry("Domain", mDomain));
        profiles.add(new SettingEntry("UserName", mUserName));
        profiles.add(new SettingEntry("Password", mPassword));
        profiles.add(new SettingEntry("EmailSignature", mEmailSignature));
        profiles.add(new SettingEntry("allowanyservercert", String.valueOf(mAllowAnyServerCert)));
        profiles.add(new SettingEntry("AwEmailClientMaxEmailAgeFilter", String.valueOf(mMaxEmailAgeFilter)));
        profiles.add(new SettingEntry("MaxCalendarAgeFilter", String.valueOf(mMaxCalendarAgeFilter)));
        // Only the value 1 yields "true"; for example, a mSyncEmail of 2 is emitted as "false".
        profiles.add(new SettingEntry("SyncMail", Boolean.toString(mSyncEmail == 1)));
        profiles.add(new SettingEntry("SyncCalendar", Boolean.toString(mSyncCalendar == 1)));
        profiles.add(new SettingEntry("SyncContacts", Boolean.toString(mSyncContacts == 1)));
        profiles.add(new SettingEntry("AwEmailClientSyncInterval", String.valueOf(mSyncFrequency)));
        profiles.add(new SettingEntry("RestrictDomains", Boolean.toString(mAllowDomainsFilter == 1)));
        profiles.add(new SettingEntry("WhiteListBlackListDomainName", mDomainList));
        profiles.add(new SettingEntry("RestrictionType", String.valueOf(mAllowDomainsFilterType)));

        profiles.add(new SettingEntry("AutoLockMinutes", String.valueOf(mTimeToAutoLockEmail)));
        profiles.add(new SettingEntry("AutoLockDeviceLock", String.valueOf(mLockEmailOnDeviceLock)));
        profiles.add(new SettingEntry("AllowAttachments", Boolean.toString(mEnableAttachments == 1)));
        // a non-positive limit is sent as unlimited
        profiles.add(new SettingEntry("MaxAttachmentSize", String.valueOf(mMaxAttachmentSize > 0 ? mMaxAttachmentSize : Integer.MAX_VALUE)));
        profiles.add(new SettingEntry("RestrictAttachmentInApps", Boolean.toString(mAllowThirdPartyAppsFilter == 1)));
        profiles.add(new SettingEntry("AttachmentRestrictedAppList", mThirdPartyApps));

        profiles.add(new SettingEntry("DisableCopyPaste", Boolean.toString(mDisableCopyPaste == 1)));
        profiles.add(new SettingEntry("RequirePasscode", Boolean.toString(mIsPasswordRequired == 1)));
        profiles.add(new SettingEntry("AuthenticationType", String.valueOf(mAuthenticationType)));
        profiles.add(new SettingEntry("PasscodeComplexity", String.valueOf(mPasscodeComplexity)));
        profiles.add(new SettingEntry("MinimumPasscodeLength", String.valueOf(mMinPasswordLength)));
        profiles.add(new SettingEntry("MaximumFailedAttempts", String.valueOf(mMaxPasswordFailedAttempts)));
        profiles.add(new SettingEntry("PasscodeHistory", String.valueOf(mPasswordHistoryCount)));
        profiles.add(new SettingEntry("MaximumPasscodeAge", String.valueOf(mPasswordExpirationDays)));
        profiles.add(new SettingEntry("MinimumComplexCharacters", String.valueOf(mMinPasswordComplexCharacters)));

        profiles.add(new SettingEntry("UseSSL", Boolean.toString(mIsSslRequired == 1)));
        profiles.add(new SettingEntry("CalendarAppType", String.valueOf(mEnableCalendarApp)));
        profiles.add(new SettingEntry("ContactsAppType", String.valueOf(mEnableContactApp)));
        profiles.add(new SettingEntry("AllowSingleExport", Boolean.toString(mAllowSingleExport == 1)));
        profiles.add(new SettingEntry("AllowMultipleExport", Boolean.toString(mAllowMultipleExport == 1)));
        // The meaning is inverted: a mDisableScreenCapture of 0 yields "true" and any other value
        // yields "false".
        profiles.add(new SettingEntry("AllowScreenCapture", Boolean.toString(mDisableScreenCapture == 0)));
        profiles.add(new SettingEntry("SingleSignOn", Boolean.toString(mOverrideSSO == 1)));
        profiles.add(new SettingEntry("RestrictLinksInApps", Boolean.toString(mRestrictLinkInApp == 1)));

        // S/MIME entries are added only when the flag is 1. Each certificate contributes its UUID
        // only if it is non-null, so the entry list may end with zero, one or two certificate
        // entries.
        if(1 == mAllowSMIME) {
            profiles.add(new SettingEntry("SMIMEEnabled", Boolean.TRUE.toString()));
            if (null != mSMIMEEncryptionCertificate){
                profiles.add(new SettingEntry("SMIMEEncryptionCertificateUUID", mSMIMEEncryptionCertificate.getUuid()));
            }

            if (null != mSMIMESigningCertificate){
                profiles.add(new SettingEntry("SMIMESigningCertificateUUID", mSMIMESigningCertificate.getUuid()));
            }
        }

        settings.profiles = profiles;
        // Gson writes the fields of ProfileSettings, including the ordered entry list, as a JSON
        // string.
        final Gson gson = new Gson();
        return gson.toJson(settings);
    }

    /**
     * Writes fields in exactly the order the Parcel constructor reads them. This order differs
     * from getAsString, so the two formats cannot be interchanged.
     */
    @Override
    public void writeToParcel(Parcel destination, int flags) {
        destination.writeString(mAccountName);
        destination.writeString(mEmailAddress);
        destination.writeString(mHost);
        destination.writeString(mDomain);
        destination.writeString(mUserName);
        destination.writeString(mPassword);
        destination.writeInt(mIsDefault);
        destination.writeInt(mIsSslRequired);
        destination.writeString(mEmailSignature);
        destination.writeInt(mAllowAnyServerCert);
        destination.writeString(mCertificateAlias);
        destination.writeString(mCertificateData);
        destination.writeString(mCertificatePassword);
        // The length is written before the bytes so the reading constructor can allocate an array
        // of that size. mCertificateBytes must be non-null here because its length is
        // dereferenced.
        destination.writeInt(mCertificateBytes.length);
        destination.writeByteArray(mCertificateBytes);
        destination.writeString(mCertificateName);
        destination.writeString(mCertificateThumbPrint);
        destination.writeInt(mMaxEmailAgeFilter);
        destination.writeInt(mMaxCalendarAgeFilter);
        destination.writeInt(mSyncEmail);
        destination.writeInt(mMaxEmailSize);
        destination.writeInt(mSyncCalendar);
        destination.writeInt(mSyncContacts);
        destination.writeInt(mEnableSyncOnCellular);
        destination.writeInt(mAllowDomainsFilter);
        destination.writeString(mDomainList);
        destination.writeInt(mAllowDomainsFilterType);
        destination.writeInt(mAllowMultipleInbox);
        destination.writeInt(mTimeToAutoLockEmail);
        destination.writeInt(mEnableAttachments);
        destination.writeInt(mMaxAttachmentSize);
        destination.writeInt(mRequireAttachmentEncryption);
        destination.writeInt(mEnableAttachmentOnCellular);
        destination.writeInt(mIsAttachementForwardAllowed);
        destination.writeInt(mAllowThirdPartyAppsFilter);
        destination.writeString(mThirdPartyApps);
        destination.writeInt(mEnableHtmlEmail);
        destination.writeInt(mRequiredManualSyncRoaming);
        destination.writeInt(mDisableSignatureEditing);
        destination.writeInt(mDisableCopyPaste);
        destination.writeInt(mPasscodeComplexity);
        destination.writeInt(mMinPasswordLength);
        destination.writeInt(mMaxPasswordFailedAttempts);
        destination.writeInt(mPasswordHistoryCount);
        destination.writeInt(mPasswordExpirationDays);
        destination.writeInt(mMinPasswordComplexCharacters);
        destination.writeInt(mSyncFrequency);
        destination.writeInt(mIsPasswordRequired);
        destination.writeInt(mAuthenticationType);
        destination.writeInt(mLockEmailOnDeviceLock);
        destination.writeInt(mEnableCalendarApp);
        destination.writeInt(mAllowCalendarCombinedView);
        destination.writeInt(mEnableContactApp);
        destination.writeInt(mAllowContactCombinedView);
        destination.writeInt(mShowContactInCalls);
        destination.writeInt(mAllowExportImport);
        destination.writeString(mUUID);
        destination.writeInt(mAllowSingleExport);
        destination.writeInt(mAllowMultipleExport);
        destination.writeInt(mDisableScreenCapture);
        destination.writeInt(mOverrideSSO);
        destination.writeInt(mRestrictLinkInApp);
        destination.writeInt(mAllowSMIME);
        // writeParcelable accepts null, and the matching readParcelable then returns null, so
        // missing certificates survive the round trip.
        destination.writeParcelable(mSMIMEEncryptionCertificate, flags);
        destination.writeParcelable(mSMIMESigningCertificate, flags);
    }
}
