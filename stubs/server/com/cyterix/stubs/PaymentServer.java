// Stand-in for the billing services: the ZooZ payment server the card form posts to and the PayPal
// checkout page. Plain http on 127.0.0.1. It answers unpaid (a declined card, PayPal sending the payer
// to the cancel URL with status=fail) unless a test's own call to setAccept(true) makes it accept.
package com.cyterix.stubs;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;

public class PaymentServer {
	public static final String PAYPAL_PATH = "/paypal";
	private final HttpServer server;
	private volatile boolean accept;

	private PaymentServer(HttpServer server) {
		this.server = server;
	}

	/** Listens on 127.0.0.1:port (0 = a free port). */
	public static PaymentServer start(int port) throws IOException {
		PaymentServer stub = new PaymentServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
		stub.server.createContext("/", stub::handle);
		stub.server.start();
		return stub;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** The value for Defines.PAYMENT_SERVER_URL, with its trailing slash. */
	public String url() {
		return "http://127.0.0.1:" + port() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	/** For tests only: makes the card and the PayPal checkout paid. */
	public void setAccept(boolean accept) {
		this.accept = accept;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.endsWith("/mobile/ZooZClientPaymentAPI")) {
			String card = new ObjectMapper().readTree(exchange.getRequestBody())
					.path("paymentMethodDetails").path("cardNumber").asText();
			String reply = accept
					? "{\"responseStatus\":0,\"responseObject\":{\"paymentMethodToken\":\"pm-"
							+ card.substring(Math.max(0, card.length() - 4)) + "\"}}"
					: "{\"responseStatus\":1,\"responseObject\":{\"errorDescription\":\"Card declined\",\"responseErrorCode\":\"1\"}}";
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			send(exchange, 200, reply);
		} else if (path.equals(PAYPAL_PATH)) {
			String query = exchange.getRequestURI().getRawQuery(), returnUrl = null, cancelUrl = null;
			for (String pair : (query == null ? "" : query).split("&"))
				if (pair.startsWith("returnUrl=")) returnUrl = URLDecoder.decode(pair.substring(10), "UTF-8");
				else if (pair.startsWith("cancelUrl=")) cancelUrl = URLDecoder.decode(pair.substring(10), "UTF-8");
			if (returnUrl == null) {
				send(exchange, 400, "returnUrl missing");
				return;
			}
			String to = accept || cancelUrl == null ? returnUrl : cancelUrl;
			exchange.getResponseHeaders().set("Location", to + (to.contains("?") ? "&" : "?") + "status=" + (accept ? "0" : "fail"));
			send(exchange, 302, "");
		} else {
			send(exchange, 404, "not found");
		}
	}

	private static void send(HttpExchange exchange, int status, String body) throws IOException {
		byte[] out = body.getBytes("UTF-8");
		exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		OutputStream os = exchange.getResponseBody();
		os.write(out);
		os.close();
	}

	public static void main(String[] args) throws IOException {
		PaymentServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("payment stand-in on " + stub.url() + " (PayPal page " + stub.url().replaceAll("/$", "") + PAYPAL_PATH + ")");
	}
}
