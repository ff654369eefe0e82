/*
 * Wraps URLConnection, HttpURLConnection and WebView calls for the com.tappx partner: each method
 * logs the call, then pairs the real platform call with reports to CreativeInfoManager,
 * SafeDKWebAppInterface or NetworkBridge tagged with PARTNER_NAME. Input streams of HTTP
 * connections that come back as type f are stored in the shared NetworkBridge.a map, keyed by
 * connection. httpUrlConnectionDisconnect removes that entry before disconnecting, so a tracked
 * stream exists only if urlConnectionGetInputStream ran first on that connection. WebView loads
 * are reported before the WebView itself is told to load.
 */
package com.safedk.android.internal.partials;

import android.webkit.WebView;

import com.safedk.android.analytics.brandsafety.creatives.AdNetworkConfiguration;
import com.safedk.android.analytics.brandsafety.creatives.AdNetworkDiscovery;
import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.internal.SafeDKWebAppInterface;
import com.safedk.android.internal.f;
import com.safedk.android.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

public class TappxNetworkBridge {

    /**
     * Passed to every CreativeInfoManager, SafeDKWebAppInterface and NetworkBridge call here, so
     * every report names this partner.
     */
    static final String PARTNER_NAME = "com.tappx";

    /**
     * Callers get the stream returned by CreativeInfoManager.a, not the connection's raw stream.
     * The header fields are read first and passed along with the stream.
     */
    public static InputStream urlConnectionGetInputStream(URLConnection targetInstance) throws IOException{
        Logger.d("TappxNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/TappxNetworkBridge;->urlConnectionGetInputStream(Ljava/net/URLConnection;)Ljava/io/InputStream;");
        String url = targetInstance.getURL().toString();
        Logger.d("SafeDKNetwork", "urlConnectionGetInputStream : " + url);

        Map<String, List<String>> requestedProperties = targetInstance.getHeaderFields();
        InputStream inputStream = null;
        // A failure here is logged and then passed on to the caller.
        try {
            inputStream = targetInstance.getInputStream();
        } catch (Throwable e) {
            Logger.d("SafeDKNetwork", "Exception in urlConnectionGetInputStream : " + e.getMessage());
            throw e;
        }
        InputStream is = CreativeInfoManager.a(PARTNER_NAME, url, inputStream, requestedProperties);

        // Wrapped streams of HTTP connections are tracked so they can be released on disconnect
        if (targetInstance instanceof HttpURLConnection) {
            // Only streams of type f are tracked; any other stream is returned as is.
            if (is instanceof f) {
                Logger.d("SafeDKNetwork", "following HttpURLConnection:" + targetInstance + " and stream: " + is);
                f wrapped = (f) is;
                HttpURLConnection conn = (HttpURLConnection) targetInstance;

                // The entry put here is the one httpUrlConnectionDisconnect later removes for the
                // same connection.
                NetworkBridge.a.put(conn, wrapped);
                wrapped.a(conn);
            }
        }
        return is;
    }

    /**
     * The output stream is opened before the URL is read, so a failure to open it is thrown
     * without the URL being logged. Callers write to the stream that CreativeInfoManager.a
     * returns.
     */
    public static OutputStream urlConnectionGetOutputStream(URLConnection targetInstance) throws IOException{
        Logger.d("TappxNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/TappxNetworkBridge;->urlConnectionGetOutputStream(Ljava/net/URLConnection;)Ljava/io/OutputStream;");
        OutputStream os = targetInstance.getOutputStream();
        String url = targetInstance.getURL().toString();
        Logger.d("SafeDKNetwork", "urlConnectionGetOutputStream url=" + url);
        return CreativeInfoManager.a(PARTNER_NAME, url, os);
    }

    /**
     * Only 2xx codes lead to a report. For example, 204 passes on the body stream and headers,
     * while 404 returns at once without calling getInputStream, which throws on error codes. The
     * code is returned unchanged either way, and the value from CreativeInfoManager.a is dropped.
     */
    public static int httpUrlConnectionGetResponseCode(HttpURLConnection targetInstance) throws IOException {
        Logger.d("TappxNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/TappxNetworkBridge;->httpUrlConnectionGetResponseCode(Ljava/net/HttpURLConnection;)I");
        int response = targetInstance.getResponseCode();
        if (response >= 200 && response < 300) {
            String url = targetInstance.getURL().toString();
            Logger.d("SafeDKNetwork", "httpUrlConnectionGetResponseCode url=" + url);
            CreativeInfoManager.a(PARTNER_NAME, url, targetInstance.getInputStream(), targetInstance.getHeaderFields());
        }
        return response;
    }

