/*
 * Synchronous HTTP helpers built on one OkHttpClient, which the shared INSTANCE creates lazily on
 * first use. The client gets a 10 MiB disk cache only if activity was set before that first call,
 * since the client is built once and then kept. Every request carries a fixed desktop-browser
 * User-Agent and cacheControl, which accepts cached responses up to 12 hours stale. fetchXml
 * builds on fetchText and parses the text into a DOM. The fetch and post methods return the
 * response body as text whatever the status code, and null when the url is null or an IOException
 * occurs; execute() blocks, so callers must stay off Android's main thread.
 */
package app.net;

import com.lanrevo.android.syvevan.activity.MainActivity;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public final class RemoteFetcher {

    /**
     * getMediaType yields null instead of throwing on a malformed string. postForm sends
     * jsonMediaType and postEmpty sends formMediaType.
     */
    public static final MediaType jsonMediaType = getMediaType("application/json; charset=utf-8");
    public static final MediaType formMediaType = getMediaType("application/x-www-form-urlencoded");

    /**
     * Null until getHttpClient first runs; after that the client is reused, so setting activity
     * later adds no cache.
     */
    public OkHttpClient httpClient = null;

    public static final RemoteFetcher INSTANCE = new RemoteFetcher();

    /**
     * Only its cache directory is read, and only when the client is first built.
     */
    public MainActivity activity = null;

    public RemoteFetcher() {
    }

    public OkHttpClient getHttpClient() {
        if (httpClient == null) {
            Cache cache = null;
            if (activity != null) {
                File cacheDirectory = activity.getCacheDir();
                // 10 * 1024 * 1024 = 10,485,760 bytes.
                long cacheSize = 10 * 1024 * 1024; // 10 MiB
                cache = new Cache(cacheDirectory, cacheSize);
            }
            httpClient = new OkHttpClient.Builder().cache(cache).build();
        }
        return httpClient;
    }

    private static final int maxTimestampAgeMinutes = 720; // => after 12 hours
    /**
     * maxStale lets a cached response be used up to 720 minutes after its freshness has expired.
     * With no cache configured there is nothing stale to serve, so every request goes to the
     * network.
     */
    public final CacheControl cacheControl = new CacheControl.Builder()
            .maxStale(maxTimestampAgeMinutes, TimeUnit.MINUTES)
            .build();

    private static MediaType getMediaType(String mediaType) {
        MediaType result = null;
        try {
            result = MediaType.get(mediaType);
        } catch (IllegalArgumentException ex) {
            // invalid media type: stays null
        }
        return result;
    }

    /**
     * Returns the root element of the parsed document, or null when the fetch fails, the body is
     * empty or the text does not parse.
     */
    public Element fetchXml(String url) {
        String resultString = fetchText(url, null);
        if (resultString == null || resultString.isEmpty()) return null;
        // Example: a & b &amp; c becomes a &amp; b &amp; c. Named HTML entities such as &eacute;
        // are also rewritten to &amp;eacute;, so they reach the DOM as literal text instead of
        // failing the parse.
        resultString = resultString.replaceAll("&(?!(amp|lt|gt|quot|apos|#[0-9]+|#x[0-9a-fA-F]+);)", "&amp;"); // escape bare ampersands, keeping XML entities as is

        if (resultString != null) {
            // Tabs become spaces, but CR and LF are deleted outright, so two words separated only
            // by a line break arrive joined.
            resultString = resultString.replace("\t", " ");
            resultString = resultString.replace("\r", "");
            resultString = resultString.replace("\n", "");

            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                try {
                    // Turning off external entities stops the parser from loading files or URLs
                    // named in a DOCTYPE. Parsers that reject these flags still parse, using their
                    // defaults.
                    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (ParserConfigurationException ignored) {
                    // the parser does not support these features
                }
                DocumentBuilder builder = factory.newDocumentBuilder();
                InputSource source = new InputSource(new StringReader(resultString));
                Document doc = builder.parse(source);
                return doc.getDocumentElement();
            } catch (Exception ex) {
                System.out.println(ex.getMessage());
                ex.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * headerMap is iterated without a null check, so callers must pass a map, possibly empty. Keys
     * and non-null values are cast to String, and entries with null values are skipped. addHeader
     * appends rather than replaces, so a User-Agent entry sends a second value alongside the fixed
     * one.
     */
    public String fetchWithHeaders(String url, Map headerMap) {
        String bodyString = null;
        if (url == null) return null;

        String userAgent = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36";
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.addHeader("User-Agent", userAgent);
        requestBuilder.cacheControl(this.cacheControl);
        requestBuilder.url(url);

        for (Object keyObject : headerMap.keySet()) {
            String keyString = (String) keyObject;
            Object valueObject = headerMap.get(keyString);
            if (valueObject != null) {
                String value = (String) valueObject;
                requestBuilder.addHeader(keyString, value);
            }
        }
        Request okHttpRequest = requestBuilder.build();
        try {
            OkHttpClient okHttpClient = getHttpClient();
            ResponseBody body = okHttpClient.newCall(okHttpRequest).execute().body();
            bodyString = body.string();
            body.close();
            return bodyString;
        } catch (IOException iox) {
            iox.printStackTrace();
            return bodyString;
        }
    }

    /**
     * charsetName is both sent as a request Content-Type header and used to decode the response,
     * overriding any charset the server declares. An unknown name makes Charset.forName throw an
     * unchecked exception, which the IOException handler does not catch.
     */
    public String fetchText(String url, String charsetName) {
        String bodyString = null;
        if (url == null) return null;

        String userAgent = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36";
        Request.Builder request = new Request.Builder();
        request.addHeader("User-Agent", userAgent);
        request.cacheControl(this.cacheControl);
        request.url(url);
        if (charsetName != null) {
            request.addHeader("Content-Type", "text/plain; charset=" + charsetName);
        }
        Request okHttpRequest = request.build();
        try {
            OkHttpClient okHttpClient = getHttpClient();
            // try-with-resources closes both the body and the response even when reading fails.
            try (Response response = okHttpClient.newCall(okHttpRequest).execute();
                 ResponseBody body = response.body()) {
                if (charsetName == null) {
                    bodyString = body.string(); // charset taken from the response
                } else {
                    bodyString = body.source().readString(Charset.forName(charsetName));
                }
            }
        } catch (IOException iox) {
            iox.printStackTrace();
        }
        return bodyString;
    }

    /**
     * Unlike fetchWithHeaders, this method accepts a null headerMap.
     */
    public String postForm(String url, String formText, Map headerMap) {
        String bodyString = null;
        if (url == null) return null;

        String userAgent = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36";
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.addHeader("User-Agent", userAgent);
        requestBuilder.cacheControl(this.cacheControl);
        requestBuilder.url(url);

        if (headerMap != null) {
            for (Object keyObject : headerMap.keySet()) {
                String keyString = (String) keyObject;
                Object valueObject = headerMap.get(keyString);
                if (valueObject != null) {
                    String value = (String) valueObject;
                    requestBuilder.addHeader(keyString, value);
                }
            }
        }

        // The body is labelled with jsonMediaType, so Content-Type is application/json;
        // charset=utf-8 whatever formText contains.
        requestBuilder.post(RequestBody.create(formText, jsonMediaType));

        Request okHttpRequest = requestBuilder.build();
        try {
            OkHttpClient okHttpClient = getHttpClient();
            ResponseBody body = okHttpClient.newCall(okHttpRequest).execute().body();
            bodyString = body.string();
            body.close();
            return bodyString;
        } catch (IOException iox) {
            iox.printStackTrace();
        }
        return bodyString;
    }

    /**
     * Sends a zero-length POST labelled application/x-www-form-urlencoded, with only the
     * User-Agent and cache-control headers.
     */
    public String postEmpty(String url) {
        String bodyString = null;
        if (url == null) return null;

        String userAgent = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36";
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.addHeader("User-Agent", userAgent);
        requestBuilder.cacheControl(this.cacheControl);
        requestBuilder.url(url);

        requestBuilder.post(RequestBody.create("", formMediaType));

        Request okHttpRequest = requestBuilder.build();
        try {
            OkHttpClient okHttpClient = getHttpClient();
            ResponseBody body = okHttpClient.newCall(okHttpRequest).execute().body();
            bodyString = body.string();
            body.close();
            return bodyString;
        } catch (IOException iox) {
            iox.printStackTrace();
        }
        return bodyString;
    }
}
