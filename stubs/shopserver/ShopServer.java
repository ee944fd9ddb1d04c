// Stand-in for the shop's own server: see the class comment below.
package shopserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the shop's own server (the one the app's domain setting, "keyUrl", points at). It
 * speaks the request/reply format documented at the top of AppUtils' request section: an HTTP POST
 * of form fields (Request, TerminalId, Password, ...) answered with XML. It keeps its own state in
 * memory (save/load write it to a file and take it back, for a later run): the registered
 * terminals, the product catalogue (a data file, catalog.xml beside this file), the payments it
 * issued (with the PINs, serials and transaction numbers it makes), the recorded sale lines the
 * reports are computed from, the gift-card batch orders (checked when confirmed, cards made on
 * download) and the physical product orders.
 * Start: new ShopServer(catalogFile).start() on 127.0.0.1 and a free port, or run main().
 */
public class ShopServer implements HttpHandler {
	public static final int BATCH_LIMIT = 250;

	private final File catalogFile;
	private HttpServer server;
	private final Map<String, String> terminals = new HashMap<String, String>();  // id -> password
	private final Map<String, String> keys = new HashMap<String, String>();  // id -> its SMS keys (UTK and UPK elements)
	private final List<Map<String, String>> sales = new ArrayList<Map<String, String>>();
	private final Map<String, Map<String, String>> issued = new LinkedHashMap<String, Map<String, String>>();
	private final Map<String, String[]> orders = new HashMap<String, String[]>();  // terminal+order -> {no, file}
	private final Random random = new Random();
	private int nextTransaction = 100001;

	public ShopServer(File catalogFile) {
		this.catalogFile = catalogFile;
	}

