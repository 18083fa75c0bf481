/*
 * Loads branding images in the background and applies the configured primary colour, with
 * BrandingSettings resolving every value from configuration or stored fallbacks. Each load goes
 * through startLoad, which queues an ImageFetchTask on the "brandingThreads" queue and attaches a
 * BrandingResultHandler that returns the bitmap to the caller and stores the response ETag under a
 * per-image key. The constructor registers the instance for configuration changes. A change to
 * BackgroundMedium or CompanyLogoPhone then forces a fresh download of the matching image into its
 * cache file.
 */
package com.lanrilor.login.branding;

import android.content.Context;

import com.lanrilor.executor.QueueManager;
import com.lanrilor.sdk.configuration.IOnConfigurationChangeListener;
import com.lanrilor.sdk.configuration.SDKConfiguration;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.simplifiedenrollment.views.AWNextActionView;

import java.util.Set;

public class BrandingManagerImpl implements BrandingManager, IOnConfigurationChangeListener
{

    /**
     * Package-private because BrandingResultHandler writes ETags through it.
     */
    BrandingSettings settings;
    /**
     * When false, loadBranding does nothing and its callback is never called.
     */
    private boolean preload;

    public BrandingManagerImpl(SDKConfiguration configuration, SDKDataModel dataModel, Context context, boolean preload)
    {
        settings = new BrandingSettings(configuration, dataModel, context);
        // From here on, configuration changes reach onConfigurationChanged.
        configuration.registerOnConfigurationChangeListener(this);
        this.preload = preload;
    }


    @Override
    public Integer getPrimaryColor()
    {
        return settings.getPrimaryColor();
    }

    @Override
    public void loadBranding(BitmapCallback callback)
    {
        // If preload is off or branding is disabled, the callback is never invoked, so callers
        // cannot rely on it firing.
        if (this.preload && settings.isBrandingEnabled())
        {
            // isReload false lets ImageFetchTask decode an existing cache file instead of
            // downloading.
            loadInputScreen(callback, false);
        }
    }

    /**
     * etagKey is where the handler stores the server's ETag, and etag is the previously stored one
     * sent for a conditional request; reload true skips the cache file even if it exists.
     */
    protected void startLoad(BitmapCallback callback, String url, String filePath, String etag, String etagKey, boolean reload)
    {
        QueueManager.getInstance()
                .submitCallable("brandingThreads", new ImageFetchTask(url, filePath, etag, reload))
                .addCallback(new BrandingResultHandler(this, callback, etagKey));
    }

    protected void loadInputScreen(BitmapCallback callback, boolean isReload)
    {
        // Company logo URL, input-screen cache path, last stored input ETag and its storage key.
        startLoad(callback, settings.getCompanyLogoPhone(), settings.getInputScreenFile(), settings.getInputEtag(), "etag_input_screen", isReload);
    }

    @Override
    public void applyBackground(AWNextActionView view)
    {
        // When branding is disabled or no colour resolves, the view keeps its current background.
        if (settings.isBrandingEnabled())
        {
            Integer primaryColor = settings.getPrimaryColor();
            if (primaryColor != null)
            {
                view.setBackgroundColor(primaryColor);
            }
        }

    }

    protected void loadSplashScreen(BitmapCallback callback, boolean isReload)
    {
        // Same flow as loadInputScreen but for the BackgroundMedium URL, the splash cache file and
        // the splash ETag key.
        startLoad(callback, settings.getBackgroundMedium(), settings.getSplashScreenFile(), settings.getSplashEtag(), "etag_splash_screen", isReload);
    }


    /**
     * Keys arrive qualified as group and name, for example "BrandingSettingsV2.BackgroundMedium".
     */
    @Override
    public void onConfigurationChanged(Set<String> keys)
    {
        //check if the branding options that we need, have changed
        if(keys.contains("BrandingSettingsV2".concat(".").concat("BackgroundMedium")))
        {
            // A null callback means the handler neither reports the bitmap nor stores its ETag;
            // ImageFetchTask still rewrites the cache file when a bitmap is downloaded.
            loadSplashScreen(null, true);
        }
        if(keys.contains("BrandingSettingsV2".concat(".").concat("CompanyLogoPhone")))
        {
            loadInputScreen(null, true);
        }
    }
}
