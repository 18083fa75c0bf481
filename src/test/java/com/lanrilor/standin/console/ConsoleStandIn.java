/*
 * Stand-in for the device-management console server (outside program, not part of this project): a small HTTPS
 * server on 127.0.0.1 at a free port, answering the requests the app's login chain makes before its first screen:
 * the device status, the SDK settings and the login type. It offers no secure channel (its endpoint answers 404),
 * so the SDK fetches its settings the plain way.
 * Its certificate is made for the run with the JDK's keytool, and the host JVM's default trust store holds it, as a
 * managed device trusts its console. Its URL is what the agent stand-in reports as the enrolled server; it stops with the run.
 */
package com.lanrilor.standin.console;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ConsoleStandIn implements AutoCloseable {

    /** Device status of the SDK: /deviceservices/awmdmsdk/v1/platform/{platform}/uid/{uid}/status */
    private static final Pattern STATUS = Pattern.compile("/deviceservices/awmdmsdk/v1/platform/\\d+/uid/([^/]+)/status");

    /** SDK settings of the app's group: /DeviceServices/android/SettingsEndpoint.aspx?uid=..&configtypeid=.. */
    private static final String SETTINGS = "/DeviceServices/android/SettingsEndpoint.aspx";

    /** How the group authenticates: a 401 with a RedirectUrl sends the user to SAML; this console uses basic. */
    private static final String AUTHENTICATION = "/deviceservices/AuthenticationEndpoint.aws";

    private final HttpsServer server;

    private ConsoleStandIn(HttpsServer server) {
        this.server = server;
    }

    public static ConsoleStandIn start() throws Exception {
        char[] password = "standin".toCharArray();
        KeyStore keys = keyStore(password);
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext serverSide = SSLContext.getInstance("TLS");
        serverSide.init(keyManagers.getKeyManagers(), null, null);
        trustOnHost(keys, password);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 8);
        server.setHttpsConfigurator(new HttpsConfigurator(serverSide));
        ConsoleStandIn console = new ConsoleStandIn(server);
        server.createContext("/", console::answer);
        server.start();
        return console;
    }

    /** A key pair and self-signed certificate for 127.0.0.1, made by keytool for this run. */
    private static KeyStore keyStore(char[] password) throws Exception {
        File dir = Files.createTempDirectory("console-standin").toFile();
        File file = new File(dir, "console.p12");
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process process = new ProcessBuilder(keytool, "-genkeypair", "-keyalg", "RSA", "-keysize", "2048",
                "-alias", "console", "-dname", "CN=console stand-in", "-ext", "SAN=ip:127.0.0.1", "-validity", "2",
                "-storetype", "PKCS12", "-keystore", file.getPath(), "-storepass", new String(password))
                .redirectErrorStream(true).start();
        process.getInputStream().readAllBytes();
        if (process.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            keys.load(in, password);
        }
        file.delete();
        dir.delete();
        return keys;
    }

    /** Makes the certificate the host's trusted one (the trust store the platform's default trust manager reads). */
    private static void trustOnHost(KeyStore keys, char[] password) throws Exception {
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null, null);
        trusted.setCertificateEntry("console", keys.getCertificate("console"));
        File file = File.createTempFile("console-trust", ".p12");
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) {
            trusted.store(out, password);
        }
        System.setProperty("javax.net.ssl.trustStore", file.getPath());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", new String(password));
    }

    public String url() {
        return "https://127.0.0.1:" + server.getAddress().getPort();
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        exchange.getRequestBody().readAllBytes();
        String reply = null;
        Matcher status = STATUS.matcher(path);
        if (status.matches()) {
            reply = deviceStatus();
        } else if (SETTINGS.equalsIgnoreCase(path)) {
            reply = settings();
        } else if (AUTHENTICATION.equalsIgnoreCase(path)) {
            reply = "";
        }
        System.out.println("console: " + exchange.getRequestMethod() + " " + path + (reply == null ? " -> 404" : " -> 200"));
        byte[] body = reply == null ? new byte[0] : reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }

    /** The agent enrolled this device: enrolled (4), compliant (3), managed by the console's MDM (1). */
    private static String deviceStatus() {
        return "[{\"DeviceSetting\":\"IsManaged\",\"SettingValue\":\"true\"},"
                + "{\"DeviceSetting\":\"EnrollmentStatus\",\"SettingValue\":\"4\"},"
                + "{\"DeviceSetting\":\"ComplianceStatus\",\"SettingValue\":\"3\"},"
                + "{\"DeviceSetting\":\"ManagedBy\",\"SettingValue\":\"1\"}]";
    }

    /** The group's SDK profile as the provisioning document the SDK parses; this console assigns no settings. */
    private static String settings() {
        return "<wap-provisioningdoc></wap-provisioningdoc>";
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
