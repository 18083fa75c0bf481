package com.lanrilor.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.text.TextUtils;
import android.util.Base64;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.core.Preconditions;
import com.lanrilor.sdk.SDKManager;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

/**
 * This is a utility class that verifies whether an application is allowed access.
 */
public final class AppPermissionUtility
{
    private static final int AW_APP = 0;
    private static final int ENTERPRISE_APP = 1;
    private static final int MANAGED_APP = 2;
    private static final int BLOCKED_APP = 3;
    private static final int ACCESS_PERMISSION_UNKNOWN = 4;

    private static final String PROVIDER_AW_AGENT = "com.lanrilor.androidagent";
    private static final String PROVIDER_ACTION_AGENT = "com.lanrilor.agent.provider";
    private static final String PROVIDER_AW_FOUNDATION = "com.lanrilor.workspace";
    private static final String PROVIDER_ACTION_AW_FOUNDATION = "com.lanrilor.workspace.provider";
    private static final String PROVIDER_VMWARE_WORKSPACE = "com.lanrilor.vmworkspace";
    private static final String PROVIDER_ACTION_VMWARE_WORKSPACE = "com.lanrilor.workspace.one.provider";

    private final Map<String, Integer> permissionCache = new ConcurrentHashMap<String, Integer>();

    /**
     * Log an exception.
     *
     * @param e the exception.
     */
    private static void onException(Throwable e)
    {
        Logger.e(String.format("Exception (%s) occurred getting certificate entry from jar. %s", e.getClass().getName(), e.getMessage()), e);
    }

    /**
     * From a jar file, retrieves the ZipEntry for the certificate.
     *
     *
     * @param jar the jar file.
     *
     * @return the certificate as a ZipEntry, null otherwise.
     */
    private ZipEntry findCertificateEntry(final JarFile jar)
    {
        try
        {
            final Enumeration<JarEntry> allJarEntries = jar.entries();
            while (allJarEntries != null && allJarEntries.hasMoreElements())
            {
                final JarEntry entry = allJarEntries.nextElement();
                final String filePath = entry.getName().toLowerCase();
                if (filePath.contains(".rsa"))
                {
                    return entry;
                }
            }
        }
        catch (Exception e)
        {
            onException(e);
        }

        return null;
    }

    private boolean cacheAccessPermission(final String packageName, PackageManager pm, Context context)
    {
        final boolean found;
        if (isAWAppAccessPermitted(packageName, pm))
        {
            // AW APP
            permissionCache.put(packageName, AW_APP);
            found = true;
        }
        else if (isAppAccessPermitted(packageName, pm))
        {
            // Enterprise APP
            permissionCache.put(packageName, ENTERPRISE_APP);
            found = true;
        }
        else if (isManagedApp(packageName, context))
        {
            // Managed APP
            permissionCache.put(packageName, MANAGED_APP);
            found = true;
        }
        else
        {
            // Blocked APP
            permissionCache.put(packageName, BLOCKED_APP);
            found = false;
        }
        return found;
    }

    protected String getProviderAuthority(final Context context)
    {
        String authority = "";

        final String bindingPackageName = SDKManager.getBindingPackageName(context);

        if (!TextUtils.isEmpty(bindingPackageName))
        {
            if (bindingPackageName.contains(PROVIDER_AW_AGENT))
            {
                authority = PROVIDER_ACTION_AGENT;
            }
            else if (bindingPackageName.contains(PROVIDER_AW_FOUNDATION))
            {
                authority = PROVIDER_ACTION_AW_FOUNDATION;
            }
            else if (bindingPackageName.contains(PROVIDER_VMWARE_WORKSPACE))
            {
                authority = PROVIDER_ACTION_VMWARE_WORKSPACE;
            }
        }

        return authority;
    }

