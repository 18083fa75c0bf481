/*
 * Defines a Binder IPC contract that lets one process call a service in another, together with the
 * two halves that carry each call across. A caller turns an IBinder into this interface with
 * Stub.asInterface, which returns the service object itself when it lives in the same process and
 * a new ServiceProxy otherwise. Each ServiceProxy method writes the interface token and its
 * arguments into a Parcel, sends them under a numeric transaction code and reads back a status
 * header followed by the result. On the service side, Stub.onTransact switches on that code,
 * checks the token, reads the arguments in the same order, calls the abstract method a subclass
 * implements, and writes the status and the result in the order the proxy reads them. Both sides
 * must agree on the code, the argument order and the encoding of every method.
 */
package com.lanrilor.sdk;

import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import com.lanrilor.bizlib.model.CertificateDefinition;

import java.util.List;

/**
 * Remote service contract. Every method declares RemoteException because the proxy implementation
 * forwards the call over Binder, where the transport or the remote side can fail. Booleans travel
 * as int 1 or 0, strings and string lists as Parcel strings, and nullable Parcelable values as a
 * presence int followed by the object's fields.
 */
public abstract interface ILanriLorSDKService
  extends IInterface
{
  /**
   * Sent as transaction 34: eulaId as a string, then accepted as int 1 or 0; the reply carries one
   * string.
   */
  public abstract String acceptCheckoutEULA(String eulaId, boolean accepted)
    throws RemoteException;
  
  /**
   * Transaction 8. username is written before password and the stub reads them in that order, so
   * changing the order on one side alone would swap the two values.
   */
  public abstract int authenticateUser(String username, String password)
    throws RemoteException;
  
  /**
   * Transaction 23, with four strings sent in parameter order: serverUrl, groupId, username,
   * password.
   */
  public abstract int autoEnroll(String serverUrl, String groupId, String username, String password)
    throws RemoteException;
  
  /**
   * Transaction 24, with no arguments; the reply is one int.
   */
  public abstract int autoUnenroll()
    throws RemoteException;
  
  public abstract int checkInDevice()
    throws RemoteException;
  
  /**
   * Transaction 33. The parameter order here (username, password, groupId) differs from
   * autoEnroll, and both the proxy and the stub keep this order.
   */
  public abstract String checkOutDevice(String username, String password, String groupId)
    throws RemoteException;
  
  public abstract int createSSOSession()
    throws RemoteException;
  
  /**
   * Transaction 1, the lowest code, with no arguments and one int in the reply.
   */
  public abstract int getAPIVersion()
    throws RemoteException;
  
  /**
   * Transaction 53. The proxy reads the reply with createStringArrayList, so a null list written
   * by the service arrives as null rather than as an empty list.
   */
  public abstract List<String> getAllProfiles()
    throws RemoteException;
  
  public abstract String getAnchorAppStatus()
    throws RemoteException;
  
  public abstract String getAppConfigJSONbyPkgId(String packageId)
    throws RemoteException;
  
  public abstract String getApplicationConfigSetting()
    throws RemoteException;
  
  /**
   * Transaction 71. The Bundle is preceded by a presence flag so that a null result can cross the
   * process boundary.
   */
  public abstract Bundle getApplicationConfiguration()
    throws RemoteException;
  
  public abstract String getApplicationProfile()
    throws RemoteException;
  
  public abstract int getApplicationState()
    throws RemoteException;
  
  /**
   * Transaction 45. Returns a CertificateDefinition rebuilt through its CREATOR, or null when the
   * service wrote a 0 flag.
   */
  public abstract CertificateDefinition getAuthCertificate(String certificateId)
    throws RemoteException;
  
  public abstract int getAuthenticationType()
    throws RemoteException;
  
  /**
   * Transaction 41. This is the one float-valued method in the interface, carried with writeFloat
   * and readFloat.
   */
  public abstract float getConsoleVersion()
    throws RemoteException;
  
  public abstract String getCustomSettings()
    throws RemoteException;
  
  public abstract int getDNDStatus()
    throws RemoteException;
  
  /**
   * Transaction 60. This is the one method returning a long, carried with writeLong and readLong.
   */
  public abstract long getDeviceLastCheckinTime()
    throws RemoteException;
  
  public abstract String getDeviceUid()
    throws RemoteException;
  
  /**
   * Transaction 39; key is the only argument and a single string comes back.
   */
  public abstract String getEnrollmentPassword(String key)
    throws RemoteException;
  
  /**
   * Transaction 38, with the same shape as getEnrollmentPassword: one string in, one string out.
   */
  public abstract String getEnrollmentUsername(String key)
    throws RemoteException;
  
  public abstract String getGroupId()
    throws RemoteException;
  
  public abstract String getIntegratedAuthenticationProfile()
    throws RemoteException;
  
  /**
   * Transaction 63. Its wire shape is identical to getKrbToken (transaction 59): one string in,
   * one string out, with separate codes.
   */
  public abstract String getKerberosToken(String principal)
    throws RemoteException;
  
  public abstract String getKrbToken(String principal)
    throws RemoteException;
  
  public abstract String getLoggingSettings()
    throws RemoteException;
  
  public abstract String getMagCertificateKeys()
    throws RemoteException;
  
  public abstract String getPasscodePolicy()
    throws RemoteException;
  
  /**
   * Transaction 50. Returns a list of strings, and a null list stays null on the caller's side.
   */
  public abstract List<String> getProfileGroupJSONByType(String type)
    throws RemoteException;
  
  public abstract String getProfileGroupJSONByUUID(String uuid)
    throws RemoteException;
  
  public abstract String getRestrictionPolicy()
    throws RemoteException;
  
  public abstract String getSDKProfileJSON()
    throws RemoteException;
  
  public abstract int getSSOGracePeriod()
    throws RemoteException;
  
  public abstract int getSSORemainingGracePeriod()
    throws RemoteException;
  
  public abstract String getServerName()
    throws RemoteException;
  
  public abstract int getServerPort()
    throws RemoteException;
  
  /**
   * Transaction 43. tokenType is a plain int selector, passed through without range checks at this
   * layer; setSessionToken (44) sends the same int ahead of the token string.
   */
  public abstract String getSessionToken(int tokenType)
    throws RemoteException;
  
  public abstract String getSharedDeviceStatus()
    throws RemoteException;
  
  public abstract String getUserId(String key)
    throws RemoteException;
  
  public abstract List<String> getWhitelistedAppsForVPNProfileUUID(String uuid)
    throws RemoteException;
  
  /**
   * Transaction 3. The boolean reply is decoded as true for any nonzero int.
   */
  public abstract boolean hasAPIPermission()
    throws RemoteException;
  
  public abstract int isAllowedSSID()
    throws RemoteException;
  
  public abstract int isBroadcastTokenValid(String token)
    throws RemoteException;
  
  public abstract int isCompliant()
    throws RemoteException;
  
  public abstract int isCompromised()
    throws RemoteException;
  
  public abstract int isDNDEnabled()
    throws RemoteException;
  
  public abstract int isEnrolled()
    throws RemoteException;
  
  public abstract int isEnterprise()
    throws RemoteException;
  
  public abstract boolean isPasscodePromptRequired()
    throws RemoteException;
  
  public abstract int isSSOActivated()
    throws RemoteException;
  
  public abstract int isSSOEnabled()
    throws RemoteException;
  
  public abstract int isSSOSessionValid()
    throws RemoteException;
  
  /**
   * Transaction 79. Both Intents are optional; each is sent as a flag followed by its contents,
   * success before failure.
   */
  public abstract boolean performDirectAgentEnrollment(String username, String password, Intent successIntent, Intent failureIntent)
    throws RemoteException;
  
  /**
   * Transaction 55. A void method still waits for the reply, so an exception reported by the
   * service reaches the caller.
   */
  public abstract void rebootDevice()
    throws RemoteException;
  
  /**
   * Transaction 37: name, then value, then enabled as 1 or 0; one string comes back.
   */
  public abstract String register(String name, String value, boolean enabled)
    throws RemoteException;
  
  public abstract boolean registerProfileListener(String packageName)
    throws RemoteException;
  
  public abstract boolean registerSDKProfileUpdateListener()
    throws RemoteException;
  
  public abstract boolean removeProfile(String profileId)
    throws RemoteException;
  
  public abstract int reportAnalytics(String analytics)
    throws RemoteException;
  
  public abstract int reportApplicationProfile(String profile, boolean success)
    throws RemoteException;
  
  /**
   * Transaction 62. receiver is sent as a Binder object, which gives the service a reference it
   * can use to call back into the caller's process through ICertificateReceiver.
   */
  public abstract int requestCertificates(String name, String value, ICertificateReceiver receiver)
    throws RemoteException;
  
  /**
   * Transaction 48, with no arguments and no result beyond the status header.
   */
  public abstract void requestEnterpriseReset()
    throws RemoteException;
  
  /**
   * Transaction 47, which is void like requestEnterpriseReset.
   */
  public abstract void requestEnterpriseWipe()
    throws RemoteException;
  
  /**
   * Transaction 52, which is also void with no arguments.
   */
  public abstract void requestFactoryReset()
    throws RemoteException;
  
  public abstract int resetPasscode()
    throws RemoteException;
  
  public abstract void saveSharedUIDPackageName(String packageName)
    throws RemoteException;
  
  public abstract int sendAppDataForDiagnosticLog(String appData)
    throws RemoteException;
  
  public abstract int setDNDStatus(boolean enabled)
    throws RemoteException;
  
  /**
   * Transaction 10; the passcode string is the only argument and an int status comes back.
   */
  public abstract int setPasscode(String passcode)
    throws RemoteException;
  
  public abstract int setSSOActivated(boolean activated)
    throws RemoteException;
  
  /**
   * Transaction 44. tokenType is written before token, and the stub reads them in the same order.
   */
  public abstract int setSessionToken(int tokenType, String token)
    throws RemoteException;
  
  public abstract void startSecureLauncherUpgrade()
    throws RemoteException;
  
  public abstract void updateAppForgroundStatus(String packageName)
    throws RemoteException;
  
  public abstract boolean updateEnrollmentCredentials(String username, String password)
    throws RemoteException;
  
  /**
   * Transaction 56. The descriptor is flattened into the parcel, so the service process receives
   * its own descriptor for the same open file; null is sent as a 0 flag.
   */
  public abstract int uploadApplicationLogs(ParcelFileDescriptor descriptor)
    throws RemoteException;
  
  /**
   * Transaction 11, with the same shape as setPasscode: one string in, one int out.
   */
  public abstract int validatePasscode(String passcode)
    throws RemoteException;
  
  /**
   * Service-side base. A subclass implements the interface methods, and Binder delivers each
   * incoming call to onTransact, which unpacks the call and invokes the matching method on this
   * object.
   */
  public static abstract class Stub
    extends Binder
    implements ILanriLorSDKService
  {
    /**
     * Interface token that identifies this contract. writeInterfaceToken in the proxy and
     * enforceInterface in onTransact use the same text, written out as literals, so changing it on
     * one side alone makes every call fail the token check.
     */
    private static final String DESCRIPTOR = "com.lanrilor.sdk.ILanriLorSDKService";
    /**
     * Transaction codes, one per method, starting at 1 (IBinder.FIRST_CALL_TRANSACTION).
     * onTransact switches on these values and ServiceProxy passes the same numbers to transact.
     * Renumbering one side without the other would route calls to a different method with a
     * mismatched argument layout.
     */
    static final int TRANSACTION_acceptCheckoutEULA = 34;
    static final int TRANSACTION_authenticateUser = 8;
    static final int TRANSACTION_autoEnroll = 23;
    static final int TRANSACTION_autoUnenroll = 24;
    static final int TRANSACTION_checkInDevice = 35;
    static final int TRANSACTION_checkOutDevice = 33;
    static final int TRANSACTION_createSSOSession = 26;
    static final int TRANSACTION_getAPIVersion = 1;
    static final int TRANSACTION_getAllProfiles = 53;
    static final int TRANSACTION_getAnchorAppStatus = 42;
    static final int TRANSACTION_getAppConfigJSONbyPkgId = 65;
    static final int TRANSACTION_getApplicationConfigSetting = 68;
    static final int TRANSACTION_getApplicationConfiguration = 71;
    static final int TRANSACTION_getApplicationProfile = 17;
    static final int TRANSACTION_getApplicationState = 78;
    static final int TRANSACTION_getAuthCertificate = 45;
    static final int TRANSACTION_getAuthenticationType = 7;
    static final int TRANSACTION_getConsoleVersion = 41;
    static final int TRANSACTION_getCustomSettings = 46;
    static final int TRANSACTION_getDNDStatus = 21;
    static final int TRANSACTION_getDeviceLastCheckinTime = 60;
    static final int TRANSACTION_getDeviceUid = 2;
    static final int TRANSACTION_getEnrollmentPassword = 39;
    static final int TRANSACTION_getEnrollmentUsername = 38;
    static final int TRANSACTION_getGroupId = 6;
    static final int TRANSACTION_getIntegratedAuthenticationProfile = 31;
    static final int TRANSACTION_getKerberosToken = 63;
    static final int TRANSACTION_getKrbToken = 59;
    static final int TRANSACTION_getLoggingSettings = 57;
    static final int TRANSACTION_getMagCertificateKeys = 66;
    static final int TRANSACTION_getPasscodePolicy = 9;
    static final int TRANSACTION_getProfileGroupJSONByType = 50;
    static final int TRANSACTION_getProfileGroupJSONByUUID = 51;
    static final int TRANSACTION_getRestrictionPolicy = 16;
    static final int TRANSACTION_getSDKProfileJSON = 75;
    static final int TRANSACTION_getSSOGracePeriod = 28;
    static final int TRANSACTION_getSSORemainingGracePeriod = 29;
    static final int TRANSACTION_getServerName = 5;
    static final int TRANSACTION_getServerPort = 74;
    static final int TRANSACTION_getSessionToken = 43;
    static final int TRANSACTION_getSharedDeviceStatus = 36;
    static final int TRANSACTION_getUserId = 40;
    static final int TRANSACTION_getWhitelistedAppsForVPNProfileUUID = 64;
    static final int TRANSACTION_hasAPIPermission = 3;
    static final int TRANSACTION_isAllowedSSID = 61;
    static final int TRANSACTION_isBroadcastTokenValid = 67;
    static final int TRANSACTION_isCompliant = 13;
    static final int TRANSACTION_isCompromised = 14;
    static final int TRANSACTION_isDNDEnabled = 20;
    static final int TRANSACTION_isEnrolled = 4;
    static final int TRANSACTION_isEnterprise = 15;
    static final int TRANSACTION_isPasscodePromptRequired = 77;
    static final int TRANSACTION_isSSOActivated = 27;
    static final int TRANSACTION_isSSOEnabled = 30;
    static final int TRANSACTION_isSSOSessionValid = 25;
    static final int TRANSACTION_performDirectAgentEnrollment = 79;
    static final int TRANSACTION_rebootDevice = 55;
    static final int TRANSACTION_register = 37;
    static final int TRANSACTION_registerProfileListener = 49;
    static final int TRANSACTION_registerSDKProfileUpdateListener = 76;
    static final int TRANSACTION_removeProfile = 54;
    static final int TRANSACTION_reportAnalytics = 19;
    static final int TRANSACTION_reportApplicationProfile = 18;
    static final int TRANSACTION_requestCertificates = 62;
    static final int TRANSACTION_requestEnterpriseReset = 48;
    static final int TRANSACTION_requestEnterpriseWipe = 47;
    static final int TRANSACTION_requestFactoryReset = 52;
    static final int TRANSACTION_resetPasscode = 12;
    static final int TRANSACTION_saveSharedUIDPackageName = 69;
    static final int TRANSACTION_sendAppDataForDiagnosticLog = 58;
    static final int TRANSACTION_setDNDStatus = 22;
    static final int TRANSACTION_setPasscode = 10;
    static final int TRANSACTION_setSSOActivated = 32;
    static final int TRANSACTION_setSessionToken = 44;
    static final int TRANSACTION_startSecureLauncherUpgrade = 72;
    static final int TRANSACTION_updateAppForgroundStatus = 70;
    static final int TRANSACTION_updateEnrollmentCredentials = 73;
    static final int TRANSACTION_uploadApplicationLogs = 56;
    static final int TRANSACTION_validatePasscode = 11;
    
    /**
     * Registers this object under the token, so queryLocalInterface on it returns this object.
     * That lets asInterface hand in-process callers the service directly, with no parceling.
     */
    public Stub()
    {
      attachInterface(this, "com.lanrilor.sdk.ILanriLorSDKService");
    }
    
    /**
     * Chooses the route to the service. A null binder yields null. A binder whose local interface
     * is this contract is cast and called directly. Any other binder, which is how a service in
     * another process appears, is wrapped in a new ServiceProxy, and a new proxy is created on
     * each such call.
     */
    public static ILanriLorSDKService asInterface(IBinder binder)
    {
      if (binder == null) {
        return null;
      }
      IInterface localInterface = binder.queryLocalInterface("com.lanrilor.sdk.ILanriLorSDKService");
      // queryLocalInterface returns non-null only for a binder in this process that was attached
      // under the same token; the instanceof test guards the cast.
      if ((localInterface != null) && ((localInterface instanceof ILanriLorSDKService))) {
        return (ILanriLorSDKService)localInterface;
      }
      return new ServiceProxy(binder);
    }
    
    /**
     * The stub itself is the Binder object that the system hands to clients.
     */
    @Override
    public IBinder asBinder()
    {
      return this;
    }
    
    /**
     * Handles one incoming call by its code. Each method case follows the same steps:
     * enforceInterface checks the caller's token, arguments are read in exactly the order the
     * proxy wrote them, the method runs, writeNoException writes the success status, and the
     * result follows. Returning true tells Binder that the code was handled.
     */
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      switch (code)
      {
      // Unknown codes go to Binder, which handles the system's own codes and returns false for the
      // rest.
      default: 
        return super.onTransact(code, data, reply, flags);
      // This is IBinder.INTERFACE_TRANSACTION, the system query for an object's interface name. It
      // is answered with the token and needs no token check of its own.
      case 1598968902: 
        reply.writeString("com.lanrilor.sdk.ILanriLorSDKService");
        return true;
      case 1: 
      {
        // enforceInterface reads the token the proxy wrote first and throws SecurityException if
        // it names a different interface, so a mismatched client fails before any argument is
        // read.
        data.enforceInterface("com.lanrilor.sdk.ILanriLorSDKService");
        int result = getAPIVersion();
        // writeNoException must come before the result because the proxy calls readException first
        // and then reads the value. If the method throws, control leaves onTransact before this
        // line, and no success status or result is written.
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      }
      case 2: 
      {
        data.enforceInterface("com.lanrilor.sdk.ILanriLorSDKService");
        String result = getDeviceUid();
        reply.writeNoException();
        reply.writeString(result);
        return true;
      }
      case 3: 
      {
        data.enforceInterface("com.lanrilor.sdk.ILanriLorSDKService");
        boolean result = hasAPIPermission();
        reply.writeNoException();
        // Booleans go out as 1 or 0, and the proxy treats any nonzero int as true.
        reply.writeInt(result ? 1 : 0);
        return true;
      }
      case 4: 
      {
        data.enforceInterface("com.lanrilor.sdk.ILanriLorSDKService");
        int result = isEnrolled();
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      }
      case 5: 
      {
        data.enforceInterface("com.lanrilor.sdk.ILanriLorSDKService");
        String result = getServerName();
        reply.writeNoException();
        reply.writeString(result);
        return true;
      }
      case 6: 
      {
        data.enforceInterface("com.lanrilor.sdk.ILanriLorSDKService");
        String result = getGroupId();
        reply.writeNoException();
        reply.writeString(result);
        return true;
      }
      case 7: 
      {
        data.enforceInterface("com.lanrilor.sdk.ILanriLorSDKService");
        int result = getAuthenticationType();
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      }
      case 8: 
      {
        data.enforceInterface("com.lanrilor.sdk.ILanriLorSDKService");
        // Java evaluates call arguments left to right, so the first readString supplies username
        // and the second supplies password, matching the proxy's write order.
        int result = authenticateUser(data.readString(), data.readString());
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      }
      case 9: 
      {
        data.enforceInterface("com.lanrilor.sdk.ILanriLorSDKService");
        String result = getPasscodePolicy();
        reply.writeNoException();
        reply.writeString(result);
        return true;
      }
      case 10: 
      {
        data.enforceInterface("com.lanrilor.sdk.ILanriLorSDKService");
        // The string read here is the passcode the proxy wrote right after the token.
        int result = setPasscode(data.readString());
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      }
      case 11: 
      {
        data.enforceInterface("com.lanrilor.sdk.ILanriLorSDKService");
        int result = validatePasscode(data.readString());
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      }
      case 12: 
      {
        data.enforceInterface("com.lanrilor.sdk.ILanriLorSDKService");
        int result = resetPasscode();
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      }
      case 13: 
      {
        data.enforceInterface("com.lanrilor.sdk.ILanriLorSDKService");
        int result = isCompliant();
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      }
      case 14: 
      {
        data.enforceInterface("com.lanrilor.sdk.ILanriLorSDKService");
        int result = isCompromised();
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      }
      case 15: 
      {
        data.enforceInterface("com.lanrilor.sdk.ILanriLorSDKService");
        int result = isEnterprise();
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      }
      case 16: 
      {
        data.enforceInterface("com.lanrilor.sdk.ILanriLorSDKService");
        String result = getRestrictionPolicy();
        reply.writeNoException();
        reply.writeString(result);
        return true;
      }
      case 17: 
      {
        data.enforceInterface("com.lanrilor.sdk.ILanriLorSDKService");
        String result = getApplicationProfile();
        reply.writeNoException();
        reply.writeString(result);
        return true;
      }
      case 18: 
      {
        data.enforceInterface("com.lanrilor.sdk.ILanriLorSDKService");
        // profile is read before the int flag because the proxy wrote the string first. For
        // example, profile "p" with success true arrives as "p" then 1, which the test below turns
        // back into true.
        String profile = data.readString();
        int result = reportApplicationProfile(profile, data.readInt() != 0);
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      }
      case 19: 
      {
        data.enforceInterface("com.lanrilor.sdk.ILanriLorSDKService");
        int result = reportAnalytics(data.readString());
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      }
      case 20: 
      {
        data.enforceInterface("com.lanrilor.sdk.ILanriLorSDKService");
        int result = isDNDEnabled();
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      }
      case 21: 
      {
        data.enforceInterface("com.lanrilor.sdk.ILanriLorSDKService");
        int result = getDNDStatus();
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      }
      case 22: 
      {
        data.enforceInterface("com.lanrilor.sdk.ILanriLorSDKService");
        // Any nonzero int becomes true, so the proxy's 1 means enabled and 0 means disabled.
        int result = setDNDStatus(data.readInt() != 0);
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      }
      case 23: 
      {
        data.enforceInterface("com.lanrilor.sdk.ILanriLorSDKService");
        // Four strings are read in parameter order: serverUrl, groupId, username, password.
        int result = autoEnroll(data.readString(), data.readString(), data.readString(), data.readString());
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      }
      case 24: 
      {
        data.enforceInterface("com.lanrilor.sdk.ILanriLorSDKService");
        int result = autoUnenroll();
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      }
      case 25: 
      {
        data.enforceInterface("com.lanrilor.sdk.ILanriLorSDKService");
        int result = isSSOSessionValid();
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      }
      case 26: 
      {
        data.enforceInterface("com.lanrilor.sdk.ILanriLorSDKService");
        int result = createSSOSession();
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      }
      case 27: 
      {
        data.enforceInterface("com.lanrilor.sdk.ILanriLorSDKService");
        int result = isSSOActivated();
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      }
      case 28: 
      {
        data.enforceInterface("com.lanrilor.sdk.ILanriLorSDKService");
        int result = getSSOGracePeriod();
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      }
      case 29: 
      {
        data.enforceInterface("com.lanrilor.sdk.ILanriLorSDKService");
        int result = getSSORemainingGracePeriod();
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      }
      case 30: 
      {
        data.enforceInterface("com.lanrilor.sdk.ILanriLorSDKService");
        int result = isSSOEnabled();
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      }
      case 31: 
      {
        data.enforceInterface("com.lanrilor.sdk.ILanriLorSDKService");
        String result = getIntegratedAuthenticationProfile();
        reply.writeNoException();
        reply.writeString(result);
        return true;
      }
      case 32: 
      {
        data.enforceInterface("com.lanrilor.sdk.ILanriLorSDKService");
        // This uses the same 1/0 decoding as setDNDStatus.
        int result = setSSOActivated(data.readInt() != 0);
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      }
      case 33: 
      {
        data.enforceInterface("com.lanrilor.sdk.ILanriLorSDKService");
        // Three strings are read as username, password, groupId. This order differs from
        // autoEnroll's, so copying one case's reads into the other would misassign the fields.
        String result = checkOutDevice(data.readString(), data.readString(), data.readString());
        reply.writeNoException();
        reply.writeString(result);
        return true;
      }
      case 34: 
      {
        data.enforceInterface("com.lanrilor.sdk.ILanriLorSDKService");
        // The string is taken first and held in a local, then the flag is read. A call with "e1"
        // and false arrives as "e1", 0 and runs acceptCheckoutEULA("e1", false).
        String eulaId = data.readString();
        String result = acceptCheckoutEULA(eulaId, data.readInt() != 0);
        reply.writeNoException();
        reply.writeString(result);
        return true;
      }
      case 35: 
      {
        data.enforceInterface("com.lanrilor.sdk.ILanriLorSDKService");
        int result = checkInDevice();
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      }
      case 36: 
      {
        data.enforceInterface("com.lanrilor.sdk.ILanriLorSDKService");
        String result = getSharedDeviceStatus();
        reply.writeNoException();
        reply.writeString(result);
        return true;
      }
      case 37: 
      {
        data.enforceInterface("com.lanrilor.sdk.ILanriLorSDKService");
        // name and value are read into locals in write order before the flag. A call register("a",
        // "b", true) arrives as "a", "b", 1 and runs with the same three values.
        String name = data.readString();
        String value = data.readString();
        String result = register(name, value, data.readInt() != 0);
        reply.writeNoException();
        reply.writeString(result);
        return true;
      }
      case 38: 
      {
        data.enforceInterface("com.lanrilor.sdk.ILanriLorSDKService");
        String result = getEnrollmentUsername(data.readString());
        reply.writeNoException();
        reply.writeString(result);
        return true;
      }
      case 39: 
      {
        data.enforceInterface("com.lanrilor.sdk.ILanriLorSDKService");
        String result = getEnrollmentPassword(data.readString());
        reply.writeNoException();
        reply.writeString(result);
        return true;
      }
      case 40: 
      {
        data.enforceInterface("com.lanrilor.sdk.ILanriLorSDKService");
        String result = getUserId(data.readString());
        reply.writeNoException();
        reply.writeString(result);
        return true;
      }
      case 41: 
      {
        data.enforceInterface("com.lanrilor.sdk.ILanriLorSDKService");
        float result = getConsoleVersion();
        reply.writeNoException();
        // The float is written raw, and the proxy must read it with readFloat to stay aligned.
        reply.writeFloat(result);
        return true;
      }
      case 42: 
      {
        data.enforceInterface("com.lanrilor.sdk.ILanriLorSDKService");
        String result = getAnchorAppStatus();
        reply.writeNoException();
        reply.writeString(result);
        return true;
      }
      case 43: 
      {
        data.enforceInterface("com.lanrilor.sdk.ILanriLorSDKService");
        // tokenType is passed through unchanged, with no range check at this layer.
        String result = getSessionToken(data.readInt());
        reply.writeNoException();
        reply.writeString(result);
        return true;
      }
      case 44: 
      {
        data.enforceInterface("com.lanrilor.sdk.ILanriLorSDKService");
        // tokenType is read first and token second, matching the proxy's writeInt before
        // writeString.
        int result = setSessionToken(data.readInt(), data.readString());
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      }
      case 45: 
      {
        data.enforceInterface("com.lanrilor.sdk.ILanriLorSDKService");
        CertificateDefinition certificate = getAuthCertificate(data.readString());
        reply.writeNoException();
        // A non-null certificate is sent as flag 1 followed by its own flattened fields. The flag
        // value 1 given to writeToParcel is PARCELABLE_WRITE_RETURN_VALUE, which marks the object
        // as a return value.
        if (certificate != null)
        {
          reply.writeInt(1);
          certificate.writeToParcel(reply, 1);
          return true;
        }
        // A null certificate is sent as a lone 0, and the proxy reads no object after it.
        reply.writeInt(0);
        return true;
      }
      case 46: 
      {
        data.enforceInterface("com.lanrilor.sdk.ILanriLorSDKService");
        String result = getCustomSettings();
        reply.writeNoException();
        reply.writeString(result);
        return true;
      }
      case 47: 
        // Void methods write only the status header, and the proxy reads nothing after it.
        data.enforceInterface("com.lanrilor.sdk.ILanriLorSDKService");
        requestEnterpriseWipe();
        reply.writeNoException();
        return true;
      case 48: 
        data.enforceInterface("com.lanrilor.sdk.ILanriLorSDKService");
        requestEnterpriseReset();
        reply.writeNoException();
        return true;
      case 49: 
      {
        data.enforceInterface("com.lanrilor.sdk.ILanriLorSDKService");
        boolean result = registerProfileListener(data.readString());
        reply.writeNoException();
        reply.writeInt(result ? 1 : 0);
        return true;
      }
      case 50: 
      {
        data.enforceInterface("com.lanrilor.sdk.ILanriLorSDKService");
        List<String> result = getProfileGroupJSONByType(data.readString());
        reply.writeNoException();
        // writeStringList also handles a null list, which the proxy's createStringArrayList turns
        // back into null.
        reply.writeStringList(result);
        return true;
      }
      case 51: 
      {
        data.enforceInterface("com.lanrilor.sdk.ILanriLorSDKService");
        String result = getProfileGroupJSONByUUID(data.readString());
        reply.writeNoException();
        reply.writeString(result);
        return true;
      }
      case 52: 
        data.enforceInterface("com.lanrilor.sdk.ILanriLorSDKService");
        // Void with no arguments, handled like the other void cases.
        requestFactoryReset();
        reply.writeNoException();
        return true;
      case 53: 
      {
        data.enforceInterface("com.lanrilor.sdk.ILanriLorSDKService");
        List<String> result = getAllProfiles();
        reply.writeNoException();
        reply.writeStringList(result);
        return true;
      }
      case 54: 
      {
        data.enforceInterface("com.lanrilor.sdk.ILanriLorSDKService");
        boolean result = removeProfile(data.readString());
        reply.writeNoException();
        // The boolean result is sent as 1 or 0.
        reply.writeInt(result ? 1 : 0);
        return true;
      }
      case 55: 
        data.enforceInterface("com.lanrilor.sdk.ILanriLorSDKService");
        rebootDevice();
        reply.writeNoException();
        return true;
      case 56: 
      {
        data.enforceInterface("com.lanrilor.sdk.ILanriLorSDKService");
        // The presence flag decides whether a descriptor follows: 0 yields null, and any nonzero
        // value rebuilds the descriptor from the parcel through its CREATOR.
        ParcelFileDescriptor descriptor = data.readInt() != 0 ? ParcelFileDescriptor.CREATOR.createFromParcel(data) : null;
        int result = uploadApplicationLogs(descriptor);
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      }
      case 57: 
      {
        data.enforceInterface("com.lanrilor.sdk.ILanriLorSDKService");
        String result = getLoggingSettings();
        reply.writeNoException();
        reply.writeString(result);
        return true;
      }
      case 58: 
      {
        data.enforceInterface("com.lanrilor.sdk.ILanriLorSDKService");
        int result = sendAppDataForDiagnosticLog(data.readString());
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      }
      case 59: 
      {
        data.enforceInterface("com.lanrilor.sdk.ILanriLorSDKService");
        String result = getKrbToken(data.readString());
        reply.writeNoException();
        reply.writeString(result);
        return true;
      }
      case 60: 
      {
        data.enforceInterface("com.lanrilor.sdk.ILanriLorSDKService");
        long result = getDeviceLastCheckinTime();
        reply.writeNoException();
        // A long result takes its own slot in the reply, and the proxy reads it back with
        // readLong.
        reply.writeLong(result);
        return true;
      }
      case 61: 
      {
        data.enforceInterface("com.lanrilor.sdk.ILanriLorSDKService");
        int result = isAllowedSSID();
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      }
      case 62: 
      {
        data.enforceInterface("com.lanrilor.sdk.ILanriLorSDKService");
        // The callback arrives as a strong Binder reference and is converted to the
        // ICertificateReceiver interface before the call, so the implementation can call back into
        // the client.
        int result = requestCertificates(data.readString(), data.readString(), ICertificateReceiver.Stub.asInterface(data.readStrongBinder()));
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      }
      case 63: 
      {
        data.enforceInterface("com.lanrilor.sdk.ILanriLorSDKService");
        String result = getKerberosToken(data.readString());
        reply.writeNoException();
        reply.writeString(result);
        return true;
      }
      case 64: 
      {
        data.enforceInterface("com.lanrilor.sdk.ILanriLorSDKService");
        List<String> result = getWhitelistedAppsForVPNProfileUUID(data.readString());
        reply.writeNoException();
        reply.writeStringList(result);
        return true;
      }
      case 65: 
      {
        data.enforceInterface("com.lanrilor.sdk.ILanriLorSDKService");
        String result = getAppConfigJSONbyPkgId(data.readString());
        reply.writeNoException();
        reply.writeString(result);
        return true;
      }
      case 66: 
      {
        data.enforceInterface("com.lanrilor.sdk.ILanriLorSDKService");
        String result = getMagCertificateKeys();
        reply.writeNoException();
        reply.writeString(result);
        return true;
      }
      case 67: 
      {
        data.enforceInterface("com.lanrilor.sdk.ILanriLorSDKService");
        int result = isBroadcastTokenValid(data.readString());
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      }
      case 68: 
      {
        data.enforceInterface("com.lanrilor.sdk.ILanriLorSDKService");
        String result = getApplicationConfigSetting();
        reply.writeNoException();
        reply.writeString(result);
        return true;
      }
      case 69: 
        data.enforceInterface("com.lanrilor.sdk.ILanriLorSDKService");
        // The package name is read and passed on; only the status header is written back.
        saveSharedUIDPackageName(data.readString());
        reply.writeNoException();
        return true;
      case 70: 
        data.enforceInterface("com.lanrilor.sdk.ILanriLorSDKService");
        updateAppForgroundStatus(data.readString());
        reply.writeNoException();
        return true;
      case 71: 
      {
        data.enforceInterface("com.lanrilor.sdk.ILanriLorSDKService");
        Bundle configuration = getApplicationConfiguration();
        reply.writeNoException();
        // A Bundle result is written as flag 1 plus its contents, or as a lone 0 when null; the
        // proxy's getApplicationConfiguration reads it the same way.
        if (configuration != null)
        {
          reply.writeInt(1);
          configuration.writeToParcel(reply, 1);
          return true;
        }
        reply.writeInt(0);
        return true;
      }
      case 72: 
        data.enforceInterface("com.lanrilor.sdk.ILanriLorSDKService");
        startSecureLauncherUpgrade();
        reply.writeNoException();
        return true;
      case 73: 
      {
        data.enforceInterface("com.lanrilor.sdk.ILanriLorSDKService");
        // Both strings are read left to right as username then password, and the boolean result
        // goes back as 1 or 0.
        boolean result = updateEnrollmentCredentials(data.readString(), data.readString());
        reply.writeNoException();
        reply.writeInt(result ? 1 : 0);
        return true;
      }
      case 74: 
      {
        data.enforceInterface("com.lanrilor.sdk.ILanriLorSDKService");
        int result = getServerPort();
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      }
      case 75: 
      {
        data.enforceInterface("com.lanrilor.sdk.ILanriLorSDKService");
        String result = getSDKProfileJSON();
        reply.writeNoException();
        reply.writeString(result);
        return true;
      }
      case 76: 
      {
        data.enforceInterface("com.lanrilor.sdk.ILanriLorSDKService");
        boolean result = registerSDKProfileUpdateListener();
        reply.writeNoException();
        reply.writeInt(result ? 1 : 0);
        return true;
      }
      case 77: 
      {
        data.enforceInterface("com.lanrilor.sdk.ILanriLorSDKService");
        boolean result = isPasscodePromptRequired();
        reply.writeNoException();
        reply.writeInt(result ? 1 : 0);
        return true;
      }
      case 78: 
      {
        data.enforceInterface("com.lanrilor.sdk.ILanriLorSDKService");
        int result = getApplicationState();
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      }
      case 79: 
      {
        data.enforceInterface("com.lanrilor.sdk.ILanriLorSDKService");
        // Strings are read first, then the success Intent with its flag, then the failure Intent
        // with its flag. A call that supplies only a failure Intent arrives as user, pass, 0, 1
        // followed by the Intent, giving a null successIntent.
        String username = data.readString();
        String password = data.readString();
        // The flag must be read even when it is 0, or the failure Intent's flag would be misread.
        Intent successIntent = data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null;
        Intent failureIntent = data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null;
        boolean result = performDirectAgentEnrollment(username, password, successIntent, failureIntent);
        reply.writeNoException();
        reply.writeInt(result ? 1 : 0);
        return true;
      }
      }
    }
    
    /**
     * Client-side implementation used for a service in another process. Each method marshals its
     * arguments, performs a blocking transact on the remote binder and unmarshals the reply. Each
     * call uses its own pair of parcels and shares only the binder reference.
     */
    private static class ServiceProxy
      implements ILanriLorSDKService
    {
      /**
       * The service's binder, set once by the constructor and used as the target of every
       * transact.
       */
      private IBinder remote;
      
      ServiceProxy(IBinder remote)
      {
        this.remote = remote;
      }
      
      /**
       * Pattern shared by the proxy methods: obtain a request and a reply parcel from the pool,
       * write the token and then the arguments, transact with flags 0 so the call blocks until the
       * service replies, let readException rethrow any exception the service reported, read the
       * result, and recycle both parcels in finally whether the call succeeded or threw.
       */
      @Override
      public String acceptCheckoutEULA(String eulaId, boolean accepted)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.lanrilor.sdk.ILanriLorSDKService");
          data.writeString(eulaId);
          // accepted is encoded as 1 or 0 because the stub reads it with readInt and tests it
          // against zero.
          data.writeInt(accepted ? 1 : 0);
          // Code 34 selects the acceptCheckoutEULA case in onTransact.
          this.remote.transact(34, data, reply, 0);
          // readException consumes the status header; if the service wrote an exception, it is
          // rethrown here before any result is read.
          reply.readException();
          String result = reply.readString();
          return result;
        }
        finally
        {
          // After recycle the parcels go back to the pool and must not be used, which is why the
          // result is read into a local inside the try block.
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public IBinder asBinder()
      {
        // Returns the remote binder rather than this proxy, so handing the proxy to another Binder
        // call passes along the real service reference.
        return this.remote;
      }
      
      /**
       * Sends code 8 with username then password and reads back one int.
       */
      @Override
      public int authenticateUser(String username, String password)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.lanrilor.sdk.ILanriLorSDKService");
          data.writeString(username);
          data.writeString(password);
          this.remote.transact(8, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Code 23. The strings are written in parameter order, which is the order case 23 reads
       * them.
       */
      @Override
      public int autoEnroll(String serverUrl, String groupId, String username, String password)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.lanrilor.sdk.ILanriLorSDKService");
          data.writeString(serverUrl);
          data.writeString(groupId);
          data.writeString(username);
          data.writeString(password);
          this.remote.transact(23, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Code 24 with only the token; the reply is one int.
       */
      @Override
      public int autoUnenroll()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.lanrilor.sdk.ILanriLorSDKService");
          this.remote.transact(24, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Code 35 with only the token; the reply is one int.
       */
      @Override
      public int checkInDevice()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.lanrilor.sdk.ILanriLorSDKService");
          this.remote.transact(35, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Code 33. The write order username, password, groupId must stay in step with case 33.
       */
      @Override
      public String checkOutDevice(String username, String password, String groupId)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.lanrilor.sdk.ILanriLorSDKService");
          data.writeString(username);
          data.writeString(password);
          data.writeString(groupId);
          this.remote.transact(33, data, reply, 0);
          reply.readException();
          String result = reply.readString();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Code 26 with no arguments; one int comes back.
       */
      @Override
      public int createSSOSession()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.lanrilor.sdk.ILanriLorSDKService");
          this.remote.transact(26, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Code 1. No arguments are sent, and the int result is read after the status.
       */
      @Override
      public int getAPIVersion()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.lanrilor.sdk.ILanriLorSDKService");
          this.remote.transact(1, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Code 53. createStringArrayList gives null when the service wrote a null list.
       */
      @Override
      public List<String> getAllProfiles()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.lanrilor.sdk.ILanriLorSDKService");
          this.remote.transact(53, data, reply, 0);
          reply.readException();
          List<String> result = reply.createStringArrayList();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Code 42 with no arguments; one string comes back.
       */
      @Override
      public String getAnchorAppStatus()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.lanrilor.sdk.ILanriLorSDKService");
          this.remote.transact(42, data, reply, 0);
          reply.readException();
          String result = reply.readString();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Code 65; packageId is the only argument.
       */
      @Override
      public String getAppConfigJSONbyPkgId(String packageId)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.lanrilor.sdk.ILanriLorSDKService");
          data.writeString(packageId);
          this.remote.transact(65, data, reply, 0);
          reply.readException();
          String result = reply.readString();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Code 68 with no arguments; one string comes back.
       */
      @Override
      public String getApplicationConfigSetting()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.lanrilor.sdk.ILanriLorSDKService");
          this.remote.transact(68, data, reply, 0);
          reply.readException();
          String result = reply.readString();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Code 71. The flag read decides between rebuilding a Bundle from the reply and returning
       * null.
       */
      @Override
      public Bundle getApplicationConfiguration()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.lanrilor.sdk.ILanriLorSDKService");
          this.remote.transact(71, data, reply, 0);
          reply.readException();
          if (reply.readInt() != 0)
          {
            // The Bundle is rebuilt before the finally block recycles the reply it reads from.
            Bundle result = Bundle.CREATOR.createFromParcel(reply);
            return result;
          }
          return null;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Code 17 with no arguments; one string comes back.
       */
      @Override
      public String getApplicationProfile()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.lanrilor.sdk.ILanriLorSDKService");
          this.remote.transact(17, data, reply, 0);
          reply.readException();
          String result = reply.readString();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Code 78 with no arguments; one int comes back.
       */
      @Override
      public int getApplicationState()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.lanrilor.sdk.ILanriLorSDKService");
          this.remote.transact(78, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Code 45. Here the null return sits after the finally block: on a 0 flag, control leaves
       * the try block, both parcels are recycled, and then null is returned.
       */
      @Override
      public CertificateDefinition getAuthCertificate(String certificateId)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.lanrilor.sdk.ILanriLorSDKService");
          data.writeString(certificateId);
          this.remote.transact(45, data, reply, 0);
          reply.readException();
          if (reply.readInt() != 0)
          {
            // CREATOR reads the fields in the order CertificateDefinition.writeToParcel wrote them
            // on the service side.
            CertificateDefinition certificate = CertificateDefinition.CREATOR.createFromParcel(reply);
            return certificate;
          }
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
        return null;
      }
      
      /**
       * Code 7 with no arguments; one int comes back.
       */
      @Override
      public int getAuthenticationType()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.lanrilor.sdk.ILanriLorSDKService");
          this.remote.transact(7, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Code 41. readFloat matches the stub's writeFloat.
       */
      @Override
      public float getConsoleVersion()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.lanrilor.sdk.ILanriLorSDKService");
          this.remote.transact(41, data, reply, 0);
          reply.readException();
          float result = reply.readFloat();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Code 46 with no arguments; one string comes back.
       */
      @Override
      public String getCustomSettings()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.lanrilor.sdk.ILanriLorSDKService");
          this.remote.transact(46, data, reply, 0);
          reply.readException();
          String result = reply.readString();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Code 21; one int comes back, unlike setDNDStatus, which also sends a flag.
       */
      @Override
      public int getDNDStatus()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.lanrilor.sdk.ILanriLorSDKService");
          this.remote.transact(21, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Code 60. readLong matches the stub's writeLong.
       */
      @Override
      public long getDeviceLastCheckinTime()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.lanrilor.sdk.ILanriLorSDKService");
          this.remote.transact(60, data, reply, 0);
          reply.readException();
          long result = reply.readLong();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Code 2 with no arguments; one string comes back.
       */
      @Override
      public String getDeviceUid()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.lanrilor.sdk.ILanriLorSDKService");
          this.remote.transact(2, data, reply, 0);
          reply.readException();
          String result = reply.readString();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Code 39; key is the single argument and one string comes back.
       */
      @Override
      public String getEnrollmentPassword(String key)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.lanrilor.sdk.ILanriLorSDKService");
          data.writeString(key);
          this.remote.transact(39, data, reply, 0);
          reply.readException();
          String result = reply.readString();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Code 38, with the same shape as getEnrollmentPassword.
       */
      @Override
      public String getEnrollmentUsername(String key)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.lanrilor.sdk.ILanriLorSDKService");
          data.writeString(key);
          this.remote.transact(38, data, reply, 0);
          reply.readException();
          String result = reply.readString();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Code 6 with no arguments; one string comes back.
       */
      @Override
      public String getGroupId()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.lanrilor.sdk.ILanriLorSDKService");
          this.remote.transact(6, data, reply, 0);
          reply.readException();
          String result = reply.readString();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Code 31 with no arguments; one string comes back.
       */
      @Override
      public String getIntegratedAuthenticationProfile()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.lanrilor.sdk.ILanriLorSDKService");
          this.remote.transact(31, data, reply, 0);
          reply.readException();
          String result = reply.readString();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Code 63; principal is the only argument.
       */
      @Override
      public String getKerberosToken(String principal)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.lanrilor.sdk.ILanriLorSDKService");
          data.writeString(principal);
          this.remote.transact(63, data, reply, 0);
          reply.readException();
          String result = reply.readString();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Code 59, with the same wire shape as getKerberosToken but its own case in onTransact.
       */
      @Override
      public String getKrbToken(String principal)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.lanrilor.sdk.ILanriLorSDKService");
          data.writeString(principal);
          this.remote.transact(59, data, reply, 0);
          reply.readException();
          String result = reply.readString();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Code 57 with no arguments; one string comes back.
       */
      @Override
      public String getLoggingSettings()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.lanrilor.sdk.ILanriLorSDKService");
          this.remote.transact(57, data, reply, 0);
          reply.readException();
          String result = reply.readString();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Code 66 with no arguments; one string comes back.
       */
      @Override
      public String getMagCertificateKeys()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.lanrilor.sdk.ILanriLorSDKService");
          this.remote.transact(66, data, reply, 0);
          reply.readException();
          String result = reply.readString();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Code 9 with no arguments; one string comes back.
       */
      @Override
      public String getPasscodePolicy()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.lanrilor.sdk.ILanriLorSDKService");
          this.remote.transact(9, data, reply, 0);
          reply.readException();
          String result = reply.readString();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Code 50; type goes out and a nullable string list comes back.
       */
      @Override
      public List<String> getProfileGroupJSONByType(String type)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.lanrilor.sdk.ILanriLorSDKService");
          data.writeString(type);
          this.remote.transact(50, data, reply, 0);
          reply.readException();
          List<String> result = reply.createStringArrayList();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Code 51; uuid goes out and one string comes back.
       */
      @Override
      public String getProfileGroupJSONByUUID(String uuid)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.lanrilor.sdk.ILanriLorSDKService");
          data.writeString(uuid);
          this.remote.transact(51, data, reply, 0);
          reply.readException();
          String result = reply.readString();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Code 16 with no arguments; one string comes back.
       */
      @Override
      public String getRestrictionPolicy()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.lanrilor.sdk.ILanriLorSDKService");
          this.remote.transact(16, data, reply, 0);
          reply.readException();
          String result = reply.readString();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Code 75 with no arguments; one string comes back.
       */
      @Override
      public String getSDKProfileJSON()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.lanrilor.sdk.ILanriLorSDKService");
          this.remote.transact(75, data, reply, 0);
          reply.readException();
          String result = reply.readString();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Code 28 with no arguments; one int comes back.
       */
      @Override
      public int getSSOGracePeriod()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.lanrilor.sdk.ILanriLorSDKService");
          this.remote.transact(28, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Code 29, with the same shape as getSSOGracePeriod.
       */
      @Override
      public int getSSORemainingGracePeriod()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.lanrilor.sdk.ILanriLorSDKService");
          this.remote.transact(29, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Code 5 with no arguments; one string comes back.
       */
      @Override
      public String getServerName()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.lanrilor.sdk.ILanriLorSDKService");
          this.remote.transact(5, data, reply, 0);
          reply.readException();
          String result = reply.readString();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Code 74. The port arrives as a plain int with no range check at this layer.
       */
      @Override
      public int getServerPort()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.lanrilor.sdk.ILanriLorSDKService");
          this.remote.transact(74, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Code 43. tokenType is written as an int ahead of the call.
       */
      @Override
      public String getSessionToken(int tokenType)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.lanrilor.sdk.ILanriLorSDKService");
          data.writeInt(tokenType);
          this.remote.transact(43, data, reply, 0);
          reply.readException();
          String result = reply.readString();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Code 36 with no arguments; one string comes back.
       */
      @Override
      public String getSharedDeviceStatus()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.lanrilor.sdk.ILanriLorSDKService");
          this.remote.transact(36, data, reply, 0);
          reply.readException();
          String result = reply.readString();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Code 40; key is the only argument.
       */
      @Override
      public String getUserId(String key)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.lanrilor.sdk.ILanriLorSDKService");
          data.writeString(key);
          this.remote.transact(40, data, reply, 0);
          reply.readException();
          String result = reply.readString();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Code 64; uuid goes out and a nullable string list comes back.
       */
      @Override
      public List<String> getWhitelistedAppsForVPNProfileUUID(String uuid)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.lanrilor.sdk.ILanriLorSDKService");
          data.writeString(uuid);
          this.remote.transact(64, data, reply, 0);
          reply.readException();
          List<String> result = reply.createStringArrayList();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public boolean hasAPIPermission()
        throws RemoteException
      {
        // result starts false and becomes true only for a nonzero reply int, so 1 or any other
        // nonzero value means true.
        boolean result = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.lanrilor.sdk.ILanriLorSDKService");
          this.remote.transact(3, data, reply, 0);
          reply.readException();
          int value = reply.readInt();
          if (value != 0) {
            result = true;
          }
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Code 61. The int result is returned as is.
       */
      @Override
      public int isAllowedSSID()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.lanrilor.sdk.ILanriLorSDKService");
          this.remote.transact(61, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Code 67; token goes out and one int comes back.
       */
      @Override
      public int isBroadcastTokenValid(String token)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.lanrilor.sdk.ILanriLorSDKService");
          data.writeString(token);
          this.remote.transact(67, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Code 13 with no arguments; one int comes back.
       */
      @Override
      public int isCompliant()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.lanrilor.sdk.ILanriLorSDKService");
          this.remote.transact(13, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Code 14 with no arguments; one int comes back.
       */
      @Override
      public int isCompromised()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.lanrilor.sdk.ILanriLorSDKService");
          this.remote.transact(14, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Code 20, which carries no argument, unlike setDNDStatus.
       */
      @Override
      public int isDNDEnabled()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.lanrilor.sdk.ILanriLorSDKService");
          this.remote.transact(20, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Code 4 with no arguments; one int comes back.
       */
      @Override
      public int isEnrolled()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.lanrilor.sdk.ILanriLorSDKService");
          this.remote.transact(4, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Code 15 with no arguments; one int comes back.
       */
      @Override
      public int isEnterprise()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.lanrilor.sdk.ILanriLorSDKService");
          this.remote.transact(15, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public boolean isPasscodePromptRequired()
        throws RemoteException
      {
        // Same decoding as hasAPIPermission: starts false, and a nonzero reply int sets true.
        boolean result = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.lanrilor.sdk.ILanriLorSDKService");
          this.remote.transact(77, data, reply, 0);
          reply.readException();
          int value = reply.readInt();
          if (value != 0) {
            result = true;
          }
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Code 27, the read side of setSSOActivated (32).
       */
      @Override
      public int isSSOActivated()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.lanrilor.sdk.ILanriLorSDKService");
          this.remote.transact(27, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Code 30 with no arguments; one int comes back.
       */
      @Override
      public int isSSOEnabled()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.lanrilor.sdk.ILanriLorSDKService");
          this.remote.transact(30, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Code 25 with no arguments; one int comes back.
       */
      @Override
      public int isSSOSessionValid()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.lanrilor.sdk.ILanriLorSDKService");
          this.remote.transact(25, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public boolean performDirectAgentEnrollment(String username, String password, Intent successIntent, Intent failureIntent)
        throws RemoteException
      {
        // result starts true and becomes false only when the reply int is 0. The outcome matches
        // the other boolean methods: nonzero means true.
        boolean result = true;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.lanrilor.sdk.ILanriLorSDKService");
          data.writeString(username);
          data.writeString(password);
          // The presence flag lets a null Intent cross the boundary; the stub reads the flag
          // before deciding whether to parse an Intent.
          if (successIntent != null)
          {
            data.writeInt(1);
            // Flags 0 are used because the Intent is an argument, not a return value.
            successIntent.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          // The failure Intent must follow the success Intent because case 79 reads them in that
          // order.
          if (failureIntent != null)
          {
            data.writeInt(1);
            failureIntent.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          this.remote.transact(79, data, reply, 0);
          reply.readException();
          int value = reply.readInt();
          if (value == 0) {
            result = false;
          }
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Code 55. The call still blocks for the reply so that readException can surface a remote
       * failure.
       */
      @Override
      public void rebootDevice()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.lanrilor.sdk.ILanriLorSDKService");
          this.remote.transact(55, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Code 37: name, value, then enabled as 1 or 0, matching the reads in case 37.
       */
      @Override
      public String register(String name, String value, boolean enabled)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.lanrilor.sdk.ILanriLorSDKService");
          data.writeString(name);
          data.writeString(value);
          data.writeInt(enabled ? 1 : 0);
          this.remote.transact(37, data, reply, 0);
          reply.readException();
          String result = reply.readString();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public boolean registerProfileListener(String packageName)
        throws RemoteException
      {
        // A nonzero reply int sets result to true.
        boolean result = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.lanrilor.sdk.ILanriLorSDKService");
          data.writeString(packageName);
          this.remote.transact(49, data, reply, 0);
          reply.readException();
          int value = reply.readInt();
          if (value != 0) {
            result = true;
          }
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Code 76 with only the token; nonzero means true.
       */
      @Override
      public boolean registerSDKProfileUpdateListener()
        throws RemoteException
      {
        boolean result = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.lanrilor.sdk.ILanriLorSDKService");
          this.remote.transact(76, data, reply, 0);
          reply.readException();
          int value = reply.readInt();
          if (value != 0) {
            result = true;
          }
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Code 54; profileId goes out and a nonzero reply means true.
       */
      @Override
      public boolean removeProfile(String profileId)
        throws RemoteException
      {
        boolean result = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.lanrilor.sdk.ILanriLorSDKService");
          data.writeString(profileId);
          this.remote.transact(54, data, reply, 0);
          reply.readException();
          int value = reply.readInt();
          if (value != 0) {
            result = true;
          }
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Code 19; the analytics string is the only argument.
       */
      @Override
      public int reportAnalytics(String analytics)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.lanrilor.sdk.ILanriLorSDKService");
          data.writeString(analytics);
          this.remote.transact(19, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Code 18. The string comes before the 1/0 flag, as case 18 expects.
       */
      @Override
      public int reportApplicationProfile(String profile, boolean success)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.lanrilor.sdk.ILanriLorSDKService");
          data.writeString(profile);
          data.writeInt(success ? 1 : 0);
          this.remote.transact(18, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Code 62, which carries a callback object alongside two strings.
       */
      @Override
      public int requestCertificates(String name, String value, ICertificateReceiver receiver)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.lanrilor.sdk.ILanriLorSDKService");
          data.writeString(name);
          data.writeString(value);
          // A null receiver is written as a null binder; otherwise its Binder object is sent so
          // the service can call back through it.
          data.writeStrongBinder(receiver != null ? receiver.asBinder() : null);
          this.remote.transact(62, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Code 48. Void, but it blocks for the status header.
       */
      @Override
      public void requestEnterpriseReset()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.lanrilor.sdk.ILanriLorSDKService");
          this.remote.transact(48, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Code 47. Void, like requestEnterpriseReset.
       */
      @Override
      public void requestEnterpriseWipe()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.lanrilor.sdk.ILanriLorSDKService");
          this.remote.transact(47, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Code 52. Void, with no arguments.
       */
      @Override
      public void requestFactoryReset()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.lanrilor.sdk.ILanriLorSDKService");
          this.remote.transact(52, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Code 12 with no arguments; one int comes back.
       */
      @Override
      public int resetPasscode()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.lanrilor.sdk.ILanriLorSDKService");
          this.remote.transact(12, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Code 69. One string is sent and only the status is read back.
       */
      @Override
      public void saveSharedUIDPackageName(String packageName)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.lanrilor.sdk.ILanriLorSDKService");
          data.writeString(packageName);
          this.remote.transact(69, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Code 58; appData is the only argument.
       */
      @Override
      public int sendAppDataForDiagnosticLog(String appData)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.lanrilor.sdk.ILanriLorSDKService");
          data.writeString(appData);
          this.remote.transact(58, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Code 22. enabled is sent as 1 or 0 and an int comes back.
       */
      @Override
      public int setDNDStatus(boolean enabled)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.lanrilor.sdk.ILanriLorSDKService");
          data.writeInt(enabled ? 1 : 0);
          this.remote.transact(22, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Code 10; the passcode string is sent and an int comes back.
       */
      @Override
      public int setPasscode(String passcode)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.lanrilor.sdk.ILanriLorSDKService");
          data.writeString(passcode);
          this.remote.transact(10, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Code 32. activated is sent as 1 or 0.
       */
      @Override
      public int setSSOActivated(boolean activated)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.lanrilor.sdk.ILanriLorSDKService");
          data.writeInt(activated ? 1 : 0);
          this.remote.transact(32, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Code 44. The int is written before the string to match case 44's read order.
       */
      @Override
      public int setSessionToken(int tokenType, String token)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.lanrilor.sdk.ILanriLorSDKService");
          data.writeInt(tokenType);
          data.writeString(token);
          this.remote.transact(44, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Code 72. Void, with no arguments.
       */
      @Override
      public void startSecureLauncherUpgrade()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.lanrilor.sdk.ILanriLorSDKService");
          this.remote.transact(72, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Code 70. One string is sent and only the status is read back.
       */
      @Override
      public void updateAppForgroundStatus(String packageName)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.lanrilor.sdk.ILanriLorSDKService");
          data.writeString(packageName);
          this.remote.transact(70, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Code 73. Two strings go out and a nonzero reply int means true.
       */
      @Override
      public boolean updateEnrollmentCredentials(String username, String password)
        throws RemoteException
      {
        boolean result = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.lanrilor.sdk.ILanriLorSDKService");
          data.writeString(username);
          data.writeString(password);
          this.remote.transact(73, data, reply, 0);
          reply.readException();
          int value = reply.readInt();
          if (value != 0) {
            result = true;
          }
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public int uploadApplicationLogs(ParcelFileDescriptor descriptor)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.lanrilor.sdk.ILanriLorSDKService");
          // The 1/0 flag tells case 56 whether a descriptor follows.
          if (descriptor != null)
          {
            data.writeInt(1);
            // With flags 0, this process keeps its own descriptor open, so closing it remains the
            // caller's job after the call.
            descriptor.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          this.remote.transact(56, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Code 11; the passcode string is sent and an int comes back.
       */
      @Override
      public int validatePasscode(String passcode)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.lanrilor.sdk.ILanriLorSDKService");
          data.writeString(passcode);
          this.remote.transact(11, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
