// Stand-in for the game's score server, which can't be had here: a small HTTP server on
// 127.0.0.1 that answers the two calls the game makes, keeping the uploaded scores in memory.
//   /wapsite/SubmitScore.asp?game=..&name=..&score=..&series=..  keeps the name and the score
//   /wapsite/ShowScore.asp?game=..&series=..&top=N                the N best, "name~~score~~..."
// Start it with: java -cp target/classes scoreserver.ScoreServer [port]   (port 8030 by default)
package scoreserver;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ScoreServer
{
	private final HttpServer server;
	private final List<String[]> scores = new ArrayList<String[]>();

	public ScoreServer(int port) throws IOException
	{
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/wapsite/SubmitScore.asp", this::submit);
		server.createContext("/wapsite/ShowScore.asp", this::show);
		server.start();
	}

	public int port()
	{
		return server.getAddress().getPort();
	}

	public void stop()
	{
		server.stop(0);
	}

	private void submit(HttpExchange exchange) throws IOException
	{
		Map<String, String> query = query(exchange);
		synchronized (scores)
		{
			scores.add(new String[] { query.get("name"), query.get("score") });
		}
		answer(exchange, "OK");
	}

	private void show(HttpExchange exchange) throws IOException
	{
		int count = Integer.parseInt(query(exchange).get("top"));
		List<String[]> ranked;
		synchronized (scores)
		{
			ranked = new ArrayList<String[]>(scores);
		}
		ranked.sort((a, b) -> Integer.compare(Integer.parseInt(b[1]), Integer.parseInt(a[1])));
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < ranked.size() && i < count; i++)
			body.append(i == 0 ? "" : "~~").append(ranked.get(i)[0]).append("~~").append(ranked.get(i)[1]);
		answer(exchange, body.toString());
	}

	private static Map<String, String> query(HttpExchange exchange) throws UnsupportedEncodingException
	{
		Map<String, String> fields = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		if (raw != null)
			for (String pair : raw.split("&"))
			{
				int eq = pair.indexOf('=');
				if (eq > 0)
					fields.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		return fields;
	}

	/** The game reads one character a byte, so the answer goes out in ISO-8859-1, its length set. */
	private static void answer(HttpExchange exchange, String text) throws IOException
	{
		byte[] body = text.getBytes("ISO-8859-1");
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=ISO-8859-1");
		exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	public static void main(String[] args) throws IOException
	{
		ScoreServer server = new ScoreServer(args.length > 0 ? Integer.parseInt(args[0]) : 8030);
		System.out.println("Score server on http://127.0.0.1:" + server.port());
	}
}
