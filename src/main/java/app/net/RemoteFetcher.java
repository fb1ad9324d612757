package app.net;

import com.lanrevo.android.syvevan.activity.MainActivity;

import f7.a0_2;
import f7.b0_2;
import f7.d0_2;
import f7.e0_2;
import f7.h_2;
import f7.i;
import f7.i0_2;
import f7.l0;
import f7.z_2;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public final class RemoteFetcher {

    public static final z_2 jsonMediaType = getMediaType("application/json; charset=utf-8");
    public static final z_2 formMediaType = getMediaType("application/x-www-form-urlencoded");

    public b0_2 httpClient = null;

    public static final RemoteFetcher INSTANCE = new RemoteFetcher();

    public MainActivity activity = null;

    public RemoteFetcher() {
    }

    public b0_2 getHttpClient() {
        if (httpClient == null) {
            h_2 cache = null;
            if (activity != null) {
                File cacheDirectory = activity.getCacheDir();
                long cacheSize = 10 * 1024 * 1024; // 10 MiB
                cache = new h_2(cacheDirectory, cacheSize);
            }
            a0_2 builder = new a0_2();
            builder.k = cache;
            httpClient = new b0_2(builder);
        }
        return httpClient;
    }

    private static final int maxTimestampAgeMinutes = 720; // => after 12 hours
    public final i clientConfig = new i(
            false,
            false,
            -1,
            -1,
            false,
            false,
            false,
            (int) TimeUnit.MINUTES.toSeconds(maxTimestampAgeMinutes),
            -1,
            false,
            false,
            false,
            null
    );

    private static z_2 getMediaType(String mediaType) {
        z_2 result = null;
        try {
            result = o7.d_2.j(mediaType);
        } catch (IllegalArgumentException ex) {
            // invalid media type: stays null
        }
        return result;
    }

    public static String buildProxyUrl(String rawWebUrl, String encoding) {
        if (encoding == null) encoding = "UTF-8";
        if (rawWebUrl == null || rawWebUrl.startsWith("https://proxy.example/render?url=")) return null;

        String encodedUrl = null;
        try {
            encodedUrl = URLEncoder.encode(rawWebUrl, encoding);
            String proxyUrl = "https://proxy.example/render?url=" + encodedUrl;
            return proxyUrl;
        } catch (UnsupportedEncodingException ex) {
            return null;
        }
    }

    public Element fetchXml(String url) {
        String resultString = fetchText(url, null);
        if (resultString == null || resultString.isEmpty()) return null;
        resultString = resultString.replace("&", "&amp;").replace("&amp;amp;", "&amp;"); // escape ampersands, keeping existing &amp; as is

        if (resultString != null) {
            resultString = resultString.replace("\t", " ");
            resultString = resultString.replace("\r", "");
            resultString = resultString.replace("\n", "");

            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                try {
                    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (ParserConfigurationException ignored) {
                    // the parser does not support these features
                }
                DocumentBuilder builder = factory.newDocumentBuilder();
                InputSource source = new InputSource(new StringReader(resultString));
                Document doc = builder.parse(source);
                Element element = doc.getDocumentElement();
                return element;
            } catch (Exception ex) {
                System.out.println(ex.getMessage());
                ex.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public String fetchWithHeaders(String url, Map headerMap) {
        String bodyString = null;
        if (url == null) return null;

        String userAgent = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36";
        d0_2 requestBuilder = new d0_2();
        requestBuilder.a("User-Agent", userAgent);
        requestBuilder.c(this.clientConfig);
        requestBuilder.f(url);

        for (Object keyObject : headerMap.keySet()) {
            String keyString = (String) keyObject;
            Object valueObject = headerMap.get(keyString);
            if (valueObject != null) {
                String value = (String) valueObject;
                requestBuilder.a(keyString, value);
            }
        }
        e0_2 okHttpRequest = requestBuilder.b();
        try {
            b0_2 okHttpClient = getHttpClient();
            l0 body = new j7.i(okHttpClient, okHttpRequest).e().g;
            bodyString = body.string();
            body.close();
            return bodyString;
        } catch (SSLHandshakeException ex) {
            String proxyUrl = buildProxyUrl(url, "UTF-8");
            return fetchWithHeaders(proxyUrl, headerMap);
        } catch (IOException iox) {
            iox.printStackTrace();
            return bodyString;
        }
    }

    public String fetchText(String url, String charsetName) {
        String bodyString = null;
        if (url == null) return null;

        String userAgent = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36";
        d0_2 request = new d0_2();
        request.a("User-Agent", userAgent);
        request.c(this.clientConfig);
        request.f(url);
        if (charsetName != null) {
            request.a("Content-Type", "text/plain; charset=" + charsetName);
        }
        e0_2 okHttpRequest = request.b();
        try {
            b0_2 okHttpClient = getHttpClient();
            try (i0_2 response = new j7.i(okHttpClient, okHttpRequest).e();
                 l0 body = response.g) {
                if (charsetName == null) {
                    bodyString = body.string(); // charset taken from the response
                } else {
                    bodyString = body.source().G(Charset.forName(charsetName));
                }
            }
        } catch (SSLHandshakeException | SSLPeerUnverifiedException ex) {
            String proxyUrl = buildProxyUrl(url, charsetName);
            bodyString = fetchText(proxyUrl, charsetName); //  recursive!
        } catch (IOException iox) {
            iox.printStackTrace();
        }
        return bodyString;
    }

    public String postForm(String url, String formText, Map headerMap) {
        String bodyString = null;
        if (url == null) return null;

        String userAgent = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36";
        d0_2 requestBuilder = new d0_2();
        requestBuilder.a("User-Agent", userAgent);
        requestBuilder.c(this.clientConfig);
        requestBuilder.f(url);

        if (headerMap != null) {
            for (Object keyObject : headerMap.keySet()) {
                String keyString = (String) keyObject;
                Object valueObject = headerMap.get(keyString);
                if (valueObject != null) {
                    String value = (String) valueObject;
                    requestBuilder.a(keyString, value);
                }
            }
        }

        requestBuilder.e("POST", s3.a_2.l(formText, jsonMediaType));

        e0_2 okHttpRequest = requestBuilder.b();
        try {
            b0_2 okHttpClient = getHttpClient();
            l0 body = new j7.i(okHttpClient, okHttpRequest).e().g;
            bodyString = body.string();
            body.close();
            return bodyString;
        } catch (SSLHandshakeException ex) {
            String proxyUrl = buildProxyUrl(url, "UTF-8");
            bodyString = postForm(proxyUrl, formText, headerMap);
            return bodyString;
        } catch (IOException iox) {
            iox.printStackTrace();
        }
        return bodyString;
    }

    public String postEmpty(String url) {
        String bodyString = null;
        if (url == null) return null;

        String userAgent = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36";
        d0_2 requestBuilder = new d0_2();
        requestBuilder.a("User-Agent", userAgent);
        requestBuilder.c(this.clientConfig);
        requestBuilder.f(url);

        requestBuilder.e("POST", s3.a_2.l("", formMediaType));

        e0_2 okHttpRequest = requestBuilder.b();
        try {
            b0_2 okHttpClient = getHttpClient();
            l0 body = new j7.i(okHttpClient, okHttpRequest).e().g;
            bodyString = body.string();
            body.close();
            return bodyString;
        } catch (SSLHandshakeException ex) {
            String proxyUrl = buildProxyUrl(url, "UTF-8");
            bodyString = postEmpty(proxyUrl);
            return bodyString;
        } catch (IOException iox) {
            iox.printStackTrace();
        }
        return bodyString;
    }
}
