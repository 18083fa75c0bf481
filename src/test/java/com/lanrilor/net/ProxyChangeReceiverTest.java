/*
 * Checks that a PROXY_CHANGE broadcast updates the proxy that ProxyConfigurator reports. A host
 * and port become an HTTP proxy, and an empty host with port 0 clears it. The receiver is called
 * directly with the application context rather than through a real broadcast.
 */
package com.lanrilor.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.net.ProxyInfo;

import java.net.InetSocketAddress;
import java.net.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProxyChangeReceiverTest {

    private void receive(ProxyInfo proxyInfo) {
        Intent intent = new Intent("android.intent.action.PROXY_CHANGE");
        intent.putExtra("android.intent.extra.PROXY_INFO", proxyInfo);
        new ProxyChangeReceiver().onReceive(RuntimeEnvironment.getApplication(), intent);
    }

    @Test
    public void systemProxyChangeIsUsedByMessagesUntilItIsCleared() {
        receive(ProxyInfo.buildDirectProxy("proxy.example", 3128));
        Proxy proxy = ProxyConfigurator.readSystemProxy();
        assertEquals(Proxy.Type.HTTP, proxy.type());
        assertEquals("proxy.example", ((InetSocketAddress) proxy.address()).getHostString());
        assertEquals(3128, ((InetSocketAddress) proxy.address()).getPort());

        // An empty host with port 0 counts as no proxy, so both lookups return null after this
        // second broadcast.
        receive(ProxyInfo.buildDirectProxy("", 0));
        assertNull(ProxyConfigurator.readSystemProxy());
        assertNull(ProxyConfigurator.resolveProxy(null));
    }
}
