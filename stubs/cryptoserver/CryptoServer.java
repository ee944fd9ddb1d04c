// Stand-in for the crypto payment providers' servers (Bitnob, Strike, BTCPay, netcents, Wompi, the
// exchange test) that TestBTCPAY.request reaches through the "cryptoUrl" setting. It answers the
// form POSTs TestBTCPAY sends with JSON and keeps its own invoices: a payment request creates an
// unpaid invoice from the address/amount it is sent, polls report it unpaid until markPaid(id) is
// called, and a missing or short key (10 characters or less) is refused.
// Start: new CryptoServer().start() on 127.0.0.1 and a free port; url() is the value for "cryptoUrl".
package cryptoserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CryptoServer implements HttpHandler {

	/** One invoice: what it was created from and whether it is paid. */
	public static class Invoice {
		public final String id, type, address, amount, paymentRequest;
		public volatile boolean paid;

		Invoice(String id, String type, String address, String amount, String paymentRequest) {
			this.id = id;
			this.type = type;
			this.address = address;
			this.amount = amount;
			this.paymentRequest = paymentRequest;
		}
	}

	private HttpServer server;
	private final Map<String, Invoice> invoices = Collections.synchronizedMap(new LinkedHashMap<String, Invoice>());
	/** Every request received, as its form fields plus the API-Sign header. */
	public final List<Map<String, String>> received = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	public CryptoServer start() throws java.io.IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this);
		server.start();
		return this;
	}

	public void stop() {
		if (server != null)
			server.stop(0);
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
	}

	public Invoice invoice(String id) {
		return invoices.get(id);
	}

	public List<Invoice> invoices() {
		synchronized (invoices) {
			return new ArrayList<Invoice>(invoices.values());
		}
	}

	/** The payer paid: later polls of this invoice answer "paid". */
	public boolean markPaid(String id) {
		Invoice inv = invoices.get(id);
		if (inv == null)
			return false;
		inv.paid = true;
		return true;
	}

	@Override
	public void handle(HttpExchange ex) throws java.io.IOException {
		Map<String, String> f = parse(read(ex.getRequestBody()));
		String sign = ex.getRequestHeaders().getFirst("API-Sign");
		f.put("API-Sign", sign == null ? "" : sign);
		received.add(f);
		String type = f.get("Request") == null ? "" : f.get("Request");
		String key = f.get("Key") == null ? "" : f.get("Key").trim();
		int code = 200;
		String reply;
		if (key.length() <= 10 && !type.equals("TT") && !type.equals("TP")) {
			code = 401;
			reply = json("error", "", "", "Invalid API key");
		} else if (type.contains("POLL") || type.equals("STRIKECOMPLETEPAYMENTBTC")) {
			Invoice inv = invoices.get(f.get("Invoice"));
			if (inv == null) {
				code = 404;
				reply = json("error", f.get("Invoice"), "", "Unknown invoice");
			} else
				reply = json(inv.paid ? "paid" : "unpaid", inv.id, inv.paymentRequest, inv.amount);
		} else if (type.contains("PAYMENT") || type.contains("INVOICE")) {
			String address = f.get("Address") == null ? "" : f.get("Address").trim();
			if (address.isEmpty()) {
				code = 400;
				reply = json("error", "", "", "No address");
			} else {
				String amount = f.get("Amount") == null ? "" : f.get("Amount");
				String id = "inv" + (invoices.size() + 1);
				String scheme = type.contains("USDT") || type.contains("USDC") ? "tron:" : "lightning:";
				String request = address.toLowerCase().startsWith("lnbc") ? scheme + address
						: scheme + address + "?amount=" + amount + "&invoice=" + id;
				Invoice inv = new Invoice(id, type, address, amount, request);
				invoices.put(id, inv);
				reply = json("unpaid", id, request, amount);
			}
		} else {
			int paid = 0;
			for (Invoice inv : invoices())
				if (inv.paid)
					paid++;
			String who = type.equals("TT") || type.equals("TP") ? "token " + f.get("Token") : "key ..." + key.substring(key.length() - 4);
			reply = json("ok", "", "", type + " OK for " + who + ": " + invoices.size() + " invoices, " + paid + " paid");
		}
		byte[] out = reply.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json");
		ex.sendResponseHeaders(code, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	private static String json(String status, String invoice, String paymentRequest, String message) {
		return "{\"status\":\"" + esc(status) + "\",\"invoice\":\"" + esc(invoice) + "\",\"paymentRequest\":\""
				+ esc(paymentRequest) + "\",\"message\":\"" + esc(message) + "\"}";
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	private static String read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		return out.toString("UTF-8");
	}

	private static Map<String, String> parse(String body) throws java.io.UnsupportedEncodingException {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (String kv : body.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0)
				m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
		return m;
	}
}
