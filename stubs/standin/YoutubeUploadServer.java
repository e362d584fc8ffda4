// Stand-in for YouTube's upload service (it can't be had here): takes the multipart upload that
// YoutubeUploader sends, on 127.0.0.1 at a free port, stores the video's bytes and the metadata,
// and answers {"id": ...} computed from the stored bytes. An upload with no video bytes gets an
// error answer that is not that JSON.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

public class YoutubeUploadServer {
	private final HttpServer server;
	private final Map<String, byte[]> videos = new ConcurrentHashMap<String, byte[]>();
	private final Map<String, String> metadata = new ConcurrentHashMap<String, String>();

	public YoutubeUploadServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public String getUploadAddress() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/upload/youtube/v3/videos?uploadType=multipart&part=snippet";
	}

	public byte[] getVideo(String id) {
		return videos.get(id);
	}

	public String getMetadata(String id) {
		return metadata.get(id);
	}

	public void stop() {
		server.stop(0);
	}

	/**
	 * Unlike YouTube, every path and method reach this handler, no authorization is checked, and
	 * the answer holds only the id.
	 */
	private void handle(HttpExchange exchange) throws IOException {
		// ISO-8859-1 maps each byte to one char, so the video's bytes come back unchanged.
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
		String boundary = contentType.replaceFirst(".*boundary=", "");
		String json = null;
		byte[] video = new byte[0];
		for (String part : body.split(Pattern.quote("--" + boundary))) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0) {
				continue;
			}
			String headers = part.substring(0, split);
			// The line break before the next boundary belongs to the boundary.
			String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
			if (headers.contains("application/json")) {
				json = content;
			} else if (headers.contains("video/")) {
				video = content.getBytes(StandardCharsets.ISO_8859_1);
			}
		}
		if (video.length == 0) {
			answer(exchange, 400, "Bad request: no video bytes were uploaded");
			return;
		}
		CRC32 crc = new CRC32();
		crc.update(video);
		// Unlike YouTube, the id depends only on the bytes (CRC32 in base 36), so uploading the
		// same bytes again reuses the id and replaces the stored metadata.
		String id = Long.toString(crc.getValue(), 36);
		videos.put(id, video);
		metadata.put(id, String.valueOf(json));
		answer(exchange, 200, "{\"id\": \"" + id + "\"}");
	}

	private static void answer(HttpExchange exchange, int status, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