    protected boolean isManagedAppInProvider(final String packageName, final Context context)
    {
        Preconditions.requireNonNull(context);
        Preconditions.requireNonEmpty(packageName);

        boolean isExistInProvider = false;

        final String credentialAuthority = getProviderAuthority(context);

        if (!TextUtils.isEmpty(credentialAuthority))
        {
            final Uri uri = Uri.parse("content://" + credentialAuthority).buildUpon().appendPath("managedApp").build();

            final String column = "apppkgname";
            final Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, column + " = ? ", new String[]{packageName}, column + " LIMIT 1");
            if (cursor != null)
            {
                isExistInProvider = cursor.getCount() > 0;
                cursor.close();
            }
        }
        return isExistInProvider;
    }

    /**
     * Gets a public key for a particular package.
     *
     *
     * @param packageId package to identify the app.
     * @param pm        package manager to retrieve the app certificate info.
     *
     * @return the public key associated with the app with the specified package.
     */
    public byte[] getAppPublicKey(final String packageId, final PackageManager pm)
    {
        return AppSignatureVerifier.getSignatureBytes(packageId, pm);
    }

    /**
     * Determines which package is calling through the binder.
     *
     *
     * @param context any context.
     *
     * @return package id of the calling app, if determined. Empty otherwise.
     */
    public String getBinderCallingPackageId(final Context context)
    {
        String packageId = "";
        try
        {
            final int callingUid = Binder.getCallingUid();
            packageId = context.getPackageManager().getNameForUid(callingUid);
            Binder.clearCallingIdentity();
        }
        catch (Exception ex)
        {
            Logger.d("LanriLorSDKException Unexpected exception getPackageId().", ex);
            packageId = "";
        }

        if (packageId == null || packageId.length() <= 0) packageId = "";
        return packageId;
    }

    /**
     * From a jar file, retrieves the encoded bytes to be used as the public key.
     *
     *
     * @param jarFileContainingCertificate the jar file.
     *
     * @return encoded bytes used as the public key.
     */
    public byte[] getEncodedKeyFromJar(final JarFile jarFileContainingCertificate)
    {
        byte[] encodedKey = null;
        if (jarFileContainingCertificate != null)
        {
            try
            {
                final ZipEntry certificateEntry = findCertificateEntry(jarFileContainingCertificate);
                if (certificateEntry != null)
                {
                    final InputStream is = jarFileContainingCertificate.getInputStream(certificateEntry);
                    if (is != null)
                    {
                        final BufferedInputStream bis = new BufferedInputStream(is);
                        final Certificate cert = CertificateFactory.getInstance("X.509").generateCertificate(bis);
                        if (cert != null)
                        {
                            encodedKey = cert.getEncoded();
                        }
                    }
                }
            }
            catch (Exception e)
            {
                Logger.e("AppPermissionUtility Certificate converting public key from file issue " + e.toString(), e);
            }
            finally
            {
                try
                {
                    jarFileContainingCertificate.close();
                }
                catch (IOException e)
                {
                }
            }
        }
        return encodedKey;
    }

    /**
     * Determines whether a package is an LanriLor app.
     *
     *
     * @param packageId the package to be checked.
     * @param pm        package manager to retrieve info from the apk.
     *
     * @return true if the package belongs to LanriLor, false otherwise.
     */
    public boolean isAWAppAccessPermitted(final String packageId, final PackageManager pm)
    {
        return LanriLorDevice.isAppAllowed(pm, packageId, false) == 1;
    }

    /**
     * Check if the application belongs to the enterprise.
     *
     *
     * @param packageId the package to be checked.
     * @param pm        package manager to retrieve info from the apk.
     *
     * @return true if the package belongs to the enterprise, false otherwise.
     */
    public boolean isAppAccessPermitted(final String packageId, final PackageManager pm)
    {
        return LanriLorDevice.isAppAllowed(pm, packageId, true) == 1;
    }

    /**
     * Check if the application is an LanriLor, enterprise or managed app. The result is cached per package.
     *
     *
     * @param packageId the package to be checked.
     * @param pm        package manager to retrieve info from the apk.
     * @param context   context used for the managed app lookup.
     *
     * @return true if the package is permitted, false otherwise.
     */
    public boolean isAppAccessPermitted(final String packageId, PackageManager pm, Context context)
    {
        final int appAccess = (permissionCache.get(packageId) != null) ? permissionCache.get(packageId) : ACCESS_PERMISSION_UNKNOWN;
        switch (appAccess)
        {
        case AW_APP:
            return true;

        case ENTERPRISE_APP:
            return true;

        case MANAGED_APP:
            return true;

        case BLOCKED_APP:
            return false;

        case ACCESS_PERMISSION_UNKNOWN:
            return cacheAccessPermission(packageId, pm, context);

        }
        return false;
    }

    /**
     * Determines whether an application is a trusted application based on the provided public key. Without a key, the enterprise app check is used.
     *
     *
     * @param packageId  the app, which public key id is being checked.
     * @param appKey     the public key of the calling application.
     * @param appManager application manager to load the package certificate info.
     *
     * @return true if the calling app was determined to be trusted, false otherwise.
     */
    public boolean isAppAccessPermitted(final String packageId, final String appKey, final PackageManager appManager)
    {
        boolean appPermitted = false;
        if (appKey == null || appKey.length() == 0)
        {
            appPermitted = LanriLorDevice.isAppAllowed(appManager, packageId, true) == 1;
        }
        else
        {
            final byte[] certificate = AppSignatureVerifier.getSignatureBytes(packageId, appManager);
            if (certificate != null)
            {
                final PublicKey incomingCertificate = AppSignatureVerifier.parsePublicKey(certificate);
                final PublicKey enteredCertificate = AppSignatureVerifier.parsePublicKey(Base64.decode(appKey, Base64.DEFAULT));
                if (enteredCertificate != null && incomingCertificate != null)
                {
                    final byte[] enteredKey = enteredCertificate.getEncoded();
                    final byte[] incomingKey = incomingCertificate.getEncoded();
                    final boolean match = Arrays.equals(enteredKey, incomingKey);
                    if (match)
                    {
                        appPermitted = true;
                        Logger.d("AppPermissionUtility appKey match");
                    }
                }
            }
        }
        return appPermitted;
    }

    /**
     * Verify if the calling application is listed as a managed app by the provider.
     *
     *
     * @param context Context which is trying to get verified
     *
     * @return true if the application is a managed app. False otherwise
     */
    public boolean isManagedApp(final Context context)
    {
        return isManagedApp(context.getPackageName(), context);
    }

    /**
     * Verify if the given application is listed as a managed app by the provider.
     *
     *
     * @param packageName application package name
     * @param context     App context
     *
     * @return true if the application is a managed app. False otherwise
     */
    public boolean isManagedApp(final String packageName, final Context context)
    {
        return isManagedAppInProvider(packageName, context);
    }
}
