/*
 * Resolves branding values from the "BrandingSettingsV2" configuration group, using copies kept in
 * the data model's storage when the configuration has none. Values read from configuration are
 * written back to storage, so later lookups still work if the configuration later lacks them. The
 * class also builds the two image cache paths under the app files directory and reads the ETags
 * stored for them.
 */
package com.lanrilor.login.branding;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.lanrilor.sdk.configuration.SDKConfiguration;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;

class BrandingSettings
{
    SDKConfiguration configuration;
    SDKDataModel dataModel;
    private Context context;

    public BrandingSettings(SDKConfiguration configuration, SDKDataModel dataModel, Context context)
    {
        this.configuration = configuration;
        this.dataModel = dataModel;
        this.context = context;
    }

    /**
     * Turns a configured colour number into an opaque Android colour. -1 means unset and yields
     * null; for example, 16711680 formats as "#FF0000" and parses to -65536.
     */
    private Integer toColorInt(int colorVal)
    {
        Integer retColor = null;
        if(colorVal != -1)
        {
            // Keeping only the low 24 bits makes the format produce exactly six hex digits, and
            // parseColor then supplies full opacity.
            colorVal &= 0xFFFFFF; //mask MSB
            String colorString = String.format("#%06X", colorVal);
            retColor = Color.parseColor(colorString);
        }

        return retColor;
    }

    private void saveEnabled(boolean isBrandingEnabled)
    {
        // commit writes synchronously, so the value is on disk before the method returns.
        dataModel.getStorage().edit().putBoolean("asdk_branding_enabled", isBrandingEnabled).commit();
    }

    private void savePrimaryColor(String colorStr)
    {
        dataModel.getStorage().edit().putString("asdk_app_primary_color", colorStr).commit();
    }

    private String getSavedPrimaryColor()
    {
        return dataModel.getStorage().getString("asdk_app_primary_color", null);
    }

    private boolean isSavedEnabled()
    {
        return dataModel.getStorage().getBoolean("asdk_branding_enabled", false);
    }

    /**
     * Missing keys return "", which ImageDownloadMessage treats as no ETag and so sends no
     * If-None-Match header.
     */
    public String getStoredValue(String key)
    {
        return dataModel.getStorage().getString(key, "");
    }

    public void storeValue(String key, String value)
    {
        // Empty values are skipped so an existing stored value is never overwritten with nothing.
        if(!TextUtils.isEmpty(value))
        {
            dataModel.getStorage().edit().putString(key, value).commit();
        }
    }

    public boolean isBrandingEnabled()
    {
        // An absent or empty setting falls back to the last saved flag, which defaults to false.
        String brandingEnabledFromSDKSettings = configuration.getValue("BrandingSettingsV2", "EnableBranding");

        boolean isBrandingEnabled;

        if(!TextUtils.isEmpty(brandingEnabledFromSDKSettings))
        {
            isBrandingEnabled = Boolean.parseBoolean(brandingEnabledFromSDKSettings);
            // Persisting the parsed flag keeps it available when the configuration later has no
            // value.
            saveEnabled(isBrandingEnabled);
        }
        else
        {
            isBrandingEnabled = isSavedEnabled();
        }

        return isBrandingEnabled;
    }

    public Integer getPrimaryColor()
    {
        // The setting is parsed as a decimal integer; a non-numeric value throws
        // NumberFormatException.
        String primaryColorValue = configuration.getValue("BrandingSettingsV2", "PrimaryColor");
        Integer primaryColor = null;
        if(!TextUtils.isEmpty(primaryColorValue))
        {
            // A value of -1 gives null here and falls through to the saved colour.
            primaryColor = toColorInt(Integer.parseInt(primaryColorValue));
            if (primaryColor != null)
            {
                // Stored as the decimal ARGB int, for example "-65536", which the fallback branch
                // parses back directly.
                savePrimaryColor(primaryColor + "");
                return primaryColor;
            }
        }

        String savedPrimaryColor = getSavedPrimaryColor();
        if (!TextUtils.isEmpty(savedPrimaryColor))
        {
            primaryColor = Integer.parseInt(savedPrimaryColor);
        }

        return primaryColor;
    }

    public String getBackgroundMedium()
    {
        return configuration.getValue("BrandingSettingsV2", "BackgroundMedium");
    }

    public String getSplashScreenFile()
    {
        // Fixed cache path for the splash image inside the app's private files directory.
        return context.getFilesDir().getPath().concat("/").concat("awsdk_splash_screen_file");
    }

    public String getCompanyLogoPhone()
    {
        return configuration.getValue("BrandingSettingsV2", "CompanyLogoPhone");
    }

    public String getInputScreenFile()
    {
        return context.getFilesDir().getPath().concat("/").concat("awsdk_input_screen_file");
    }

    public String getSplashEtag()
    {
        // The stored ETag for the splash image, or "" when none has been stored.
        return getStoredValue("etag_splash_screen");
    }

    public String getInputEtag()
    {
        return getStoredValue("etag_input_screen");
    }
}
