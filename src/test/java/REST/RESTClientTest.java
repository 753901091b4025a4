/*
 * Runs an HTTP server on a free loopback port that echoes each request's method, path and body
 * back as a JSON object, and sends requests to it through NetworkManager with a callback that
 * records the outcome. Each test waits on the callback's latch, so its assertions read what the
 * callback stored after the request ended. The server answers 404 for paths starting with /missing
 * and 200 for every other path.
 */
package REST;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;
import com.torrino.network.NetworkCallbacks;
import com.torrino.network.NetworkManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// RESTClient as NetworkManager drives it: the request goes out, the JSON answer is parsed into the
// target class and handed to the callback; a 4xx status reaches the callback as an error.
@RunWith(RobolectricTestRunner.class)
public class RESTClientTest {
	private HttpServer server;
	private String base;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, which base reads back after start, so no fixed
		// port can clash.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			// Copies the whole request body; read returns -1 at the end of the stream, which stops
			// the loop.
			for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
			String path = exchange.getRequestURI().toString();
			int status = path.startsWith("/missing") ? 404 : 200;
			// Double quotes in the body become single quotes so the echoed body fits inside a JSON
			// string without escaping, which is why the POST check expects {'a':1}.
			byte[] out = ("{\"method\":\"" + exchange.getRequestMethod() + "\",\"path\":\"" + path
					+ "\",\"body\":\"" + body.toString("UTF-8").replace("\"", "'") + "\"}").getBytes("UTF-8");
			exchange.sendResponseHeaders(status, out.length);
			OutputStream os = exchange.getResponseBody();
			os.write(out);
			os.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private static class Result implements NetworkCallbacks {
		/**
		 * A count of one: whichever callback fires first releases the await in send.
		 */
		final CountDownLatch done = new CountDownLatch(1);
		RESTResponse response;
		int error;

		public void onNetDataDone(RESTResponse response, int operType) {
			this.response = response;
			done.countDown();
		}

		public void onNetError(int errorCode, RESTResponse response, int operType) {
			this.error = errorCode;
			this.response = response;
			done.countDown();
		}
	}

	private Result send(String path, int method, String body) throws Exception {
		Result result = new Result();
		// The final 7 is passed as the operation type, which these callbacks ignore.
		RESTRequest request = new RESTRequest(path, result, method, body, 7);
		request.setBaseUrl(base);
		// The space in "a b" is form-encoded as '+', which the GET check sees as /items?q=a+b.
		request.AddParam("q", "a b");
		NetworkManager.getInstance().getData(request, Map.class);
		// With a 10 s limit, a request that never calls back lets send return, and the test then
		// fails on a null response instead of hanging.
		result.done.await(10, TimeUnit.SECONDS);
		return result;
	}

	@Test
	public void getPostAndDeleteWithBodyReachTheServerAndComeBackParsed() throws Exception {
		Map<?, ?> got = (Map<?, ?>) send("items", RESTRequest.HTTP_GET, null).response.getJsonObj();
		assertEquals("GET", got.get("method"));
		assertEquals("/items?q=a+b", got.get("path"));

		Map<?, ?> posted = (Map<?, ?>) send("items", RESTRequest.HTTP_POST, "{\"a\":1}").response.getJsonObj();
		assertEquals("POST", posted.get("method"));
		assertEquals("{'a':1}", posted.get("body"));

		// The DELETE carries a body, and the echo shows the server received it.
		Map<?, ?> deleted = (Map<?, ?>) send("items/3", RESTRequest.HTTP_DELETE, "gone").response.getJsonObj();
		assertEquals("DELETE", deleted.get("method"));
		assertEquals("gone", deleted.get("body"));
	}

	@Test
	public void aClientErrorStatusReachesTheCallbackAsAnError() throws Exception {
		Result result = send("missing", RESTRequest.HTTP_GET, null);
		// The 404 arrives through onNetError with the generic failure code, and the response
		// passed with it still holds the status.
		assertEquals(NetworkManager.NET_OPER_GEN_FAILED, result.error);
		assertEquals(404, result.response.getStatusCode());
	}
}
