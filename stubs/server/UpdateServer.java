/*
 * Binds only to the loopback address; both contexts reuse the constructor's version code and apk
 * file.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the maker's update server, on this machine. It answers the POST to
 * /bluetooth_aircraft/v1/app/getversion/ with value "100", the version code it was started with
 * and the URL of the apk file it was given, which it also serves; a request without app_type or
 * app_id gets value "101". stubs/hosts points api.vendor.example here.
 * Run: java -cp target/classes server.UpdateServer VERSION_CODE APK_FILE [PORT, 80]
 */
public class UpdateServer {
	private final HttpServer http;

	public UpdateServer(final int versionCode, final File apk, int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		final String apkUrl = "http://api.vendor.example" + (port == 80 ? "" : ":" + port) + "/apk/" + apk.getName();
		http.createContext("/bluetooth_aircraft/v1/app/getversion/", exchange -> {
			String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String answer;
			// A substring test on the raw body, not a JSON parse, so any placement of the keys
			// passes.
			if (request.contains("\"app_type\"") && request.contains("\"app_id\"")) {
				answer = "{\"value\":\"100\",\"appVersion\":\"" + versionCode + "\",\"appUrl\":\"" + apkUrl + "\"}";
			} else {
				answer = "{\"value\":\"101\"}";
			}
			send(exchange, answer.getBytes(StandardCharsets.UTF_8));
		});
		// Every path under /apk/ returns the same file, reread per request.
		http.createContext("/apk/", exchange -> send(exchange, Files.readAllBytes(apk.toPath())));
		http.start();
	}

	private static void send(HttpExchange exchange, byte[] body) throws IOException {
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws IOException {
		new UpdateServer(Integer.parseInt(args[0]), new File(args[1]), args.length > 2 ? Integer.parseInt(args[2]) : 80);
	}
}
