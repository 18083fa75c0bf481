/*
 * Displays the open source license notices in a WebView, taken either from a URL or from a text
 * asset. onCreateView sets up the WebView and reads both settings from SDK secure preferences;
 * onActivityCreated, which the framework calls later, then loads the content, so the view and the
 * fields are ready by then. A non-empty open_source_url wins; otherwise the asset named by
 * open_source_file_name, or a default name, is read, wrapped in HTML and loaded as a data page. On
 * resume in single-pane mode the action bar title is set.
 */
package com.lanrilor.ui.fragments.legal;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lanrilor.core.CoreResources;
import com.lanrilor.login.SDKBasePreferenceActivity;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.storage.SDKSecurePreferences;
import com.lanrilor.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class OpenSourceLicenseFragmentNew extends PreferenceFragment
{

    /**
     * Assigned in onCreateView; loadContent dereferences it, so content must not be loaded before
     * the view is inflated.
     */
    private WebView webView;
    /**
     * Both settings fall back to an empty string when the preference is absent.
     */
    private String url;
    private String fileName;

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup parent,
                             final Bundle savedInstanceState)
    {

        View rootView = inflater.inflate(CoreResources.layout.fragment_open_source_license, parent, false);
        webView = (WebView) rootView.findViewById(CoreResources.id.webview);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // Routes link clicks back into this same WebView instead of leaving the fragment.
        webView.setWebViewClient(new OpenSourceLicenseWebViewClient(this));
        loadPreferences();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        loadContent();
    }

    private void loadPreferences()
    {
        SDKSecurePreferences prefsStorage = SDKContextManager.getSDKContext().getSDKSecurePreferences();
        url = prefsStorage.getString("open_source_url", "");
        fileName = prefsStorage.getString("open_source_file_name", "");
    }

    private void loadContent()
    {
        if (hasUrl())
        {
            loadUrl();
        }
        else
        {
            final String fileNameToLoad = resolveFileName();
            // With a null base URL the generated page gets about:blank as its base; the markup is
            // passed as text/html in utf-8.
            webView.loadDataWithBaseURL(null, loadLicenseText(fileNameToLoad), "text/html", "utf-8", null);
        }
    }

    private void loadUrl()
    {
        webView.loadUrl(url.trim());
    }

    /*
     * Reads the license text from the given asset file and wraps it in HTML
     */
    private String loadLicenseText(String fileName)
    {
        String resultString = "";
        try
        {
            // Reads one byte at a time until read returns -1, then decodes all bytes with the
            // platform default charset; a missing or unreadable asset throws IOException, which is
            // logged, and the empty string is returned, giving a blank page.
            InputStream inputStream = this.getActivity().getAssets().open(fileName);
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();

            int in = 0;
            while ((in = inputStream.read()) != -1)
            {
                outStream.write(in);
            }

            inputStream.close();
            resultString = wrapInHtml(outStream.toString());
        }
        catch (IOException e)
        {
            Logger.e("Exception while Fetching OpenSourceLicense String", e.getMessage());
        }
        return resultString;
    }

    private String resolveFileName()
    {
        // A null or empty name falls back to the default asset and is stored in the field, so
        // later calls reuse it; the result is trimmed, e.g. " notices.txt " becomes "notices.txt".
        if (TextUtils.isEmpty(fileName))
        {
            Logger.d("File name is not provided, using default file name");
            fileName = "open_source_licenses.txt";
        }
        return fileName.trim();
    }

    private boolean hasUrl()
    {
        // Only null or empty counts as missing, so a value of just spaces still takes the URL
        // branch.
        return !TextUtils.isEmpty(url) ? true : false;
    }

    private String wrapInHtml(String str)
    {
        // pre-line keeps the line breaks of the plain text while collapsing runs of spaces, so
        // lines wrap to the screen width.
        return "<html>" +
                "<head>" +
                "<style> body { font-family: sans-serif; }</style>" +
                "</head>" +
                "<body>" +
                "<p style=\"white-space: pre-line;text-align: justify\">" +
                str +
                "</p>" +
                "</body>" +
                "</html>";
    }


    @Override
    public void onResume()
    {
        super.onResume();
        // Same single-pane title rule as the other legal fragments; the host must be both activity
        // types for the casts to succeed.
        if (!((PreferenceActivity) getActivity()).onIsMultiPane())
        {
            ActionBar actionBar = ((SDKBasePreferenceActivity) getActivity()).getSupportActionBar();
            if (null != actionBar)
                actionBar.setTitle(CoreResources.string.title_open_source_license);
        }
    }
}