    public static void httpUrlConnectionDisconnect(HttpURLConnection targetInstance) {
        Logger.d("TappxNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/TappxNetworkBridge;->httpUrlConnectionDisconnect(Ljava/net/HttpURLConnection;)V");
        // A Throwable from removing or releasing the tracked stream is swallowed, so it cannot
        // stop the disconnect. A connection with no tracked stream gets null here and goes
        // straight to disconnect.
        try {
            Logger.d("SafeDKNetwork", "httpUrlConnectionDisconnect");
            f wrapped = NetworkBridge.a.remove(targetInstance);
            if (wrapped != null) {
                wrapped.a();
            }
        } catch (Throwable t) {}
        targetInstance.disconnect();
    }

    public static void webviewLoadUrl(WebView targetInstance, String url)
    {
        Logger.d("TappxNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/TappxNetworkBridge;->webviewLoadUrl(Landroid/webkit/WebView;Ljava/lang/String;)V");
        Logger.d("SafeDKNetwork", "webviewLoadUrl. url: " + url + ", WebView address : " + targetInstance.toString());
        NetworkBridge.logWebviewLoadURLRequest(PARTNER_NAME, targetInstance, url);

        AdNetworkDiscovery adNetworkDiscovery = CreativeInfoManager.f(PARTNER_NAME);
        // The resource-loaded report is sent only when a discovery entry exists for this partner
        // and d().b(...) returns true for that flag; a null entry skips it.
        if (adNetworkDiscovery != null && adNetworkDiscovery.d().b(AdNetworkConfiguration.USE_WEBVIEW_LOADURL_AS_RESOURCE_LOADED_INDICATION)) {
            CreativeInfoManager.a(url, PARTNER_NAME, targetInstance, PARTNER_NAME);
        }
        SafeDKWebAppInterface.a(PARTNER_NAME, targetInstance, url);
        targetInstance.loadUrl(url);
    }

    /**
     * Same steps as the one-argument overload. extraHeaders reach only the final loadUrl call and
     * are never reported.
     */
    public static void webviewLoadUrl(WebView targetInstance, String url, Map<String, String> extraHeaders)
    {
        Logger.d("TappxNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/TappxNetworkBridge;->webviewLoadUrl(Landroid/webkit/WebView;Ljava/lang/String;Ljava/util/Map;)V");
        Logger.d("SafeDKNetwork", "webviewLoadUrl. url: " + url + ", WebView address : " + targetInstance.toString());
        NetworkBridge.logWebviewLoadURLRequest(PARTNER_NAME, targetInstance, url);

        AdNetworkDiscovery adNetworkDiscovery = CreativeInfoManager.f(PARTNER_NAME);
        if (adNetworkDiscovery != null && adNetworkDiscovery.d().b(AdNetworkConfiguration.USE_WEBVIEW_LOADURL_AS_RESOURCE_LOADED_INDICATION)) {
            CreativeInfoManager.a(url, PARTNER_NAME, targetInstance, PARTNER_NAME);
        }
        SafeDKWebAppInterface.a(PARTNER_NAME, targetInstance, url);
        targetInstance.loadUrl(url, extraHeaders);
    }

    /**
     * Reports baseUrl and the inline data itself, not a fetched URL. Unlike webviewLoadUrl, it
     * does no discovery check and writes no NetworkBridge load log.
     */
    public static void webviewLoadDataWithBaseURL(WebView targetInstance, String baseUrl, String data, String mimeType, String encoding, String historyUrl)
    {
        Logger.d("TappxNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/TappxNetworkBridge;->webviewLoadDataWithBaseURL(Landroid/webkit/WebView;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V");
        Logger.d("SafeDKNetwork", "webviewLoadDataWithBaseURL: " + baseUrl + ", WebView address : " + targetInstance.toString());
        CreativeInfoManager.a(baseUrl, data, targetInstance, PARTNER_NAME);
        SafeDKWebAppInterface.a(PARTNER_NAME, targetInstance, data);
        targetInstance.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }
}
