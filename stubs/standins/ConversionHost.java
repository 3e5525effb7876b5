/*
 * Stand-in for the conversion host (a renderer, not rebuilt here): a small HTTP server on
 * loopback. GET / answers 200; GET /?url=...&-O=...[&-l][&-g][&-b][&--no-background] answers a
 * one-page PDF that names the url, the orientation and the flags it was asked for.
 */
package standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class ConversionHost implements HttpHandler {

	/** The setting HttpTransfer reads the host's address from. */
	public static final String HOST_PROPERTY = "pdfmyweb.host";

	/** Starts the stand-in on a free loopback port and points HttpTransfer at it. */
	public static HttpServer start() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", new ConversionHost());
		server.start();
		System.setProperty(HOST_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
		return server;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		String url = null;
		String orientation = "Portrait";
		List<String> flags = new ArrayList<String>();
		if (query != null) {
			for (String param : query.split("&")) {
				int eq = param.indexOf('=');
				String key = URLDecoder.decode(eq < 0 ? param : param.substring(0, eq), "UTF-8");
				String value = eq < 0 ? null : URLDecoder.decode(param.substring(eq + 1), "UTF-8");
				if (key.equals("url")) {
					url = value;
				} else if (key.equals("-O")) {
					orientation = value;
				} else {
					flags.add(key);
				}
			}
		}
		byte[] body;
		if (url == null) {
			body = "ready".getBytes(StandardCharsets.US_ASCII);
			exchange.getResponseHeaders().set("Content-Type", "text/plain");
		} else {
			body = pdf(orientation, "url: " + url, "orientation: " + orientation, "flags: " + String.join(" ", flags));
			exchange.getResponseHeaders().set("Content-Type", "application/pdf");
		}
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** A one-page PDF with one line of Helvetica for each text. */
	static byte[] pdf(String orientation, String... lines) {
		boolean landscape = "Landscape".equalsIgnoreCase(orientation);
		int width = landscape ? 842 : 595;
		int height = landscape ? 595 : 842;
		StringBuilder text = new StringBuilder("BT /F1 12 Tf 40 " + (height - 60) + " Td");
		for (String line : lines) {
			String escaped = line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
			text.append(" (").append(escaped).append(") Tj 0 -18 Td");
		}
		text.append(" ET");
		String[] objects = {
			"<< /Type /Catalog /Pages 2 0 R >>",
			"<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
			"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + width + " " + height + "] /Contents 4 0 R"
					+ " /Resources << /Font << /F1 5 0 R >> >> >>",
			"<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
			"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>" };
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
		write(out, "%PDF-1.4\n");
		for (int i = 0; i < objects.length; i++) {
			xref.append(String.format("%010d 00000 n \n", out.size()));
			write(out, (i + 1) + " 0 obj\n" + objects[i] + "\nendobj\n");
		}
		int start = out.size();
		write(out, xref + "trailer\n<< /Size " + (objects.length + 1) + " /Root 1 0 R >>\nstartxref\n" + start + "\n%%EOF\n");
		return out.toByteArray();
	}

	private static void write(ByteArrayOutputStream out, String s) {
		byte[] bytes = s.getBytes(StandardCharsets.ISO_8859_1);
		out.write(bytes, 0, bytes.length);
	}
}
