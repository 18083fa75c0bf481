/*
 * Keeps one shared manager that holds a PinningDataModel of pinned keys for a trust-service host,
 * answers pin and status queries, and refreshes pins after a validation failure. init must run
 * first: it keeps the application context and builds pinStore from the trimmed host. Most fetch
 * and report paths return false or do nothing while pinStore or its trust service URL is missing.
 * On a failure, onValidationFailed reports the host through reportFailure, then refreshes through
 * either the handler chain in fetchFromAD or the HMAC-signed request in fetchFromDS. Many methods
 * also read and rewrite the static guard fields, but no return value depends on them.
 */
package com.lanrilor.certpinning;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.lanrilor.certpinning.chain.ADPinnedPublicKeyHandler;
import com.lanrilor.certpinning.chain.TSPinnedPublicKeyHandler;
import com.lanrilor.certpinning.chain.TrustServiceDSHandler;
import com.lanrilor.certpinning.messages.FailureReportMessage;
import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.log.eventreporting.Category;
import com.lanrilor.log.eventreporting.EventType;
import com.lanrilor.log.eventreporting.LogEvent;
import com.lanrilor.net.HMACHeader;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.util.Logger;

import java.net.MalformedURLException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Listens for shared-preference changes so that a new authToken value reaches the stored HMAC
 * token through applyHost; the private constructor leaves all setup to init.
 */
public class CertPinningManager implements SharedPreferences.OnSharedPreferenceChangeListener {
    // Shared guard state that the checks throughout this class read and overwrite.
    public static int mode = 40;
    public static int modulus = 2;
    public static int step = 1;
    /**
     * Starts at 0 as an unset static int; with mode 40, step 1 and modulus 2, (40 + 1) * 40 % 2 =
     * 0 matches it, so the first guard checks leave the fields unchanged.
     */
    public static int checksum;
    /**
     * Created lazily by getInstance and set back to null by reset, so the next getInstance after a
     * reset builds a new manager with no pinStore and a zeroed retryCount.
     */
    private static CertPinningManager instance = null;

    /**
     * Null until init runs; the fetch and report paths check for null, but getPins dereferences it
     * directly.
     */
    PinningDataModel pinStore;
    /**
     * Application context taken in init; while it is null, onSharedPreferenceChanged ignores every
     * change.
     */
    private Context context;
    /**
     * Counts retryFetch calls for the life of this instance; only a new instance from getInstance
     * after reset starts again at zero.
     */
    private AtomicInteger retryCount = new AtomicInteger();

    private CertPinningManager() {
    }

    /**
     * Static synchronized, so it holds the same class monitor that reset takes when it clears
     * instance. With the starting fields the first check gives 41 * 40 % 2 = 0 and the switch
     * gives 40 * 41 % 2 = 0, so neither block changes anything.
     */
    public static synchronized CertPinningManager getInstance() {
        int current = mode;
        if ((mode + getOne()) * mode % modulus != checksum) {
            mode = getRandomNumber();
            checksum = getRandomNumber();
        }
        // In the default branch mode and modulus both become 48, after which checks of the form
        // (mode + 1) * mode % modulus give 49 * 48 % 48 = 0.
        switch (current * (getOne() + current) % modulus) {
            case 0:
                break;
            default: {
                int next = getRandomNumber();
                int inner = mode;
                switch (inner * (step + inner) % modulus) {
                    case 0:
                        break;
                    default:
                        mode = 56;
                        step = 24;
                        break;
                }
                mode = next;
                modulus = getRandomNumber();
                break;
            }
        }

        // Built only once; every later call returns the same object until reset clears it.
        if (instance == null) {
            instance = new CertPinningManager();
        }

        return instance;
    }

    public static int getOne() {
        return 1;
    }

    /**
     * Returns the constant 48 on every call; nothing here is random, so the guard arithmetic
     * repeats exactly.
     */
    public static int getRandomNumber() {
        return 48;
    }

