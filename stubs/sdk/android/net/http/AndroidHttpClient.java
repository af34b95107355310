/*
 * Stand-in for android.net.http.AndroidHttpClient, the platform's legacy HTTP client
 * (library org.apache.http.legacy), which the Android 15 jar no longer contains.
 * It hands each request on to Apache HttpClient 4.0.3 and has only the members WebApi calls.
 * Like the platform's client it honours the device's proxy setting: routes are planned by
 * ProxySelector.getDefault(), which reads http.proxyHost / http.proxyPort.
 */
package android.net.http;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public final class AndroidHttpClient {

    private final DefaultHttpClient delegate;

    /**
     * Unlike the platform client, this follows redirects and has no timeouts or main-thread check.
     */
    private AndroidHttpClient(String userAgent) {
        delegate = new DefaultHttpClient();
        delegate.setRoutePlanner(new ProxySelectorRoutePlanner(
                delegate.getConnectionManager().getSchemeRegistry(), null));
        HttpProtocolParams.setUserAgent(delegate.getParams(), userAgent);
    }

    public static AndroidHttpClient newInstance(String userAgent) {
        return new AndroidHttpClient(userAgent);
    }

    public HttpParams getParams() {
        return delegate.getParams();
    }

    public HttpResponse execute(HttpUriRequest request) throws IOException {
        return delegate.execute(request);
    }

    public void close() {
        delegate.getConnectionManager().shutdown();
    }
}
