/*
 * Test fixture that is both the mock server's dispatcher and a JUnit rule. Construction starts the
 * server and installs an OkHttp client on RemoteFetcher that rewrites every outgoing URL to that
 * server. Tests register pages with page() before running the code under test, and dispatch
 * answers from that table. close() clears the shared client and shuts the server down, and apply()
 * runs it after every test.
 */
package app.net;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;

/**
 * Serves the course sites' pages from 127.0.0.1: RemoteFetcher's client sends every request here,
 * keeping its path and query (the original host goes in the header X-Original-Host). Pages are
 * looked up by path and query first, then by path alone; anything else is a 404. As a @Rule it
 * closes after each test.
 */
public final class LocalWeb extends Dispatcher implements TestRule {
	public final MockWebServer server = new MockWebServer();
	private final Map<String, byte[]> pages = new HashMap<>();

	public LocalWeb() {
		server.setDispatcher(this);
		try {
			// Port 0 lets the system choose a free port, which getPort() then supplies to every
			// rewritten request.
			server.start(InetAddress.getByName("127.0.0.1"), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		RemoteFetcher.INSTANCE.httpClient = new OkHttpClient.Builder().addInterceptor(chain -> {
			Request request = chain.request();
			// The scheme is forced to http because the mock server is started without TLS, so
			// https site addresses still reach it.
			HttpUrl local = request.url().newBuilder().scheme("http").host("127.0.0.1").port(server.getPort()).build();
			return chain.proceed(request.newBuilder().url(local).header("X-Original-Host", request.url().host()).build());
		}).build();
	}

	public LocalWeb page(String pathAndQuery, String body) {
		return page(pathAndQuery, body.getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}

	public LocalWeb page(String pathAndQuery, byte[] body) {
		pages.put(pathAndQuery, body);
		return this;
	}

	@Override
	public MockResponse dispatch(RecordedRequest request) {
		// getPath includes the query, so a key ending in ?page=2 is matched before the path-only
		// fallback.
		byte[] body = pages.get(request.getPath());
		if (body == null) body = pages.get(request.getRequestUrl().encodedPath());
		if (body == null) return new MockResponse().setResponseCode(404);
		return new MockResponse().setBody(new Buffer().write(body));
	}

	/** The next request the server received, or null after a second. */
	public RecordedRequest take() throws InterruptedException {
		return server.takeRequest(1, TimeUnit.SECONDS);
	}

	@Override
	public Statement apply(Statement test, Description description) {
		return new Statement() {
			@Override
			public void evaluate() throws Throwable {
				try {
					test.evaluate();
				} finally {
					close();
				}
			}
		};
	}

	public void close() throws IOException {
		RemoteFetcher.INSTANCE.httpClient = null;
		server.shutdown();
	}
}