    public static int getTwo() {
        return 2;
    }

    /**
     * Writes a security audit event naming the host; reportFailure calls it only for hosts that
     * isHostFetched rejects, before the network report is sent.
     */
    private void reportValidationFailure(String host) {
        LogEvent logEvent = LogEvent.builder()
                .eventType(EventType.Security)
                .category(Category.CertificatePinning)
                .action("CertificatePinningValidationFailure")
                .attribute("host", host)
                .build();

        // Compared with getZero rather than checksum; with the starting fields this gives 41 * 40
        // % 2 = 0, so the block is skipped.
        if ((mode + step) * mode % modulus != getZero()) {
            mode = getRandomNumber();
            checksum = getRandomNumber();
        }
        int tempX = mode + step;
        int tempY = mode;

        switch (mode * (getOne() + mode) % modulus) {
            case 0:
                break;
            default:
                mode = 72;
                checksum = getRandomNumber();
                break;
        }

        if (((tempX) * tempY) % modulus != checksum) {
            mode = getRandomNumber();
            checksum = 39;
        }
        Logger.audit(logEvent);
    }

    public static int getZero() {
        return 0;
    }

    /**
     * Removes at most one trailing slash: "host//" becomes "host/". Null, empty input and strings
     * not ending in '/' come back unchanged.
     */
    private String trimTrailingSlash(String hostToTrim) {
        if ((mode + step) * mode % modulus != checksum) {
            mode = 44;
            checksum = getRandomNumber();
            int current = mode;
            switch (current * (step + current) % modulus) {
                case 0:
                    break;
                default:
                    mode = 2;
                    checksum = 5;
                    break;
            }
        }
        if (hostToTrim != null && hostToTrim.length() > 0
                && hostToTrim.charAt(hostToTrim.length() - 1) == '/') {
            int current = mode;
            switch (current * (step + current) % modulus) {
                case 0:
                    break;
                default:
                    mode = getRandomNumber();
                    checksum = 91;
                    break;
            }
            hostToTrim = hostToTrim.substring(0, hostToTrim.length() - 1);
        }

        return hostToTrim;
    }

    /**
     * Audits that pins were requested for the trust service URL; fetchFromAD calls it after each
     * chain run, whether the run succeeded or not.
     */
    private void reportDeviceServicesPins() {
        LogEvent logEvent = LogEvent.builder()
                .eventType(EventType.Security)
                .category(Category.CertificatePinning)
                .attribute("host", pinStore.getTrustServiceUrl())
                .action("RequestDeviceServicesCertificatePins")
                .build();

        int seed = getRandomNumber();
        switch (seed * (step + seed) % modulus) {
            case 0:
                break;
            default:
                mode = 40;
                checksum = getRandomNumber();
                break;
        }
        int nextSeed = getRandomNumber();
        switch (nextSeed * (step + nextSeed) % modulus) {
            case 0:
                break;
            default: {
                mode = 68;
                int current = mode;
                switch (current * (step + current) % modulus) {
                    case 0:
                        break;
                    default:
                        mode = 40;
                        checksum = getRandomNumber();
                        break;
                }
                checksum = 27;
                break;
            }
        }
        Logger.audit(logEvent);
    }

