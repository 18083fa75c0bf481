/*
 * Builds the HTTP POST for each network stage of the authentication flow. The constructor used
 * fixes the stage: two arguments for activation, four for the primary token and five for the
 * secondary token. Each overridden hook (address, content type, headers, body) switches on that
 * stage to choose its output. Unauthorized and other non-OK responses are read from the error
 * stream, and an "invalid_grant" body wipes all stored credentials.
 */
package com.lanrilor.auth.napps.network;

import android.text.TextUtils;
import android.util.Base64;

import com.lanrilor.auth.napps.NappsConstants;
import com.lanrilor.auth.napps.NappsUtils;
import com.lanrilor.net.HttpPostMessage;
import com.lanrilor.net.HttpServerConnection;
import com.lanrilor.util.Logger;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 *Class fetches the required parameters to look up in every stage
 *getContentType returns content type for every stage
 *getCustomHttpHeaders returns headers for every stage
 *getServerAddress encodes server address and correct url path
 */
public class NappsPostMessage extends HttpPostMessage {

	/**
	 * Set only by the constructors and never changed afterwards, so every hook on one instance
	 * agrees on the stage.
	 */
	private NappsConstants.Stage stage;
	private String code;
	private String clientSecret;
	private String clientId;
	private String payload;
	private String refreshToken;
	private String webTokenUrl;
	private String host;
		
	/**
	 * The payload is sent unchanged as the JSON body of the activation request.
	 */
	public NappsPostMessage(String authHost, String payload) {
		super("");
		this.host = authHost;
		this.stage = NappsConstants.Stage.ACTIVATE_STAGE;
		this.payload = payload;
	}
	
	public NappsPostMessage(String authHost, String authCode, String clientId, String clientSecret){
		super("");
		this.host = authHost;
		this.stage = NappsConstants.Stage.PRIMARY_TOKEN_STAGE;
		this.code = authCode;
		this.clientId = clientId;
		this.clientSecret = clientSecret;
	}
	
	public NappsPostMessage(String authHost, String refreshToken, String awHost, String clientId, String clientSecret){
		super("");
		this.host = authHost;
		this.stage = NappsConstants.Stage.SECONDARY_TOKEN_STAGE;
		this.refreshToken = refreshToken;
		// awHost is kept under this name because getPostData sends it as the web_token_url form
		// field.
		this.webTokenUrl = awHost;
		this.clientId = clientId;
		this.clientSecret = clientSecret;
	}
	
	
	@Override
	public HttpServerConnection getServerAddress(){
		HttpServerConnection connection = HttpServerConnection.parse(host, true);
		
		// No constructor sets REGISTER_STAGE, so the default branch leaves the parsed host's path
		// untouched.
		switch(stage){
			case ACTIVATE_STAGE:
				connection.setPath("/SAAS/API/1.0/REST/oauth2/activate");
				break;
			case PRIMARY_TOKEN_STAGE:
				connection.setPath("/SAAS/API/1.0/oauth2/token");
				break;
			case SECONDARY_TOKEN_STAGE:
				connection.setPath("/SAAS/auth/oauthtoken");
				break;
			default:
				break;
		}
		Logger.debug( "NappsAuth: server address for stage"+ stage + " = "+ connection.toString());

		return connection;
	}
	
	@Override
	public String getContentType() {
		// Stays empty for any stage the switch does not name.
		String contentheader ="";
		switch(stage){
			case ACTIVATE_STAGE:
				contentheader = "application/json"; 
				break;
			case PRIMARY_TOKEN_STAGE:
				contentheader = "application/x-www-form-urlencoded"; 
				break;
			case SECONDARY_TOKEN_STAGE:
				contentheader = "application/x-www-form-urlencoded";
				break;
			default:
				break;
		}
		Logger.debug( "NappsAuth: content-header for stage"+ stage + " = "+ contentheader );
		return contentheader;
	}
	
