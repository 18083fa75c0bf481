package com.lanrilor.auth.napps;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.lanrilor.auth.napps.network.NappsPostMessage;
import com.lanrilor.core.Guard;
import com.lanrilor.sdk.context.SDKContextException;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.storage.SDKSecurePreferences;
import com.lanrilor.util.Logger;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * Napps Processor state machine which monitor state changes.
 * processStage is the machine which handles transitions.
 * it spawns AsyncTask for retrieving tokens
 * onPostExecute is invoked after AsyncTask completes its background work
 * onPostExecute in turn will call resolveStage to move to next stage
 */
public class NappsProcessor {
	
	private String code;
	private String activationCode;
	
	private String clientSecret;
	private String clientId;
	private String refreshToken;
	private String webTokenUrl;
	
	private String accessToken;
	private String expiresIn;
	private String idToken;
	private String tokenType;
	private String scope;
	private String authServerUrl;

	private SDKSecurePreferences securePreferences;
	/**
	 * Held weakly so the processor does not keep the caller alive; every use checks get() for null
	 * and skips the call if it was collected.
	 */
	private WeakReference<INappsCallBack> callback;
	
	private String serverUrl;
	private Context context;
	private boolean forceRefresh = false; 
	
	/**
	 * One shared instance, so configure overwrites the server, context, callback and refresh flag
	 * for every caller.
	 */
	private static NappsProcessor instance;
	
	private NappsProcessor(){};
	
	public static synchronized NappsProcessor getInstance(){
		if(instance==null)
		instance = new NappsProcessor();
		return instance;
	}
	
	
	/**
	 * 
	 * @param lanrilor_server lanrilor server url for your tenant server
	 * @param context mostly the resume activity needs to be passed 
	 * @param callback interface onUrlReady is invoked once the set up is complete
	 * @param forceRefresh true if the web token needs to be acquired
	 */
	public final void configure(String lanrilor_server, Context context, INappsCallBack callback, boolean forceRefresh){
		// Each argument must be non-null; configure has to run before resolveStage, or callback
		// and context are null there.
		Guard.checkNotNull((Object) lanrilor_server);
		Guard.checkNotNull(context);
		Guard.checkNotNull(callback);
		this.serverUrl = lanrilor_server;
		this.context = context;
		this.callback = new WeakReference<INappsCallBack>(callback);
		this.forceRefresh =forceRefresh;
	}
	
	/**
	 * State Machine which monitors Napps Resolution 
	 */
	public final void resolveStage(){
		// Throws when no auth server URL is configured, then throws again if the SDK context is
		// idle or only initialized.
		if(NappsUtils.isAuthServerConfigured() == false)
		throw new SDKContextException("Napps Authentication Not Enabled");
		else NappsUtils.checkSdkReady();
		
		// fetch from storage the credentials
		securePreferences = SDKContextManager.getSDKContext().getSDKSecurePreferences();
		code= securePreferences.getString("napps_code", "");
		activationCode= securePreferences.getString("napps_activation_code", "");
		clientId = securePreferences.getString("napps_client_id", "");
		clientSecret = securePreferences.getString("napps_client_secret", "");
		refreshToken = securePreferences.getString("napps_refresh_token", "");
		
		authServerUrl = SDKContextManager.getSDKContext().getSDKConfiguration().getValue("PasscodePoliciesV2", "AuthServerUrl");
		
		// Stage is picked from what is stored: no codes means register, codes without client
		// credentials means activate, no refresh token means primary token. Both values must be
		// empty to go back a stage; one set value is enough to move on.
		if(TextUtils.isEmpty(code) && TextUtils.isEmpty(activationCode)){
			processStage(NappsConstants.Stage.REGISTER_STAGE);
		} else if(TextUtils.isEmpty(clientId) && TextUtils.isEmpty(clientSecret)){
			processStage(NappsConstants.Stage.ACTIVATE_STAGE);
		} else if (TextUtils.isEmpty(refreshToken)){
			processStage(NappsConstants.Stage.PRIMARY_TOKEN_STAGE);			
		} else if(!TextUtils.isEmpty(webTokenUrl) && forceRefresh==false){
			// hand the cached web token url back once and clear it
			if(!TextUtils.isEmpty(webTokenUrl) && callback.get()!=null){
				callback.get().onUrlReady(webTokenUrl);
				Logger.debug("NappsAuth: proceeding back with url= "+ webTokenUrl);
				webTokenUrl="";
			}
			
		}else{
			processStage(NappsConstants.Stage.SECONDARY_TOKEN_STAGE);			
		}
	}
	
