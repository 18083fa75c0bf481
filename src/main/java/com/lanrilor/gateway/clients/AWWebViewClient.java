/*
 * Handles a WebView's certificate, proxy and authentication callbacks, adding gateway behaviour on
 * top of the default client. On a TLS client certificate request it answers with a private key and
 * chain read once from the certificate key store and cached in static fields, which
 * ClientCertTaskListener also fills. When the gateway uses a credential proxy, it appends extra
 * text to the user agent on each resource load and reloads navigations itself with a token header.
 * Proxy authentication errors start adaptive authentication, and HTTP auth challenges start the
 * nApps flow, which later calls onUrlReady. On KitKat, a failed SSL handshake starts
 * FetchCookiesThread, which fetches cookies outside the WebView and asks the user to reload.
 */
package com.lanrilor.gateway.clients;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.webkit.ClientCertRequest;
import android.webkit.ClientCertRequestHandler;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.webkit.WebViewClientClassicExt;
import android.widget.Toast;

import com.lanrilor.auth.adaptive_auth.AdaptiveAuthThrowable;
import com.lanrilor.auth.adaptive_auth.MobileSdkWrapper;
import com.lanrilor.auth.adaptive_auth.interfaces.AdaptiveAuthCallback;
import com.lanrilor.auth.adaptive_auth.utils.AdaptiveAuthUtils;
import com.lanrilor.auth.napps.INappsCallBack;
import com.lanrilor.auth.napps.NappsProcessor;
import com.lanrilor.auth.napps.NappsUtils;
import com.lanrilor.core.R;
import com.lanrilor.gateway.config.GatewayConfigManager;
import com.lanrilor.proxy.TokenGenerator;
import com.lanrilor.proxy.TokenUtility;
import com.lanrilor.sdk.certificate.CertificateFetchUtility;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.util.Logger;

import java.lang.ref.WeakReference;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

/**
 * Default web view client that handles gateway, client certificate and
 * authentication related callbacks of the web view.
 */
public class AWWebViewClient extends WebViewClientClassicExt implements INappsCallBack
{
    /**
     * Shown by onReceivedError for a KitKat SSL failure and dismissed by FetchCookiesThread on
     * each way it finishes; ClientCertTaskListener also dismisses it.
     */
    ProgressDialog progressDialog;
    /**
     * Assigned only in onReceivedHttpAuthRequest, but passed to NappsUtils.handleOAuthRedirect on
     * every navigation, so it is null there until an auth challenge has been handled.
     */
    private NappsProcessor napsProcessor;
    /**
     * Assigned only when the nApps flow starts, and onUrlReady dereferences it, so
     * onReceivedHttpAuthRequest must run before the processor reports a URL.
     */
    private WeakReference<WebView> webViewRef;
    /**
     * Static, so every client instance and ClientCertTaskListener share one key and chain; once
     * both are set, later requests reuse them without reading the key store again.
     */
    static PrivateKey clientPrivateKey = null;
    static X509Certificate[] clientCertificateChain = null;
    /**
     * Text appended to the WebView user agent for credential proxies; null is treated as an empty
     * string.
     */
    private String userAgent;
    /**
     * Used to read the client certificate key store and to build the KitKat progress dialog.
     */
    private Context context;
    /**
     * Created on the first proxy authentication error and reused afterwards, so it keeps reloading
     * the WebView passed to the call that created it.
     */
    private AdaptiveAuthCallback authCallback;

    /**
     * Callback when nAPPS has completed its processing
     *
     * @param url
     * @see com.lanrilor.auth.napps.INappsCallBack#onUrlReady(java.lang.String)
     */
    @Override
    public final void onUrlReady(String url)
    {
        // The weak reference may already be cleared if the WebView was collected; in that case the
        // URL is dropped.
        if (webViewRef.get() != null)
        {
            webViewRef.get().loadUrl(url);
        }
    }

    /**
     * Called when the web view loads a resource.
     *
     * @param view
     * @param url
     */
    @Override
    public void onLoadResource(final WebView view, String url)
    {
        // In case of credential based proxy, update the user agent string.
    	GatewayConfigManager gatewayConfigManager = GatewayConfigManager.getInstance();
    	// getInstance() returns null until the manager has been created with a context, so nothing
    	// is appended before gateway setup.
    	if (gatewayConfigManager != null && gatewayConfigManager.isCredentialProxy())
        {
            String userAgentAdditionalString = userAgent == null ? "" : userAgent;
    		
    		// Starts from the user agent the settings currently hold, so the result depends on
    		// what earlier loads already set.
    		String appendedAgentString = TokenUtility.appendToUserAgent(view.getSettings().getUserAgentString(),
    				userAgentAdditionalString);
            view.getSettings().setUserAgentString(appendedAgentString);
        }
        super.onLoadResource(view, url);
    }

