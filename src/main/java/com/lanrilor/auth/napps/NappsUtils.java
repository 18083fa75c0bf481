package com.lanrilor.auth.napps;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.sdk.context.SDKContextException;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.storage.SDKSecurePreferences;
import com.lanrilor.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/*
 *  NappsUtils -  Utility class 
 *  build register url
 *  handle OAuth redirect for webview only
 *  Clear credentials for a fresh retry
 *  Check if the auth server is configured
 *  Ensure SDK is ready.
 */
public class NappsUtils {
	
	/**
	 * A JSONException is logged and whatever fields were already added are still returned.
	 */
	private static String buildDeviceJson(Context context){
		JSONObject info = new JSONObject();
		JSONObject att = new JSONObject();
		try {
			
			att.put("model", android.os.Build.MODEL);
			info.put("osFamily", "Android");
			info.put("extendedAttributeMap", att);
			info.put("machineName", android.os.Build.MANUFACTURER);
			info.put("osVersion", android.os.Build.VERSION.SDK_INT);
			info.put("osName", "Android");
			info.put("deviceId", LanriLorDevice.getAwDeviceUid(context));
		} catch (JSONException e) {
			Logger.error("NappsAuth:",e);
		}

		return info.toString();
		
	}
	
	/**
	 * Build the register url
	 * @return the register url for the auth server
	 */
	public static final String buildRegisterUrl(String authServerUrl, Context context){
		// authServerUrl is used as a prefix with no separator, so it must not end with a slash.
		Uri.Builder builder = Uri.parse(authServerUrl+"/SAAS/API/1.0/GET/user/devices/register").buildUpon();
		
		builder.appendQueryParameter("user_device", buildDeviceJson(context))
		.appendQueryParameter("app_product_id", "LanriLorAZA-BundleId")
		.appendQueryParameter("response_type","code")
		.appendQueryParameter("redirect_uri", "airwatchaza://oauth2")
		.appendQueryParameter("type", "register")
		.appendQueryParameter("state", LanriLorDevice.getAwDeviceUid(context))// get DeviceID
		.appendQueryParameter("device_name", android.os.Build.MANUFACTURER +" "+android.os.Build.MODEL);
		
		return builder.build().toString();
	}
	
	/**
	 * Oauth on redirect ,reset machine states
	 * @param url could be network or in-app based
	 */
	public static final void handleOAuthRedirect(String url, WebView view, NappsProcessor processorNapps){
		// verify URL redirect
		if(isOAuthRedirect(url) && processorNapps != null && isAuthServerConfigured()){
			
			try{
				Uri parameters = Uri.parse(url);
				String authCode = parameters.getQueryParameter("code");
				String activateCode = parameters.getQueryParameter("activation_code");
				String state = parameters.getQueryParameter("state");
				boolean register = false;
				
				// Codes are stored only when both are present and state equals this device's id;
				// otherwise nothing is stored and the processor is not resumed.
				if(!TextUtils.isEmpty(authCode) && !TextUtils.isEmpty(activateCode)
						&& TextUtils.equals(state, LanriLorDevice.getAwDeviceUid(view.getContext()))){
					checkSdkReady();
					//store the codes
					SDKSecurePreferences preferences = SDKContextManager.getSDKContext().getSDKSecurePreferences();
					preferences.putString("napps_code", authCode);
					preferences.putString("napps_activation_code", activateCode);
					register = true;
				}
			
				// only in-case if you plan to register
				if(register){
					// move to payload and send it to authserver
					processorNapps.resolveStage();
				}
				
			}catch (Exception e) {
				Logger.error("NappsAuth:",e);
				Toast.makeText(view.getContext(), e.getLocalizedMessage(), Toast.LENGTH_LONG).show();			
			}
		}
	}
	
	private static boolean isOAuthRedirect(String url){
		if(url == null)
			return false;
		Uri uri = Uri.parse(url);
		// Scheme and host are compared case-insensitively, matching the redirect_uri sent in the
		// register and token requests.
		return "airwatchaza".equalsIgnoreCase(uri.getScheme()) && "oauth2".equalsIgnoreCase(uri.getHost());
	}
	
/**
 * Check if the Auth URL is set
 * @return true if the auth server url is configured
 */
	public static boolean isAuthServerConfigured(){
		// A missing context or configuration is logged and counts as not configured rather than
		// throwing.
		String authUrl="";
		try{
			 authUrl = SDKContextManager.getSDKContext().getSDKConfiguration().getValue("PasscodePoliciesV2", "AuthServerUrl");
		}catch (Exception e) {
			Logger.error("NappsAuth:",e);
		}
		return  !TextUtils.isEmpty(authUrl);
	}
	
	/**
	 * Check if SDK has been initialized and configured
	 * throw exception accordingly 
	 */
	public static final void checkSdkReady(){
		// Only IDLE and INITIALIZED throw; every other state counts as ready.
		switch (SDKContextManager.getSDKContext().getCurrentState()) {
			case IDLE:
				throw new SDKContextException("SDKContext not initialized and configured");
			case INITIALIZED:
				throw new SDKContextException("SDKContext not configured");
			default:
				break;
		}
	}
	
	
	/**
	 * Clear Napps Credentials again due to secure line failure 
	 */
	public static final void clearCredentials(){
		NappsUtils.checkSdkReady();
		SDKSecurePreferences securePreferences = SDKContextManager.getSDKContext().getSDKSecurePreferences();
		// Blank values rather than removals, so resolveStage sees empty strings and starts again
		// at the register stage.
		securePreferences.putString("napps_code", "");
		securePreferences.putString("napps_activation_code", "");
		securePreferences.putString("napps_client_id", "");
		securePreferences.putString("napps_client_secret", "");
		securePreferences.putString("napps_refresh_token", "");
		
	}
	
	
	
}
