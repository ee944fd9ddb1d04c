// Stand-in for the bank-account API that config.AppConfig calls (OpbActivity's accounts, balances and
// user views): see the class comment below.
package bankapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the bank-account API (the "bankApiUrl" setting points at it). Over HTTP on 127.0.0.1
 * it answers, from its data file (bank.json beside this file: the user with the views of the bank
 * accounts it may see, and those accounts with their routings and balances), the JSON AppConfig
 * reads: GET /user, GET /accounts, GET /accounts/{id}. Every call must carry "Authorization: Bearer"
 * with an access token the login server accepts (the check given to the constructor); others get 401.
 */
public class BankApiServer implements HttpHandler {
	private final File dataFile;
	private final Predicate<String> validToken;
	private HttpServer server;

	public BankApiServer(File dataFile, Predicate<String> validToken) {
		this.dataFile = dataFile;
		this.validToken = validToken;
	}

	/** Starts on 127.0.0.1 and a free port; returns the port. */
	public int start() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this);
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange ex) throws java.io.IOException {
		try {
			String auth = ex.getRequestHeaders().getFirst("Authorization");
			if (auth == null || !auth.startsWith("Bearer ") || !validToken.test(auth.substring(7))) {
				send(ex, 401, new JSONObject().put("error", "Bearer access token missing or not valid"));
				return;
			}
			JSONObject data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
			JSONArray accounts = data.getJSONArray("accounts");
			String[] path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "").split("/");
			if (!ex.getRequestMethod().equals("GET")) {
				send(ex, 405, new JSONObject().put("error", "method not allowed"));
			} else if (path.length == 1 && path[0].equals("user")) {
				send(ex, 200, data.getJSONObject("user"));
			} else if (path.length == 1 && path[0].equals("accounts")) {
				send(ex, 200, new JSONObject().put("accounts", accounts));
			} else if (path.length == 2 && path[0].equals("accounts") && account(accounts, path[1]) != null) {
				send(ex, 200, account(accounts, path[1]));
			} else {
				send(ex, 404, new JSONObject().put("error", "not found"));
			}
		} catch (Exception e) {
			ex.sendResponseHeaders(500, -1);
			ex.close();
		}
	}

	private static JSONObject account(JSONArray accounts, String id) throws Exception {
		for (int i = 0; i < accounts.length(); i++)
			if (accounts.getJSONObject(i).getString("account_id").equals(id))
				return accounts.getJSONObject(i);
		return null;
	}

	private static void send(HttpExchange ex, int status, JSONObject body) throws java.io.IOException {
		byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