    @Override
    public void onReceivedClientCertRequest(WebView view, ClientCertRequest request)
    {
        // If no key is stored yet and certificate auth is enabled, fetch the credentials synchronously
        Logger.debug("CertAuth: onReceivedClientCertRequest called for L");
        // The key store is read on the callback's own thread, and only when no key or chain is
        // cached and certificate auth is enabled.
        if (clientPrivateKey == null && clientCertificateChain == null && CertificateFetchUtility.isCertAuthEnabled())
        {
            try
            {
                // A null store leaves both statics null, so the request is ignored below.
                KeyStore awKeyStore = CertificateFetchUtility.getKey(context);
                if (awKeyStore != null)
                {
                    Enumeration<String> e = awKeyStore.aliases();
                    while (e.hasMoreElements())
                    {
                        String alias = e.nextElement();
                        // The first alias holding a key entry wins, and aliases holding only
                        // certificates are skipped; the null protection parameter reads the entry
                        // without a password.
                        if (awKeyStore.isKeyEntry(alias))
                        {
                            // A key entry that is not a private key entry fails this cast, and the
                            // catch below logs it, leaving the cache empty.
                            KeyStore.PrivateKeyEntry pkEntry = (KeyStore.PrivateKeyEntry) awKeyStore
                                    .getEntry(alias, null);
                            clientPrivateKey = pkEntry.getPrivateKey();
                            clientCertificateChain = (X509Certificate[]) pkEntry.getCertificateChain();
                            break;
                        }
                    }
                }
            } catch (Exception ex)
            {
                // Errors are only logged; both statics must be non-null below, so a half-loaded
                // pair still ends in ignore.
                Logger.warn("Exception on processRequest of AWWebViewClient", ex.toString());
            }
        }

        if (clientPrivateKey != null && clientCertificateChain != null)
        {
            // Index 0 is the leaf certificate of the chain, logged by its subject.
            Logger.debug("CertAuth: proceeding with Cet" + clientCertificateChain[0].getSubjectDN());
            // The Object cast lets instanceof compile between the two unrelated types; a request
            // that is a ClientCertRequestHandler is not answered here.
            if (!((Object) request instanceof ClientCertRequestHandler))
            {
                request.proceed(clientPrivateKey, clientCertificateChain);
            }
        } else
        {
            Logger.debug("CertAuth: proceeding with ignore");
            if (!((Object) request instanceof ClientCertRequestHandler))
            {
                // ignore continues the connection without a client certificate.
                request.ignore();
            }
        }
    }