	/**
	 * 
	 * @param stage Which stage
	 */
	private void processStage(NappsConstants.Stage stage){
		
		NappsPostMessage message;
		
		Logger.debug( "NappsAuth: Processing Stage "+ stage.toString());

		switch (stage){
			case REGISTER_STAGE:
				// Register runs no request; the caller opens the URL and the redirect is handled
				// by NappsUtils.handleOAuthRedirect.
				if(callback.get()!=null)
				callback.get().onUrlReady(NappsUtils.buildRegisterUrl(authServerUrl,context));
			break;
			case ACTIVATE_STAGE:
				message = new NappsPostMessage(authServerUrl, activationCode);
				// Each request runs on a fresh task; the reply re-enters resolveStage on the main
				// thread.
				new NappsAsyncTask().execute(message);
				break;
			case PRIMARY_TOKEN_STAGE:
				message = new NappsPostMessage(authServerUrl, code, clientId, clientSecret );
				new NappsAsyncTask().execute(message);
				break;
			case SECONDARY_TOKEN_STAGE:
				message = new NappsPostMessage(authServerUrl, refreshToken, serverUrl, clientId, clientSecret);
				new NappsAsyncTask().execute(message);
				break;
			default:
				break;
		}
	}
	
		/**
		 * Perform the work in background
		 */
	class NappsAsyncTask extends AsyncTask<NappsPostMessage, Void, JSONObject>{

		/**
		  * first param is Supplied as NappsPostMessage which could be any 
		  * authentication stage so based on the type manually check the json response
		  */
		
		@Override
		protected JSONObject doInBackground(NappsPostMessage... params) {
			
			// Only the first message is used.
			NappsPostMessage mess = params[0];
			
			JSONObject jsonObject=null;
			
			try {
				mess.send();
				// Any status but 200, or any failure while sending or parsing, yields null, which
				// onPostExecute only logs, so the flow stops there.
				if(mess.getResponseStatusCode() == HttpURLConnection.HTTP_OK){
				 jsonObject = new JSONObject(new String(mess.getServerResponse()));
				}
				else Logger.debug("NappsAuth: posting responce code "+ mess.getResponseStatusCode());
			} catch (Exception e) {
				Logger.error("NappsAuth:", e);
			}

			return jsonObject;
		}

		/*
		 * (non-Javadoc)
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 * 
		 * Post to transition into next stage 
		 */
		@Override
		protected void onPostExecute(JSONObject result) {
			
			try{
				if(result!=null){
					
					 // The stage is recognised by which key the reply carries, checked in this
					 // order; a reply with none of the keys stops the flow silently.
					 if(result.has("client_secret")){
						 // in activation stage you receive client secret cache this
						clientSecret = result.getString("client_secret");
						clientId = result.getString("client_id");
						
						//in the caching stage
						if(!TextUtils.isEmpty(clientId) && !TextUtils.isEmpty(clientSecret) ){
							securePreferences.putString("napps_client_secret", clientSecret);
							securePreferences.putString("napps_client_id", clientId);
						}
						// move to primary token
		  			    resolveStage();
					}else if(result.has("refresh_token")){
						 // in primary token stage you receive refresh token cache this
						accessToken = result.getString("access_token");
						expiresIn = result.getString("expires_in");
						refreshToken = result.getString("refresh_token");
						idToken = result.getString("id_token");
						tokenType = result.getString("token_type");
						scope = result.getString("scope");
						
						// don't overwrite with empty values
						if(!TextUtils.isEmpty(refreshToken) && !TextUtils.isEmpty(accessToken) )
		  			    securePreferences.putString("napps_refresh_token", refreshToken);
						
		  			   // After each stage resolveStage is called again, which can keep sending
		  			   // requests as long as the server replies without advancing the stored
		  			   // state.
		  			   resolveStage();
		  			   	  			    
					}else if(result.has("web_token_url")){
		  			    // in secondary token stage you receive web token url 
						webTokenUrl = result.getString("web_token_url");
						resolveStage();
						
		  				
				    } 
					
					
				}else
				Logger.debug("NappsAuth: Napps Response json  Empty");
			}catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}
	
}
