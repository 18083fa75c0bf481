package com.lanrilor.sdk;

/**
 * SecureAppInfo provides access to the enrollment information held by the LanriLor
 * SDK service.
 */
public final class SecureAppInfo {
	
	/**
	 * Created lazily on the first getInstance call and kept for the life of the process.
	 */
	private static SecureAppInfo sInstance = null;
	
	private SecureAppInfo(){		
	}
	
	/**
	 * Return the valid instance of this class.
	 *
	 * @return the valid instance of this class.
	 */
	public static synchronized SecureAppInfo getInstance(){
		// The synchronized method ensures concurrent callers get the same instance.
		if(sInstance == null){
			sInstance = new SecureAppInfo();
		}
		return sInstance;
	}
	
	/**
	 * Get the enrollment password that is
	 * stored in the SDK service.
	 * This method may throw LanriLorSDKException if the device is not enrolled
	 * or the SDK service is not available.
	 *
	 * @return the enrollment password.
	 */
	public String getEnrollmentPassword() throws LanriLorSDKException{
		// Stays null when the service is not bound, so callers can get null back without an
		// exception.
		String enrollmentPassword = null;
		ILanriLorSDKService aptService = SDKManager.getLanriLorSDKServiceInstance();
		
		if(aptService!=null){
			try {
				// The service answers the not-enrolled case with a status message string rather
				// than an error, so the result is compared against that message below.
				enrollmentPassword = aptService.getEnrollmentPassword(null);
			} catch (Exception e) {
				// Any failure of the remote call is reported as the service being unavailable.
				SDKManager.throwAptLanriLorSDKException(e,SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
			} 
			// A null from a bound service is treated as unexpected, unlike a null from an unbound
			// one.
			if(enrollmentPassword == null){
				SDKManager.throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
			}else if(enrollmentPassword.equalsIgnoreCase(SDKStatusCode.SDK_RES_DEVICE_NOT_ENROLLED.getStatusMessage())){
				SDKManager.throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_NOT_ENROLLED);				
			}
		}
		return enrollmentPassword;
	}
	
	
	/**
	 * Get the enrollment username that is
	 * stored in the SDK service.
	 * This method may throw LanriLorSDKException if the device is not enrolled
	 * or the SDK service is not available.
	 *
	 * @return the enrollment username.
	 */
	public String getEnrollmentUsername() throws LanriLorSDKException{
		String enrollmentUsername = null;
		ILanriLorSDKService aptService = SDKManager.getLanriLorSDKServiceInstance();
		// Same contract as getEnrollmentPassword: null when unbound, exception on null or the
		// not-enrolled message.
		if(aptService!=null){
			try {
				enrollmentUsername = aptService.getEnrollmentUsername(null);
			} catch (Exception e) {
				SDKManager.throwAptLanriLorSDKException(e,SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
			} 
			if(enrollmentUsername == null){
				SDKManager.throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
			}else if(enrollmentUsername.equalsIgnoreCase(SDKStatusCode.SDK_RES_DEVICE_NOT_ENROLLED.getStatusMessage())){
				SDKManager.throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_NOT_ENROLLED);				
			}
		}
		return enrollmentUsername;
	}
	
	
	
	/**
	 * Get the USER ID that is
	 * stored in the SDK service.
	 * This method may throw LanriLorSDKException if the device is not enrolled
	 * or the SDK service is not available.
	 *
	 * @return the enrollment userId.
	 */
	public String getUserID() throws LanriLorSDKException{
		String userId = null;
		ILanriLorSDKService aptService = SDKManager.getLanriLorSDKServiceInstance();
		
		// Same contract as getEnrollmentPassword: null when unbound, exception on null or the
		// not-enrolled message.
		if(aptService!=null){
			try {
				userId = aptService.getUserId(null);
			} catch (Exception e) {
				SDKManager.throwAptLanriLorSDKException(e,SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
			} 
			if(userId == null){
				SDKManager.throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
			}else if(userId.equalsIgnoreCase(SDKStatusCode.SDK_RES_DEVICE_NOT_ENROLLED.getStatusMessage())){
				SDKManager.throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_NOT_ENROLLED);				
			}
		}
		
		return userId;
	}
	
	/**
	 * Register the app on the device through the SDK service.
	 * This method may throw LanriLorSDKException if the device is not enrolled,
	 * the service returns no result or the SDK service is not available.
	 * 
	 * @param registrationCode the registration code passed to the SDK service
	 * @param isForceRegister Set this parameter to true for force re-registration
	 * @return new Enrollment Password .
	 * @throws LanriLorSDKException 
	 */
	public String register(String registrationCode, boolean isForceRegister) throws LanriLorSDKException{
		String newPassword = null;
		final ILanriLorSDKService sService = SDKManager.getLanriLorSDKServiceInstance();
		if(sService!=null){
			try {
				// The returned string is the new enrollment password, or the not-enrolled status
				// message.
				newPassword = sService.register(null, registrationCode,isForceRegister);
			} catch (Exception e) {
				SDKManager.throwAptLanriLorSDKException(e,SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
			}
			if(newPassword == null){
				SDKManager.throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
			}else if(newPassword.equalsIgnoreCase(SDKStatusCode.SDK_RES_DEVICE_NOT_ENROLLED.getStatusMessage())){
				SDKManager.throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_NOT_ENROLLED);				
			}
		}
		return newPassword;
	}
	
	/**
	 * Updates the enrollment username/password that is
	 * stored in the SDK service.
	 * This method may throw LanriLorSDKException if the SDK service
	 * is not available.
	 * @param username the new username to be stored
	 * @param password the new password to be stored
	 * @return true if the username/password was succesfully updated, false if not
	 */
	public boolean updateEnrollmentCredentials(String username, String password) throws LanriLorSDKException{
		// Returns false both when the service reports no update and when the service is not bound.
		boolean isUpdated = false;
		ILanriLorSDKService aptService = SDKManager.getLanriLorSDKServiceInstance();
		if(aptService!=null){
			try {
				isUpdated = aptService.updateEnrollmentCredentials(username, password);
			} catch (Exception e) {
				SDKManager.throwAptLanriLorSDKException(e,SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
			} 
		}
		return isUpdated;
	}
}