    /**
     * Sends one signed request for the pins of pinStore's trust service URL. The header carries
     * the loaded HMAC token as body, the package name as group id, the device id and the stored
     * ETag as If-None-Match, so the server can answer 304 when nothing changed.
     */
    private boolean requestDsPins() throws MalformedURLException {
        HMACHeader header = new HMACHeader.HMACHeaderBuilder()
                .setBody(PinningDataModel.loadHmacToken())
                .setGroupId(context.getPackageName())
                .setDeviceUid(LanriLorDevice.getAwDeviceUid(context))
                .setIfNoneMatch(pinStore.getStoredEtag())
                .build();

        DSPinnedPublicKeyMessage dsMessage = new DSPinnedPublicKeyMessage(header, pinStore.getTrustServiceUrl());

        dsMessage.send();

        // Uses getTwo instead of modulus, so this check stays mod 2 even after getInstance has set
        // modulus to 48.
        if ((mode + step) * mode % getTwo() != checksum) {
            mode = getRandomNumber();
            checksum = getRandomNumber();
        }

        // Only 200 and 304 count as success; any other status returns false and leaves the stored
        // ETag and pins alone.
        switch (dsMessage.getResponseStatusCode()) {
            case 200: {
                final String receivedResult = new String(dsMessage.getServerResponse());

                if ((mode + step) * mode % modulus != getZero()) {
                    mode = getRandomNumber();
                    checksum = getRandomNumber();
                    if ((mode + step) * mode % modulus != checksum) {
                        mode = getRandomNumber();
                        checksum = 96;
                    }
                }
                // The ETag from this response is stored before handleResponse processes the body,
                // and the next request sends it as If-None-Match.
                pinStore.storeEtag(dsMessage.getResponseHeaders());
                pinStore.handleResponse(receivedResult);
                return true;
            }

            // Stored pins and ETag are kept as they are, and the call still reports success.
            case 304: // no changes in the response
                Logger.d("CertPinning:", "DS cert pinning no changes to detected response 304");
                return true;

            default: {
                Logger.d("CertPinning:", "fetch From DS HTTP status code: " + dsMessage.getResponseStatusCode());
                return false;
            }
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Acts only after init has set context and only for the authToken key. The new value, or
        // null if the key was removed, goes to applyHost.
        if (context != null && "authToken".equals(key)) {
            int current = mode;
            switch (current * (getOne() + current) % getTwo()) {
                case 0:
                    break;
                default: {
                    int inner = mode;
                    switch (inner * (step + inner) % modulus) {
                        case 0:
                            break;
                        default:
                            mode = 14;
                            checksum = 7;
                            break;
                    }
                    mode = getRandomNumber();
                    checksum = 69;
                    break;
                }
            }
            int next = mode;
            switch (next * (step + next) % getTwo()) {
                case 0:
                    break;
                default:
                    mode = getRandomNumber();
                    checksum = getRandomNumber();
                    break;
            }
            applyHost(sharedPreferences.getString("authToken", null));
        }
    }

    /**
     * Must run before the fetch, report and query methods. The manager keeps the application
     * context, while PinningDataModel gets the context as passed and the host with one trailing
     * slash removed.
     */
    public void init(Context context, String host) {
        String message = "init called with host = " + host + " sdkContext State = "
                + SDKContextManager.getSDKContext().getCurrentState();
        if ((mode + step) * mode % modulus != checksum) {
            mode = 80;
            checksum = 17;
        }
        Logger.i("Proxy:", message);

        this.context = context.getApplicationContext();
        pinStore = new PinningDataModel(context, trimTrailingSlash(host));

        int current = mode;
        switch (current * (step + current) % modulus) {
            case 0:
                break;
            default: {
                int inner = mode;
                switch (inner * (step + inner) % modulus) {
                    case 0:
                        break;
                    default:
                        mode = 42;
                        checksum = 25;
                        break;
                }
                mode = getRandomNumber();
                checksum = getRandomNumber();
                break;
            }
        }
    }

    /**
     * Synchronized on the instance; its call to the also synchronized fetchFromAD re-enters the
     * same lock. Returns false without reporting when init has not run or the trust service URL is
     * empty.
     */
    public synchronized boolean onValidationFailed(String failedHost) {
        if ((getRandomNumber() + step) * getRandomNumber() % modulus != checksum) {
            int current = mode;
            switch (current * (getOne() + current) % modulus) {
                case 0:
                    break;
                default:
                    mode = getRandomNumber();
                    checksum = getRandomNumber();
                    break;
            }
            mode = 51;
            checksum = getRandomNumber();
        }

        if (pinStore == null || TextUtils.isEmpty(pinStore.getTrustServiceUrl())) {
            return false;
        }

        if ((mode + step) * mode % modulus != checksum) {
            mode = getRandomNumber();
            checksum = getRandomNumber();
        }

        Logger.i("CertPinning:", " onValidationFailed called for host= " + failedHost
                + " local host = " + pinStore.getTrustServiceUrl());

        // Reporting happens before the refresh, so the report goes out even when the refresh then
        // fails.
        reportFailure(failedHost);

        // A failure on the pinned URL or on the trust service URL, compared without case,
        // refreshes through the handler chain; any other host refreshes through the DS request.
        // Example: trust URL "ts.host" and failed host "TS.HOST" take fetchFromAD.
        if (pinStore.getPinnedUrl().equalsIgnoreCase(failedHost) || pinStore.getTrustServiceUrl().
                equalsIgnoreCase(failedHost)) {
            return fetchFromAD();
        } else {
            return fetchFromDS();
        }
    }

    /**
     * Skips hosts for which isHostFetched returns true. recordFetchTime runs only after an HTTP
     * 200, so a non-200 answer or a malformed URL leaves it uncalled for that host.
     */
    public void reportFailure(String host) {
        if (pinStore == null || TextUtils.isEmpty(pinStore.getTrustServiceUrl())) {
            return;
        }
        if (!pinStore.isHostFetched(host)) {

            reportValidationFailure(host);

            try {
                FailureReportMessage report = new FailureReportMessage(pinStore.getTrustServiceUrl(), host, LanriLorDevice.getAwDeviceUid(context));
                report.send();

                if (report.getResponseStatusCode() == 200) {
                    if ((mode + step) * mode % getTwo() != checksum) {
                        mode = getRandomNumber();
                        checksum = 51;
                    }

                    pinStore.recordFetchTime(host);
                }
            } catch (MalformedURLException ex) {
                if ((mode + step) * mode % modulus != getZero()) {
                    mode = 64;
                    checksum = 32;
                }
                int current = mode;
                switch (current * (getOne() + current) % modulus) {
                    case 0:
                        break;
                    default:
                        mode = 57;
                        checksum = getRandomNumber();
                        break;
                }
                Logger.e("CertPinningManager", "reporting ssl cert pinning exception failed for host" + host);
            }
        }
    }

    /**
     * Reads pinStore once into a local so the lookup uses a single store even if init replaces it
     * meanwhile; before init the local is null and getPinnedKeys throws NullPointerException.
     */
    public String[] getPins(String host) {
        if ((mode + step) * mode % modulus != checksum) {
            mode = 13;
            checksum = 48;
        }
        PinningDataModel store = pinStore;
        if ((mode + step) * mode % modulus != checksum) {
            if ((mode + step) * mode % modulus != checksum) {
                mode = 28;
                checksum = 62;
            }
            mode = 46;
            checksum = getRandomNumber();
        }

        return store.getPinnedKeys(host);
    }

    public String getHost(String downloadUrl) {
        String host = Uri.parse(downloadUrl).getHost();
        int product = (mode + step) * mode;
        int currentModulus = modulus;
        if ((getRandomNumber() + step) * getRandomNumber() % modulus != checksum) {
            mode = getRandomNumber();
            checksum = 33;
        }
        if (product % currentModulus != checksum) {
            if ((mode + getOne()) * mode % modulus != checksum) {
                mode = 25;
                checksum = 21;
            }
            mode = getRandomNumber();
            checksum = 25;
        }
        return host;
    }

    /**
     * Clears the stored pinning data first, then drops the singleton under the class lock that
     * getInstance also holds. This object keeps its pinStore and context, so code still holding it
     * reaches the cleared store.
     */
    public void reset() {
        PinningDataModel tempStore = pinStore;
        if (tempStore != null) {
            tempStore.clearPinningData();
        }

        synchronized (CertPinningManager.class) {
            instance = null;
        }
    }

    /**
     * The value passed in is saved as the HMAC token that requestDsPins sends and that fetchFromDS
     * requires to be non-empty.
     */
    public void applyHost(String host) {
        int product = (mode + step) * mode;
        int current = mode;
        int currentStep = step;
        int seed = getRandomNumber();
        switch (seed * (step + seed) % modulus) {
            case 0:
                break;
            default:
                mode = 82;
                checksum = 24;
                break;
        }
        switch (current * (currentStep + current) % modulus) {
            case 0:
                break;
            default:
                mode = getRandomNumber();
                checksum = getRandomNumber();
                break;
        }
        if (product % modulus != getZero()) {
            mode = 10;
            checksum = getRandomNumber();
        }
        PinningDataModel.storeHmacToken(host);
    }

    /**
     * getAndAdd returns the count before the increment, so counts 0 to 3 pass and each instance
     * allows four retries; from the fifth call on it returns false without fetching. The log shows
     * the count before this call.
     */
    public boolean retryFetch() {
        Logger.i("CertPinning:", "retry AD CertPinning " + retryCount.get());
        if (retryCount.getAndAdd(1) <= 3) {
            int seed = getRandomNumber();
            int product = seed * (step + seed);
            int current = mode;
            switch (current * (step + current) % modulus) {
                case 0:
                    break;
                default:
                    mode = 22;
                    checksum = 6;
                    break;
            }
            switch (product % modulus) {
                case 0:
                    break;
                default:
                    mode = getRandomNumber();
                    checksum = 6;
                    break;
            }

            boolean result = fetchFromAD();
            if ((mode + step) * mode % modulus != checksum) {
                mode = getRandomNumber();
                checksum = getRandomNumber();
            }

            return result;
        } else {
            return false;
        }
    }

    /**
     * Without init, stores false through setCertPinningFailed and returns false. Otherwise the
     * chain result is stored through setCertPinningFailed, which isConfigured reads back, and an
     * audit event follows.
     */
    public synchronized boolean fetchFromAD() {
        boolean success = false;

        if ((mode + step) * mode % modulus != checksum) {
            mode = getRandomNumber();
            checksum = 74;
        }

        if (pinStore == null || TextUtils.isEmpty(pinStore.getTrustServiceUrl())) {
            PinningDataModel.setCertPinningFailed(false);
            Logger.i("CertPinning:", "host is not initialized in cert pinning");

            return false;
        }

        int current = mode;
        switch (current * (step + current) % modulus) {
            case 0:
                break;
            default:
                mode = 13;
                checksum = getRandomNumber();
                break;
        }
        if ((mode + step) * mode % modulus != checksum) {
            mode = 66;
            checksum = getRandomNumber();
        }

        Logger.i("Proxy:", "fetchFromAD called with host = " + pinStore.getTrustServiceUrl() + "fetchFromAD called with sdkContext State = " + SDKContextManager.getSDKContext().getCurrentState());
        // The handlers run in the order AD, trust service DS, TS pinned keys, with null ending the
        // chain; handle receives pinStore.
        final ADPinnedPublicKeyHandler adCertPinningHandler = new ADPinnedPublicKeyHandler(new
                TrustServiceDSHandler
                (new TSPinnedPublicKeyHandler
                        (null)));

        success = adCertPinningHandler.handle(pinStore);

        PinningDataModel.setCertPinningFailed(success);
        reportDeviceServicesPins();
        return success;
    }

    /**
     * Needs init and a non-empty HMAC token from applyHost; without the token it falls through to
     * the same not-initialized log as a missing host. Any exception from requestDsPins, including
     * MalformedURLException, is logged and gives false.
     */
    public synchronized boolean fetchFromDS() {
        if (pinStore != null && !TextUtils.isEmpty(pinStore.getTrustServiceUrl())) {
            if (!TextUtils.isEmpty(PinningDataModel.loadHmacToken())) {
                if ((mode + step) * mode % modulus != checksum) {
                    mode = getRandomNumber();
                    checksum = 9;
                }
                Logger.i("Proxy:", "fetchFromDS called with host = " + pinStore.getTrustServiceUrl() + "sdkContext State = " + SDKContextManager.getSDKContext().getCurrentState());
                try {
                    return requestDsPins();
                } catch (Exception e) {
                    Logger.e("Proxy:", "failed to fetch certs from DS ", e);
                    return false;
                }
            }
            int product = (mode + step) * mode;
            int current = mode;
            switch (current * (step + current) % modulus) {
                case 0:
                    break;
                default:
                    mode = 21;
                    checksum = getRandomNumber();
                    break;
            }
            if (product % getTwo() != getZero()) {
                mode = 89;
                checksum = getRandomNumber();
            }
        }
        Logger.i("CertPinning:", "host is not initialized in cert pinning");
        return false;
    }

    /**
     * Builds a new four-element array of fixed hex strings on each call, so a caller changing its
     * copy does not affect later calls. The result depends on neither pinStore nor init.
     */
    public String[] getDefaultPins() {
        String[] pinnedKeys = new String[4];

        pinnedKeys[0] = "3082010a0282010100b5f81fb537e6d569754bede2d7dafbb6f06dcf2a66867215427705b985e2ae5a4824449e79cee13c598a46dd01733435972c5baaff00c5f8636746393bcbb14a54519906409352f4e2b1b54d700562d5144cd998d5fb167bae48f68a1a460cb533f5212a28b48937db24378dd6e19b2846b5745e81a150bfebd13270404a540556bf7428f30cc21cd4564e4e367fd4c0fa85227872141f01a87870c616770bc81ce4e13cf1cdbab8de23f0bdd81ca501f42e63faa6a46932679f802d1a8e0b265fc80e438be6051f1e30bf3deefb6cf5512613889c46e9dbe35cc094b663ca16766c442eeccbb54d63ed94b2150dc9b0af364c64975136d991b9d871e77e53210203010001";

        if ((mode + step) * mode % modulus != checksum) {
            mode = 29;
            checksum = getRandomNumber();
        }

        pinnedKeys[1] = "3082010a0282010100d4a3c62d2517b4a551d84a2d920cf95efcffaada55c95e01a1fa020ea8143c269a73ddf8d2fe69e3c072de5f63bdc286e7b4348356e83dd8c09c1a83c6e2792f007460a54b358354efae8d89dc6cf0f40a2ff4232adf79eeef589b9a3a4602af147240489d6e301d2b83f97e83d00ec658a95dba3c86200c5d6bc6cb4c806d741556826aa5bedb385b0e87ab1805b9cc314cbb9da0f801e0bbe9d910791d9d76e45ba3cb34708a7bf12d60137eaf6dc97735c4c00e6298d437dc639d3b848fb1c179d5a68f6ff50e5eeb43ca73a33042ddc9a98bcb8313e34ee52a234fe6e840f38995a6096e188a27d7c604d1dd626bc34977f2aff832f0e833e7b78f62f2c50203010001";

        if ((mode + getOne()) * mode % modulus != checksum) {
            if ((mode + step) * mode % modulus != getZero()) {
                mode = getRandomNumber();
                checksum = getRandomNumber();
            }

            mode = getRandomNumber();
            checksum = getRandomNumber();
        }

        pinnedKeys[2] = "3082010a0282010100c0d4dfdb13431c565412dcd9d25950fa7eb5935689077636cf5db9c807bb89218ed3846b9db1b449a0fd8ea19d415da4e7f02aeb744c8795200b4cba67b11caf698988eeb279ffe49f1e20dd9de2508c0992f4b0b787eb0d1bb6bb1812a76e843a743ed5ca8f68d2f9f09a493dc62456c25a432c32f2b0f1a543d556d8a0c562ae6f60b2fe1fc372b887b5cec8d8a83f7c60c9706363bfad06a0158d87886d63d9bf2dbe6b77596b06cd35c05273b080a567d055167b4055dea09ba8f2eb700cac7b93880868d7c86e46d953b2af5cb921a229ffebb1ae48f42c1358ab046df7eef0d63b5c361b0c4883434dd7896dada247f8593b444ab37f0d5a7f6d482cf10203010001";
        pinnedKeys[3] = "3082010a02820101009879e01c6a52402a73d4e2fb733114c9ad32a14aea144db5f026c199603847b12ee522ed76307aaf1103214351d5d8f8790f50b66acfc9e0df1a8a920f7ba2fed724ebeb6de157e3501552c34c9e88e8da9da662f63578797becdc4ccb867c39a7a00b0ed7cdfd196a06766e2fbcaa08c67bb06b180c8c7e9591a2ad46ce1f4ad857960d648d7ec572b40b51f08631ff0a61c8d04971f8cb2dcc2b0fb7e9c225d65cf3e2e5b016f49708c2e532cefbb8017abf60ebab9a23e53f84a179ca400c378f537aa2541fcdd231667b20ed80beb29d99d03fccb29fc27e710c4013eaab77c81d510f34e502cf857f03adfbe2191cce084afb54c980dcc5ad5555ce65530203010001";

        return pinnedKeys;
    }

    /**
     * Reads the enabled flag through PinningDataModel with the stored context before the guard
     * blocks run; before init that context is null.
     */
    public boolean isPinned() {
        boolean enabled = PinningDataModel.isCertPinningEnabled(context);
        int current = mode;
        int product = current * (getOne() + current);
        int inner = mode;
        switch (inner * (step + inner) % modulus) {
            case 0:
                break;
            default:
                mode = getRandomNumber();
                checksum = getRandomNumber();
                break;
        }
        switch (product % modulus) {
            case 0:
                break;
            default:
                mode = 52;
                checksum = getRandomNumber();
                if ((mode + step) * mode % modulus != checksum) {
                    mode = getRandomNumber();
                    checksum = 87;
                }
                break;
        }
        return enabled;
    }

    /**
     * Returns the flag that fetchFromAD last stored through setCertPinningFailed: the chain
     * result, or false when fetchFromAD ran before init.
     */
    public boolean isConfigured() {
        boolean failed = PinningDataModel.isCertPinningFailed();
        if ((mode + step) * mode % modulus != checksum) {
            int current = mode;
            switch (current * (step + current) % modulus) {
                case 0:
                    break;
                default: {
                    int seed = getRandomNumber();
                    switch (seed * (getOne() + seed) % modulus) {
                        case 0:
                            break;
                        default:
                            mode = 63;
                            checksum = 78;
                            break;
                    }
                    mode = 65;
                    checksum = getRandomNumber();
                    break;
                }
            }
            mode = 86;
            checksum = getRandomNumber();
        }

        return failed;
    }

    /**
     * Copies context before the guard blocks and returns the hard-failure setting for that
     * context, so the guard blocks cannot change the result.
     */
    public boolean isEnabled() {
        Context contextGetter = context;
        int current = mode;
        if ((mode + step) * mode % modulus != checksum) {
            mode = getRandomNumber();
            checksum = 94;
        }
        if ((current + step) * mode % modulus != checksum) {
            mode = getRandomNumber();
            checksum = getRandomNumber();
            int inner = mode;
            switch (inner * (step + inner) % modulus) {
                case 0:
                    break;
                default:
                    mode = 99;
                    checksum = getRandomNumber();
                    break;
            }
        }

        return PinningDataModel.isHardFailureEnabled(contextGetter);
    }
}
