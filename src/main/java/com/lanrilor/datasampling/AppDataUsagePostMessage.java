package com.lanrilor.datasampling;

import android.content.Context;

import com.lanrilor.bizlib.config.ServerConfig;
import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.net.HMACHeader;
import com.lanrilor.net.HttpPostMessage;
import com.lanrilor.net.HttpServerConnection;
import com.lanrilor.util.Logger;

import org.json.JSONObject;

/**
 * Send data of applications to server.
 * Creates a POST message and sends it to the End-point.
 */

public class AppDataUsagePostMessage extends HttpPostMessage {

  private Context context;
  private ServerConfig serverConfig;
  private JSONObject payload;

  /**
   * Initialise the POST message.
   *
   * @param context the application context
   * @param config Config object having all the server details.
   * @param dataToSend JSON string to send.
   */

  public AppDataUsagePostMessage(Context context, ServerConfig config, JSONObject dataToSend) {
    super(config.getUserAgent());
    this.context = context;
    serverConfig = config;
    payload = dataToSend;
  }

  @Override
  public String getContentType() {return "application/json";}

  /**
   * String.getBytes() uses the platform default charset, which is UTF-8 on Android.
   */
  @Override
  public byte[] getPostData() {return payload.toString().getBytes();}

  @Override
  public String getRequestMethod() {return "POST";}

  @Override
  public HttpServerConnection getServerAddress() {
    HttpServerConnection httpConnection = serverConfig.getServerConnection();
    httpConnection.setAppPath("/deviceservices/awmdmsdk/v3/samples/datausagemultipleapp");
    return httpConnection;
  }

  /**
   * Only logs the status. Callers read the outcome through getResponseStatusCode().
   */
  @Override
  public void onResponse(byte[] responses) {
      Logger.d("Response Code" + getResponseStatusCode());
  }

  /**
   * Sends the post message to the server.
   */
  @Override
  public void send() {
    try {
      String uid = LanriLorDevice.getAwDeviceUid(context);
      HMACHeader hmacHeader = new HMACHeader(serverConfig.getHmacToken(), serverConfig.getAppIdentifier(), uid);
      hmacHeader.setPayloadWithType(this.getPostData(), getContentType());
      setHMACHeader(hmacHeader);
      super.send();
    } catch (Exception e) {
      Logger.e("There was an error sending the Get message to the endpoint.", e);
    }
  }
}