	@Override
	protected Map<String, String> getCustomHttpHeaders(){
		// Only the two token stages add entries, so the activation request returns this map empty.
		Map<String, String> retval = new HashMap<String, String>();
		String tempVal;
		switch(stage){
			case PRIMARY_TOKEN_STAGE:
				// Basic credentials are "id:secret" in Base64, e.g. id "abc" and secret "xyz" give
				// "abc:xyz", which encodes to "YWJjOnh5eg==". NO_WRAP keeps the header value free
				// of a trailing newline.
				tempVal = clientId + ":"+ clientSecret;
				// getBytes uses the platform default charset.
				tempVal = Base64.encodeToString(tempVal.getBytes(), Base64.NO_WRAP);
				retval.put("Authorization", "Basic " + tempVal);
				// accept zipped data 
				retval.put("Accept-Encoding", "gzip");
				break;
			case SECONDARY_TOKEN_STAGE:
				tempVal = clientId + ":"+ clientSecret;
				tempVal = Base64.encodeToString(tempVal.getBytes(), Base64.NO_WRAP);
				retval.put("Authorization", "Basic " + tempVal);
				break;
			default:
				super.getCustomHttpHeaders();
				break;
		}
		Logger.debug( "NappsAuth: adding headers for stage"+ stage + " = "+ retval.size() );

		return retval;
	}

	
	@Override
	public byte[] getPostData(){
		// This empty array is returned when the stage is unmatched or when form encoding throws.
		byte[] bytes = ArrayUtils.EMPTY_BYTE_ARRAY;
		
		switch(stage){
			case ACTIVATE_STAGE:
				// Encoded with the platform default charset.
				bytes = payload.getBytes();
				Logger.debug( "NappsAuth: activation stage message");
				break;
			case PRIMARY_TOKEN_STAGE:
				// populate the data for quick exchange:
				// grant_type, code, redirect_uri, client_id and scope
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("grant_type", "authorization_code"));
					params.add(new BasicNameValuePair("code", code));
					params.add(new BasicNameValuePair("redirect_uri", "airwatchaza://oauth2"));
					params.add(new BasicNameValuePair("client_id", clientId));
					params.add(new BasicNameValuePair("scope", "aza"));
					
					try {
						// The form is encoded explicitly as UTF-8, e.g. a code "a b" becomes
						// "code=a+b".
						bytes = EntityUtils.toByteArray(new UrlEncodedFormEntity(params, "UTF-8"));
						Logger.debug( "NappsAuth: primary Token stage message");
					} catch (Exception e) {
						Logger.error("NappsAuth: error during creating token fetch url", e);
					}
					
					
				break;
			case SECONDARY_TOKEN_STAGE:
				params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("scope", "web_token"));
				params.add(new BasicNameValuePair("refresh_token", refreshToken));
				params.add(new BasicNameValuePair("grant_type", "refresh_token"));
				// Carries the awHost value given to the five-argument constructor, not a URL
				// returned by the server.
				params.add(new BasicNameValuePair("web_token_url", webTokenUrl));
				
				try {
					// No charset is passed here, so the entity's default charset applies.
					bytes = EntityUtils.toByteArray(new UrlEncodedFormEntity(params));
				} catch (Exception e) {
					Logger.error("NappsAuth: error during creating token fetch url", e);
				}
				
				break;
			default:
				break;
		}
		
		return bytes;
	}
	
	@Override
	protected void handleUnauthorizedResponse(HttpURLConnection httpUrlConnection) {
		// The base class's handling runs first, then the error body is inspected.
		super.handleUnauthorizedResponse(httpUrlConnection);
		handleErrorResponse(httpUrlConnection);
	}
	
	@Override
	protected void handleNotOKResponse(HttpURLConnection httpUrlConnection) {
		super.handleNotOKResponse(httpUrlConnection);
		handleErrorResponse(httpUrlConnection);
	}
	
	private void handleErrorResponse(HttpURLConnection httpUrlConnection) {
		try {
			// Reading the error stream fills the server response, so the next line sees the error
			// body rather than a success body.
			translateServerResponse(httpUrlConnection.getErrorStream());
			String response = new String(getServerResponse());
			Logger.d("NappsAuth: Token fetch Failure due to error = " + response);
			
			// Clearing empties the stored code and activation code, so the processor's next
			// resolveStage goes back to registration.
			if(!TextUtils.isEmpty(response) && response.contains("invalid_grant")){
				NappsUtils.clearCredentials();
				Logger.d("NappsAuth: resetting Keys Due to Token Failure due to error = " + response);

			}
		} catch (IOException e) {
			Logger.error("NappsAuth: Error:", e);
		}
	}
	
}
