// Stand-in for the video site's resumable upload server.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class UploadServer {
	private final static Map<String, String> entries = new HashMap<>();
	private final static Map<String, ByteArrayOutputStream> files = new HashMap<>();

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", exchange -> {
			try (HttpExchange ex = exchange) {
				handle(ex, "http://localhost:" + port);
			}
		});
		server.start();
		System.out.println("UploadServer listening on port " + port);
	}

	/**
	 * No request is checked for credentials, so an upload from a service with no login succeeds
	 * here, unlike the real YouTube upload API, which requires an authorized request.
	 */
	private static void handle(HttpExchange exchange, String server) throws IOException {
		byte[] body = exchange.getRequestBody().readAllBytes();
		String path = exchange.getRequestURI().getPath();
		if (exchange.getRequestMethod().equals("POST")) {
			String entry = new String(body, "UTF-8");
			if (!entry.matches("(?s).*<[\\w:]*title[^>]*>\\s*[^<\\s].*")) {
				exchange.sendResponseHeaders(400, -1);
				return;
			}
			String session = "/sessions/" + (entries.size() + 1);
			entries.put(session, entry);
			files.put(session, new ByteArrayOutputStream());
			exchange.getResponseHeaders().set("Location", server + session);
			exchange.sendResponseHeaders(200, -1);
			return;
		}
		// Content-Range: bytes FIRST-LAST/TOTAL
		String[] range = exchange.getRequestHeaders().getFirst("Content-Range").split("[ /-]");
		ByteArrayOutputStream file = files.get(path);
		file.write(body);
		System.out.println(path + " bytes " + range[1] + "-" + range[2] + "/" + range[3]);
		if (file.size() < Long.parseLong(range[3])) {
			exchange.getResponseHeaders().set("Range", "bytes=0-" + (file.size() - 1));
			exchange.sendResponseHeaders(308, -1);
			return;
		}
		File saved = File.createTempFile("upload", ".bin");
		Files.write(saved.toPath(), file.toByteArray());
		System.out.println(path + " saved " + file.size() + " bytes to " + saved);
		byte[] reply = entries.get(path).replaceFirst("</([\\w:]*)entry>", "<$1id>" + server + path + "</$1id></$1entry>").getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/atom+xml");
		exchange.sendResponseHeaders(201, reply.length);
		exchange.getResponseBody().write(reply);
	}
}
