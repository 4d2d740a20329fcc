// Stand-in for the house-ads feed server, which can't be had here: serves the files of a folder
// (ads.xml and the images it names) over HTTP on this machine, at the address of
// R.string.default_url. Start it from the project's root: java stubs/feed/AdFeedServer.java
package feed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class AdFeedServer {
	public static final int PORT = 8765;

	public static HttpServer start(final File root) throws IOException {
		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				File file = new File(root, exchange.getRequestURI().getPath());
				if (!file.isFile()) {
					exchange.sendResponseHeaders(404, -1);
					exchange.close();
					return;
				}
				byte[] body = Files.readAllBytes(file.toPath());
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		start(new File(args.length > 0 ? args[0] : "stubs/feed"));
		System.out.println("Ad feed on http://127.0.0.1:" + PORT + "/ads.xml");
	}
}
