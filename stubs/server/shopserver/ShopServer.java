package shopserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the shop's server (the real one can't be had): a small HTTP server on this machine's
 * loopback. Every request is a POST of {"request":NAME,"param":{...}}, answered by the handler of
 * that name over the state in {@link Store}; GET serves the pictures and the web pages the app opens.
 */
public class ShopServer {
	public static final int PORT = 18732;
	static final Gson GSON = new Gson();
	private static final Map<String, Request> REQUESTS = new HashMap<String, Request>();
	private static HttpServer server;

	/** A handler of one request name: the reply map for the request's param. */
	public interface Request {
		Map<String, Object> answer(Map<String, Object> param);
	}

	/** Starts the server once, with the state seeded afresh. */
	public static synchronized void start() throws Exception {
		Store.reset();
		if (server != null) {
			return;
		}
		AccountRequests.register(REQUESTS);
		GoodsRequests.register(REQUESTS);
		CartRequests.register(REQUESTS);
		CollectionRequests.register(REQUESTS);
		OrderRequests.register(REQUESTS);
		DrawRequests.register(REQUESTS);
		GameRequests.register(REQUESTS);
		WalletRequests.register(REQUESTS);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.createContext("/", ShopServer::serve);
		server.start();
	}

	private static void serve(HttpExchange exchange) throws java.io.IOException {
		byte[] body;
		String type = "application/json; charset=utf-8";
		int status = 200;
		String path = exchange.getRequestURI().getPath();
		try {
			if ("POST".equals(exchange.getRequestMethod())) {
				body = GSON.toJson(dispatch(new String(readAll(exchange.getRequestBody()), "UTF-8"))).getBytes("UTF-8");
			} else if (path.startsWith("/pic/")) {
				Path file = Store.DIR.resolve("pic").resolve(path.substring(5));
				body = Store.files.get(path.substring(5));
				if (body == null) {
					body = Files.readAllBytes(Files.exists(file) ? file : Store.DIR.resolve("pic/goods.png"));
				}
				type = "image/png";
			} else {
				type = "text/html; charset=utf-8";
				body = Pages.page(path).getBytes("UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			body = String.valueOf(e).getBytes("UTF-8");
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> dispatch(String json) {
		Map<String, Object> envelope = GSON.fromJson(json, new TypeToken<Map<String, Object>>() {
		}.getType());
		String name = (String) envelope.get("request");
		Map<String, Object> param = (Map<String, Object>) envelope.get("param");
		Request request = REQUESTS.get(name);
		System.out.println("[shop server] " + name + " " + param);
		if (request == null) {
			return Store.reply(404, null);
		}
		synchronized (Store.class) {
			return request.answer(param == null ? new HashMap<String, Object>() : param);
		}
	}

	private static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