    /**
     * Handles load errors: starts adaptive authentication on proxy
     * authentication errors and fetches cookies after an SSL handshake
     * failure on KitKat.
     * 
     * @param view
     * @param errorCode
     * @param description
     * @param failingUrl
     * 
     * @see WebViewClient#onReceivedError(WebView, int, String, String)
     */
    @Override
    public void onReceivedError(final WebView view, int errorCode, String description, String failingUrl)
    {
        Logger.debug("AAAuth: onReceivedError with error = " + errorCode);
        // Adaptive auth runs only for proxy authentication failures, when the feature is enabled
        // and the mobile SDK is initialized.
        if (errorCode == WebViewClient.ERROR_PROXY_AUTHENTICATION && AdaptiveAuthUtils.isAdaptiveAuthEnabled()
                && MobileSdkWrapper.getInstance().isInitialized())
        {
            // Replaces the failed page with a notice; afterwards control still falls through to
            // the default error handling at the end of the method.
            view.loadData(
                    "<html><title>RSA Auth in progress please reload page when finished</title>\n"
                            + "<body>RSA Auth in Progress please reload your web page once finished</body></html>",
                    "text/html", "UTF-8");
            if (authCallback == null)
            {
                authCallback = new AdaptiveAuthCallback()
                {
                    @Override
                    public void onSuccess()
                    {
                        Logger.error("AAAuth: Auth success reloading web view");
                        view.reload();
                    }

                    @Override
                    public void onFailure(AdaptiveAuthThrowable adaptiveAuthThrowable)
                    {
                        Logger.error("AAAuth: Auth failed web view " + adaptiveAuthThrowable.getErrorCode());
                    }
                };
            }
            // The callback reloads the view on success; a failure is only logged.
            SDKContextManager.getSDKContext().getAdaptiveAuthenticationManager().authenticate(view.getContext(), authCallback);
        }

        //Fetch cookies for KitKat SSL Failure
        if (errorCode == WebViewClient.ERROR_FAILED_SSL_HANDSHAKE)
        {
            // Both KitKat API levels (19 and 20) take the cookie workaround, while other versions
            // get the default handling.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT || Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT_WATCH)
            {
                // An indeterminate dialog with no title, stored in the field so the background
                // thread can dismiss it.
                progressDialog = ProgressDialog
                        .show(context, null, context.getString(R.string.d), true);
                // The HTTP request runs on its own thread, so the UI thread is not blocked while
                // cookies are fetched.
                new FetchCookiesThread(view, failingUrl).start();
                view.stopLoading();
            } else
            {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        } else
        {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    /**
     * Notify the host application that an HTTP request needs authentication.
     * 
     * @param view
     * @param handler
     * @param host
     * @param realm
     */
    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm)
    {
        Logger.debug("AAAuth: onReceivedError with error = ");

        try
        {
            if (NappsUtils.isAuthServerConfigured())
            {
                webViewRef = new WeakReference<WebView>(view);
                // Falls back to the host when the WebView has no URL yet, for example on its first
                // load.
                String url = view.getUrl() != null ? view.getUrl() : host;
                napsProcessor = NappsProcessor.getInstance();
                // Passing this as the callback makes the processor report the resolved URL through
                // onUrlReady.
                napsProcessor.configure(url, context, this, false);
                napsProcessor.resolveStage();
            }
        } catch (Exception e)
        {
            // Any failure is shown to the user and logged, and is not rethrown into the WebView.
            Toast.makeText(view.getContext(), e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
            Logger.error("NappsAuth: ", e);
        }

    }

    /**
     * Notify the host application that the current page would like to
     * navigate to a different page. return true if the host application wants to
     * leave the current WebView and handle the url itself, otherwise return false.
     * 
     * @param view
     * @param url

     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        // Returning false lets the WebView load the URL itself.
        boolean pageLoadingHandled = false;
        NappsUtils.handleOAuthRedirect(url, view, napsProcessor);
        GatewayConfigManager gatewayConfigManager = GatewayConfigManager.getInstance();
        // From KitKat on, credential proxies load the url with the token header
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && gatewayConfigManager != null && gatewayConfigManager.isCredentialProxy())
        {
            Map<String, String> additionalHeaders = new HashMap<>();
            additionalHeaders.put("X-RT", TokenGenerator.getTokenString());
            // Reloads with a newly fetched token in the X-RT header; returning true stops the
            // WebView from loading the same URL again without it.
            view.loadUrl(url, additionalHeaders);
            pageLoadingHandled = true;
        }
        return pageLoadingHandled;
    }

    /**
     * An inner class, so it can reach the outer client's progressDialog.
     */
    class FetchCookiesThread extends Thread
    {
        /**
         * A weak reference, so the thread does not keep the WebView alive while the request runs.
         */
        WeakReference<WebView> webViewRef;
        private String url;
        private Context context;

        public FetchCookiesThread(WebView view, String url)
        {
            this.webViewRef = new WeakReference<>(view);
            this.url = url;
            // The context is captured now, because the WebView may be collected before run uses
            // it.
            this.context = view.getContext();
            Logger.debug("CertAuthKitKat: KitKat SSL Failed URL=" + this.url);
        }

        @Override
        public void run()
        {
            try
            {
                HttpGet httpGet = new HttpGet(url);
                HttpResponse httpResponse = (new AWHttpClient(context)).execute(httpGet);
                Logger.debug("CertAuthKitKat: Cookie Fetch HttpGet Status : " + String.valueOf(httpResponse.getStatusLine()));
                // Cookies are copied only for a 200 response; any other status just closes the
                // dialog.
                if (httpResponse.getStatusLine().getStatusCode() == 200)
                {
                    for (Header header : httpResponse.getHeaders("Set-Cookie"))
                    {
                        Logger.debug("CertAuthKitKat: Setting Cookie to WebView : " + header.getName());
                        CookieManager cookieManager = CookieManager.getInstance();
                        // Stores each Set-Cookie value for the failing URL in the shared
                        // CookieManager, so the WebView sends it on the next load.
                        cookieManager.setCookie(url, header.getValue());
                    }

                    if (httpResponse.getHeaders("Set-Cookie").length > 0 && webViewRef.get() != null)
                    {
                        // WebView and dialog calls must run on the UI thread, so this work is
                        // posted to the view.
                        webViewRef.get().post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                Logger.debug("CertAuthKitKat: Requesting Reload From User");
                                if (progressDialog != null)
                                {
                                    progressDialog.dismiss();
                                }
                                webViewRef.get().loadData("<p>" + webViewRef.get().getContext().getString(R.string.aV) + "</p>",
                                        "text/html; charset=utf-8", null);
                            }
                        });
                        // Returning here skips the dismiss below, because the posted runnable
                        // closes the dialog itself.
                        return;
                    }
                }
                // No reload is requested, so close the progress dialog here
                if (progressDialog != null)
                {
                    progressDialog.dismiss();
                }
            } catch (Exception e)
            {
                // Network or parsing errors close the dialog and are logged; the WebView stays
                // stopped on the failed load.
                if (progressDialog != null)
                {
                    progressDialog.dismiss();
                }
                Logger.debug("CertAuthKitKat: Error in Cookie Fetch Thread: " + url, e);
            }
        }
    }
}