	/** Starts on 127.0.0.1 and a free port; returns the port. */
	public int start() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this);
		server.start();
		return getPort();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The sale lines recorded so far (for those who look at the server's state). */
	public synchronized List<Map<String, String>> getSales() {
		return new ArrayList<Map<String, String>>(sales);
	}

	/** Writes what the server keeps (terminals, sales, payments, orders) to the file, for a later run to load. */
	public synchronized void save(File state) throws Exception {
		try (java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(new java.io.FileOutputStream(state))) {
			out.writeObject(new Object[] { terminals, keys, sales, issued, orders, nextTransaction });
		}
	}

	/** Takes back what an earlier run saved, if it saved anything. */
	@SuppressWarnings("unchecked")
	public synchronized void load(File state) throws Exception {
		if (!state.exists())
			return;
		try (java.io.ObjectInputStream in = new java.io.ObjectInputStream(new java.io.FileInputStream(state))) {
			Object[] kept = (Object[]) in.readObject();
			terminals.putAll((Map<String, String>) kept[0]);
			keys.putAll((Map<String, String>) kept[1]);
			sales.addAll((List<Map<String, String>>) kept[2]);
			issued.putAll((Map<String, Map<String, String>>) kept[3]);
			orders.putAll((Map<String, String[]>) kept[4]);
			nextTransaction = (Integer) kept[5];
		}
	}

	public static void main(String[] args) throws Exception {
		ShopServer s = new ShopServer(new File(args.length > 0 ? args[0] : "stubs/shopserver/catalog.xml"));
		System.out.println("shop server on 127.0.0.1:" + s.start());
	}

	@Override
	public void handle(HttpExchange ex) throws java.io.IOException {
		String reply;
		try {
			reply = answer(parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
		} catch (Exception e) {
			reply = status(9, "Server error: " + e);
		}
		byte[] out = reply.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		ex.sendResponseHeaders(200, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	synchronized String answer(Map<String, String> f) throws Exception {
		String request = f.get("Request");
		String terminal = f.get("TerminalId");
		String password = f.get("Password");
		if (terminal.equals(""))
			return status(1, "No terminal ID");
		if (request.equals("HEALTH")) {
			// The first health check of a terminal registers it with its password and makes its own keys.
			String known = terminals.get(terminal);
			if (known == null) {
				terminals.put(terminal, password);
				keys.put(terminal, "<TerminalId>" + esc(terminal) + "</TerminalId><UTK>" + hex(24) + "</UTK><UPK>" + hex(8) + "</UPK>");
				return withKeys(terminal, "Terminal " + terminal + " registered");
			}
			return known.equals(password) ? withKeys(terminal, "Terminal " + terminal + " OK") : status(2, "Wrong password");
		}
		if (!password.equals(terminals.get(terminal)))
			return status(3, "Terminal " + terminal + " not registered");
		if (request.equals("CATALOG"))
			return catalog();
		if (request.equals("SALE")) {
			Map<String, String> sale = new HashMap<String, String>(f);
			sale.put("TransNo", Integer.toString(nextTransaction++));
			sales.add(sale);
			return "<Response><StatusCode>0</StatusCode><StatusDescription>Sale recorded</StatusDescription><TransNo>"
					+ sale.get("TransNo") + "</TransNo></Response>";
		}
		if (request.equals("PAYMENT") && "3".equals(f.get("Type")))
			return confirmBatch(f.get("Send"));
		if (request.equals("PAYMENT") && "27".equals(f.get("Type")))
			return physical(terminal, f.get("SendPhy"), f.get("User"), f.get("UserPassword"));
		if (request.equals("PAYMENT") && "50".equals(f.get("Type")))
			return meter(f.get("Reference"));
		if (request.equals("PAYMENT") && "28".equals(f.get("Type")))
			return redeem(terminal, f.get("Pin"), f.get("PinAmount"));
		if (request.equals("PAYMENT") && ("5".equals(f.get("Type")) || "26".equals(f.get("Type"))))
			return issue(terminal, f.get("MessageAmount"), f.get("Type"), f.get("Message"));  // the merchant as its reference
		if (request.equals("PAYMENT") && "70".equals(f.get("Type")))
			return bitcoin(terminal, f.get("Amount"), f.get("Reference"));
		if (request.equals("PAYMENT") && "ECPQRY".equals(f.get("ProductCode")))
			return query(f.get("Reference"));
		if (request.equals("PAYMENT") || request.equals("VOUCHER"))
			return issue(terminal, f.get("Amount"), f.containsKey("Code") ? f.get("Code") : f.get("Type"), f.get("Invoice"));
		if (request.equals("INVOICE")) {
			Map<String, String> t = issued.get(f.get("Invoice"));
			return t == null ? status(8, "Unknown invoice") : voucher(t, "Paid");
		}
		if (request.equals("PRODUCT") || request.equals("DETAILS"))
			return status(0, "Stored");
		if (request.equals("REPORT"))
			return report(terminal, Integer.parseInt(f.get("ReportType")), f.get("Range"));
		if (request.equals("BATCH"))
			return batch(terminal, f.get("Send"), "1".equals(f.get("Resume")));
		return status(5, "Unknown request " + request);
	}

	// --- Replies ---
	static String status(int code, String text) {
		return "<Response><StatusCode>" + code + "</StatusCode><StatusDescription>" + esc(text)
				+ "</StatusDescription></Response>";
	}

	String withKeys(String terminal, String text) {
		return status(0, text).replace("</Response>", keys.get(terminal) + "</Response>");
	}

	private String hex(int bytes) {
		StringBuilder sb = new StringBuilder();
		while (sb.length() < 2 * bytes)
			sb.append(String.format("%02X", random.nextInt(256)));
		return sb.toString();
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	String catalog() throws Exception {
		return new String(Files.readAllBytes(catalogFile.toPath()), StandardCharsets.UTF_8);
	}

	private String digits(int n) {
		StringBuilder sb = new StringBuilder();
		sb.append((char) ('1' + random.nextInt(9)));
		while (sb.length() < n)
			sb.append((char) ('0' + random.nextInt(10)));
		return sb.toString();
	}

	private static String expiry() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.YEAR, 1);
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
	}

	/** A payment or voucher: makes its PIN, serial, batch and transaction number and keeps it. */
	String issue(String terminal, String amount, String code, String invoice) {
		double value;
		try {
			value = Double.parseDouble(amount.trim());
		} catch (Exception e) {
			value = 0;
		}
		if (value <= 0)
			return status(4, "Invalid amount");
		Map<String, String> t = new HashMap<String, String>();
		t.put("TransNo", Integer.toString(nextTransaction++));
		t.put("Pin", digits(12));
		t.put("PinSerial", "S" + digits(9));
		t.put("PinBatch", "B" + new SimpleDateFormat("yyMMdd", Locale.US).format(new Date()));
		t.put("ExpiryDate", expiry());
		t.put("Amount", String.format(Locale.US, "%.2f", value));
		t.put("Currency", "");  // the shop sells in one currency and names none
		t.put("Reference", invoice == null || invoice.equals("") ? terminal + "-" + t.get("TransNo") : invoice);
		t.put("Code", code == null ? "" : code);
		issued.put(t.get("TransNo"), t);
		if (invoice != null && !invoice.equals(""))
			issued.put(invoice, t);
		return voucher(t, "Approved");
	}

	/** Bitcoin payment (type 70): the amount paid to the scanned address (sent as Reference), kept as a payment. */
	String bitcoin(String terminal, String amount, String address) {
		if (address == null || !address.matches("(bc1|[13])[a-zA-HJ-NP-Z0-9]{25,87}"))
			return status(6, "Invalid Bitcoin address " + address);
		String reply = issue(terminal, amount, "70", null);
		if (!reply.startsWith("<Response><StatusCode>0<"))
			return reply;
		Map<String, String> t = issued.get(Integer.toString(nextTransaction - 1));
		t.put("Reference", address);
		return voucher(t, "Bitcoin payment of " + t.get("Amount") + " to " + address);
	}

	/** Product query (a scanned product code, sent as Reference): the catalogue's product of that id and its amounts. */
	String query(String id) throws Exception {
		Matcher p = Pattern.compile("<Product name=\"([^\"]*)\" id=\"" + Pattern.quote(String.valueOf(id).trim())
				+ "\"[^>]*>(.*?)</Product>", Pattern.DOTALL).matcher(catalog());
		if (!p.find())
			return status(7, "Unknown product " + id);
		StringBuilder text = new StringBuilder(p.group(1) + ":");
		Matcher amounts = Pattern.compile("v2=\"([^\"]*)\"").matcher(p.group(2));
		while (amounts.find())
			text.append(" ").append(amounts.group(1));
		return "<Response><StatusCode>0</StatusCode><StatusDescription>Product found</StatusDescription><QueryRes>"
				+ esc(text.toString()) + "</QueryRes></Response>";
	}

	/** Electricity meter lookup (type 50): a meter number of 6 to 13 digits names its account. */
	static String meter(String number) {
		if (number == null || !number.matches("[0-9]{6,13}"))
			return status(6, "Unknown meter");
		return "<Response><StatusCode>0</StatusCode><StatusDescription>Meter found</StatusDescription>"
				+ "<Item id=\"5\">Account " + number + "</Item></Response>";
	}

	/** E-voucher redemption (type 28): a PIN of 16 or more digits is taken once, with its amount (VA) if sent. */
	String redeem(String terminal, String pin, String amount) {
		if (pin == null || !pin.matches("[0-9]{16,}"))
			return status(6, "Invalid voucher PIN");
		for (Map<String, String> t : issued.values())
			if (pin.equals(t.get("Pin")))
				return status(7, "Voucher already redeemed");
		Map<String, String> t = new HashMap<String, String>();
		t.put("TransNo", Integer.toString(nextTransaction++));
		t.put("Pin", pin);
		t.put("PinSerial", "S" + digits(9));
		t.put("PinBatch", "");
		t.put("ExpiryDate", "");
		t.put("Amount", amount == null ? "" : amount);
		t.put("Currency", "");
		t.put("Reference", terminal + "-" + t.get("TransNo"));
		t.put("Code", "28");
		issued.put(t.get("TransNo"), t);
		return voucher(t, "Redeemed");
	}

	static String voucher(Map<String, String> t, String text) {
		StringBuilder sb = new StringBuilder("<Response><StatusCode>0</StatusCode><StatusDescription>" + text
				+ "</StatusDescription>");
		for (String tag : new String[] { "Pin", "TransNo", "PinSerial", "PinBatch", "ExpiryDate", "Amount", "Currency",
				"Reference" })
			sb.append("<").append(tag).append(">").append(esc(t.get(tag))).append("</").append(tag).append(">");
		return sb.append("</Response>").toString();
	}

	// --- Reports over the recorded sale lines ---
	static final SimpleDateFormat saleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
	static final SimpleDateFormat rangeDate = new SimpleDateFormat("yyMMddHHmmss", Locale.US);

	static boolean isSale(String code) {
		return !code.equals("DONATE") && !code.equals("TIPPED") && !isFee(code);
	}

	static boolean isFee(String code) {
		return code.equals("USRFEE") || code.equals("COMFEE");
	}

	String report(String terminal, int type, String range) throws Exception {
		Date from = null, to = null;
		if (range != null && range.length() >= 24) {
			from = rangeDate.parse(range.substring(0, 12));
			to = rangeDate.parse(range.substring(12, 24));
		} else if (type == 0) {
			Calendar c = Calendar.getInstance();
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			from = c.getTime();
			c.add(Calendar.DAY_OF_MONTH, 1);
			to = c.getTime();
		}
		String[] titles = { "SALES TODAY", "SALES SUMMARY", "", "SALES DETAIL", "", "DONATIONS", "TIPS", "FEES", "SALES BY CLERK" };
		String title = type == 20 ? "ACCUMULATED FEES" : type < titles.length && !titles[type].equals("") ? titles[type] : null;
		if (title == null)
			return status(5, "Unknown report type " + type);
		StringBuilder text = new StringBuilder(title + "\nTerminal: " + terminal + "\n");
		if (from != null)
			text.append("From: " + saleDate.format(from) + "\nTo: " + saleDate.format(to) + "\n");
		text.append("\n");
		Map<String, double[]> groups = new LinkedHashMap<String, double[]>();
		double total = 0;
		int count = 0;
		for (Map<String, String> s : sales) {
			String code = s.get("Code");
			boolean shop = type == 8 || type == 20;  // the clerk report and the fees balance cover every terminal
			if (!shop && !s.get("TerminalId").equals(terminal))
				continue;
			if (type == 5 ? !code.equals("DONATE") : type == 6 ? !code.equals("TIPPED")
					: type == 7 || type == 20 ? !isFee(code) : !isSale(code))
				continue;
			Date d = saleDate.parse(s.get("Date"));
			if (from != null && (d.before(from) || !d.before(to)))
				continue;
			double amount;
			try {
				amount = Double.parseDouble(s.get("Amount").trim());
			} catch (Exception e) {
				continue;
			}
			total += amount;
			count++;
			if (type == 1 || type == 7 || type == 20 || type == 8) {
				String key = type == 8 ? s.get("TerminalId") : code;
				double[] g = groups.get(key);
				if (g == null)
					groups.put(key, g = new double[2]);
				g[0]++;
				g[1] += amount;
			} else {
				text.append(s.get("Date") + "  " + code + "  " + String.format(Locale.US, "%.2f", amount)
						+ "  Rec. " + transactionOf(s.get("Voucher")) + "\n");
			}
		}
		for (Map.Entry<String, double[]> g : groups.entrySet())
			text.append(g.getKey() + ": " + (int) g.getValue()[0] + " x  " + String.format(Locale.US, "%.2f", g.getValue()[1]) + "\n");
		String sum = String.format(Locale.US, "%.2f", total);
		text.append("\nCount: " + count + "\nTotal: " + sum + "\n");
		return "<Response><StatusCode>0</StatusCode><StatusDescription>OK</StatusDescription><Report>" + esc(text.toString())
				+ "</Report><Balance>" + sum + "</Balance></Response>";
	}

	/** A sale line's voucher is the server's reply to the sale (its TransNo) or the app's own reference. */
	static String transactionOf(String voucher) {
		Matcher m = Pattern.compile("<TransNo>([^<]*)</TransNo>").matcher(String.valueOf(voucher));
		return m.find() ? m.group(1) : voucher;
	}

	// --- Gift-card batch orders ---
	static final Pattern orderLine = Pattern.compile("<P><P>([^<]*)</P><A>([^<]*)</A><Q>([^<]*)</Q></P>");

	/** Reads a gift-card order into its lines (id, face value, quantity); returns the refusal, or null. */
	String readOrder(String send, List<String[]> lines) throws Exception {
		if (send == null || send.equals(""))
			return status(6, "Empty order");
		String catalog = catalog();
		int quantity = 0;
		Matcher m = orderLine.matcher(send);
		while (m.find()) {
			String id = m.group(1), face = m.group(2);
			int q = Integer.parseInt(m.group(3).trim());
			// A gift card of the catalogue, with that face value
			Matcher p = Pattern.compile("<Product [^>]*id=\"" + Pattern.quote(id) + "\" code=\"GC\"[^>]*>(.*?)</Product>",
					Pattern.DOTALL).matcher(catalog);
			if (!p.find() || !p.group(1).contains("v1=\"" + face + "\""))
				return status(7, "Unknown product " + id + " " + face);
			quantity += q;
			lines.add(new String[] { id, face, Integer.toString(q) });
		}
		if (lines.isEmpty())
			return status(6, "Empty order");
		if (quantity > BATCH_LIMIT)
			return status(6, "Order of " + quantity + " cards is over the limit of " + BATCH_LIMIT);
		return null;
	}

	/** The confirm step of a gift-card order (Result code 3): checks the order; the cards come with BATCH. */
	String confirmBatch(String send) throws Exception {
		List<String[]> lines = new ArrayList<String[]>();
		String refused = readOrder(send, lines);
		if (refused != null)
			return refused;
		int quantity = 0;
		for (String[] l : lines)
			quantity += Integer.parseInt(l[2]);
		return status(0, "Order of " + quantity + " gift cards accepted");
	}

	String batch(String terminal, String send, boolean resume) throws Exception {
		if (send == null || send.equals(""))
			return status(6, "Empty order");
		String key = terminal + "|" + send;
		String[] order = orders.get(key);
		if (resume && order != null)
			return batchReply(order);
		List<String[]> lines = new ArrayList<String[]>();
		String refused = readOrder(send, lines);
		if (refused != null)
			return refused;
		String number = Integer.toString(nextTransaction++);
		StringBuilder file = new StringBuilder();
		String batchNo = "B" + number;
		for (String[] l : lines)
			for (int i = 0; i < Integer.parseInt(l[2]); i++)
				file.append(l[0] + ";" + l[1] + ";" + digits(16) + ";" + number + ";" + "S" + digits(9) + ";" + batchNo
						+ ";" + expiry() + ";" + terminal + ";" + number + "-" + (i + 1) + "\n");
		order = new String[] { number, file.toString() };
		orders.put(key, order);
		return batchReply(order);
	}

	String batchReply(String[] order) throws Exception {
		return "<Response><StatusCode>0</StatusCode><StatusDescription>Order " + order[0]
				+ "</StatusDescription><TransNo>" + order[0] + "</TransNo><ProductVer>"
				+ Integer.toHexString(catalog().hashCode()) + "</ProductVer><FileData>" + order[1]
				+ "</FileData></Response>";
	}

	// --- Physical product orders (Result code 27) ---
	static final Pattern physicalLine = Pattern.compile("<P><P>([^<]*)</P><D>([^<]*)</D><A>([^<]*)</A><Q>([^<]*)</Q></P>");

	/** Takes an order of the catalogue's physical products ({PHYSP}) for the user with a password. */
	String physical(String terminal, String send, String user, String password) throws Exception {
		if (user == null || user.trim().equals("") || password == null || password.equals(""))
			return status(10, "User ID and password required");
		String catalog = catalog();
		int items = 0;
		double total = 0;
		Matcher m = physicalLine.matcher(send == null ? "" : send);
		while (m.find()) {
			Matcher p = Pattern.compile("<Product [^>]*id=\"" + Pattern.quote(m.group(1)) + "\"[^>]*>(.*?)</Product>",
					Pattern.DOTALL).matcher(catalog);
			if (!p.find() || !p.group(1).contains("{PHYSP}"))
				return status(7, "Unknown product " + m.group(1));
			int q = Integer.parseInt(m.group(4).trim());
			items += q;
			total += q * Double.parseDouble(m.group(3).trim());
		}
		if (items == 0)
			return status(6, "Empty order");
		return status(0, "Order " + (nextTransaction++) + " placed for " + user.trim() + ": " + items + " items, total "
				+ String.format(Locale.US, "%.2f", total));
	}

	// --- Request parsing ---
	static Map<String, String> parse(String body) throws Exception {
		Map<String, String> f = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				f.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		for (String k : new String[] { "Request", "TerminalId", "Password" })
			if (!f.containsKey(k))
				f.put(k, "");
		return f;
	}

	static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0)
			out.write(buf, 0, n);
		return out.toByteArray();
	}
}
