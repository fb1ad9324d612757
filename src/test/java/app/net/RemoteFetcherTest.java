/*
 * Checks the shared RemoteFetcher against a local server held by the LocalWeb rule. Each test
 * queues a reply with web.page, calls one fetch method with a site.example URL, and reads the
 * recorded request back with web.take to check its method, headers and body. The last two tests
 * make requests fail, one through an untrusted certificate and one through a stopped server. Every
 * method is expected to return null in those cases rather than throw.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.nio.charset.Charset;
import java.util.HashMap;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Element;

@RunWith(RobolectricTestRunner.class)
public class RemoteFetcherTest {
	/**
	 * Every test goes through the singleton directly, and the certificate test replaces its
	 * httpClient field.
	 */
	private final RemoteFetcher fetcher = RemoteFetcher.INSTANCE;
	@Rule
	public final LocalWeb web = new LocalWeb();

	@Test
	public void fetchTextGetsWithBrowserAgentAndTwelveHoursOfMaxStale() throws Exception {
		web.page("/list?q=java", "plain page");

		assertEquals("plain page", fetcher.fetchText("https://site.example/list?q=java", null));
		RecordedRequest request = web.take();
		assertEquals("GET", request.getMethod());
		// Only the start of the desktop browser User-Agent is fixed here, so the rest of the
		// string may change without breaking the test.
		assertTrue(request.getHeader("User-Agent").startsWith("Mozilla/5.0 (Windows NT 10.0"));
		// 43200 seconds is 12 × 3600, so cached replies up to twelve hours stale may be used;
		// fetchWithHeaders is held to the same header below.
		assertEquals("max-stale=43200", request.getHeader("Cache-Control"));
	}

	@Test
	public void fetchTextDecodesTheCharsetItIsGiven() throws Exception {
		// The reply body is GBK-encoded bytes, so the text only comes back intact if the fetcher
		// decodes with the charset it is given.
		web.page("/gbk", "课程 Java".getBytes(Charset.forName("GBK")));

		assertEquals("课程 Java", fetcher.fetchText("https://site.example/gbk", "gbk"));
		// The charset argument also shows up on the outgoing GET as a text/plain Content-Type.
		assertEquals("text/plain; charset=gbk", web.take().getHeader("Content-Type"));
	}

	@Test
	public void fetchWithHeadersSendsEveryHeaderWithAValue() throws Exception {
		web.page("/api", "{}");
		HashMap<String, String> headers = new HashMap<>();
		headers.put("Authorization", "Basic a2V5");
		// A header mapped to null must be left off the request rather than sent empty, while the
		// other header passes through unchanged.
		headers.put("X-Empty", null);

		assertEquals("{}", fetcher.fetchWithHeaders("https://site.example/api", headers));
		RecordedRequest request = web.take();
		assertEquals("Basic a2V5", request.getHeader("Authorization"));
		assertNull(request.getHeader("X-Empty"));
		assertEquals("max-stale=43200", request.getHeader("Cache-Control"));
	}

	@Test
	public void postFormPostsTheTextAsJson() throws Exception {
		web.page("/graphql", "{\"data\":1}");
		HashMap<String, String> headers = new HashMap<>();
		headers.put("X-Requested-With", "XMLHttpRequest");

		// Despite its name, postForm sends its second argument as the body with a JSON content
		// type and adds the caller's headers.
		assertEquals("{\"data\":1}", fetcher.postForm("https://site.example/graphql", "{\"q\":\"java\"}", headers));
		RecordedRequest request = web.take();
		assertEquals("POST", request.getMethod());
		assertEquals("{\"q\":\"java\"}", request.getBody().readUtf8());
		assertEquals("application/json; charset=utf-8", request.getHeader("Content-Type"));
		assertEquals("XMLHttpRequest", request.getHeader("X-Requested-With"));
	}

	@Test
	public void postEmptyPostsAnEmptyForm() throws Exception {
		web.page("/team/7", "<ul></ul>");

		assertEquals("<ul></ul>", fetcher.postEmpty("https://site.example/team/7"));
		RecordedRequest request = web.take();
		assertEquals("POST", request.getMethod());
		// postEmpty sends a zero-length body yet still labels it as a URL-encoded form.
		assertEquals(0, request.getBodySize());
		assertTrue(request.getHeader("Content-Type").startsWith("application/x-www-form-urlencoded"));
	}

	@Test
	public void fetchXmlParsesFeedsWithBareAmpersands() {
		// The title mixes proper entities with a bare ampersand, which is not well-formed XML;
		// fetchXml must still parse it and decode the entities.
		web.page("/feed.xml", "<rss>\n<channel><title>Art &amp; Design &lt;Live&gt; & Music</title></channel></rss>");

		Element root = fetcher.fetchXml("https://site.example/feed.xml");
		assertEquals("rss", root.getTagName());
		// Both the escaped and the bare ampersand end up as a plain '&', and the escaped angle
		// brackets as real ones.
		assertEquals("Art & Design <Live> & Music", HtmlUtils.getElementText(root, "title"));
	}

	@Test
	public void certificateFailuresAreNotFetchedThroughAProxy() throws Exception {
		// The certificate is self-signed, and the client set below is never told to trust it, so
		// every TLS handshake with site fails.
		HeldCertificate selfSigned = new HeldCertificate.Builder().addSubjectAlternativeName("localhost").build();
		MockWebServer site = new MockWebServer();
		site.useHttps(new HandshakeCertificates.Builder().heldCertificate(selfSigned).build().sslSocketFactory(), false);
		// Port 0 lets the system pick a free port, and site.url then yields an https URL on it.
		site.start(InetAddress.getByName("127.0.0.1"), 0);
		web.page("/render", "proxied page");
		// Any request for host proxy.example is rewritten to the LocalWeb page, so a retry through
		// that host would be recorded there and answer "proxied page".
		fetcher.httpClient = new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(chain.request().url().host().equals("proxy.example")
			? chain.request().newBuilder().url(web.server.url("/render")).build() : chain.request())).build();
		String url = site.url("/list").toString();

		// Each method returns null after the handshake failure, and the null from web.take below
		// shows that none of them retried through proxy.example.
		assertNull(fetcher.fetchText(url, null));
		assertNull(fetcher.fetchWithHeaders(url, new HashMap<>()));
		assertNull(fetcher.postForm(url, "{}", null));
		assertNull(fetcher.postEmpty(url));
		assertNull(web.take());
		site.shutdown();
	}

	@Test
	public void failedFetchesGiveNull() throws Exception {
		// With the server stopped, connections fail, and every method, fetchXml included, returns
		// null instead of throwing.
		web.server.shutdown();

		assertNull(fetcher.fetchText("https://site.example/list", null));
		assertNull(fetcher.fetchWithHeaders("https://site.example/list", new HashMap<>()));
		assertNull(fetcher.postForm("https://site.example/list", "{}", null));
		assertNull(fetcher.fetchXml("https://site.example/feed.xml"));
	}
}
