/*
 * Stand-in for the portal server, which cannot be had here: a small local HTTP server that answers
 * the app's JSON service calls (POST /api) from stubs/portal-data.json, keeps per-device state
 * (subscriptions, followed teams, redeemed rewards, device token) in memory, and serves the
 * portal's resized images and ad pages (GET /portal/action.do). Reach it directly or through the
 * JVM's http.proxyHost/http.proxyPort; only the request URI's path is used for routing.
 */
package portal;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

public class PortalServer {
	/** Types answered with data-file entries as they are: type -> the keys copied. */
	private static final Map<String, String[]> PLAIN = Map.of(
			"get-contact-details", new String[] { "contactDetails", "systemSettings" },
			"get-news", new String[] { "news", "lastUpdateDate" },
			"get-surveys", new String[] { "surveys" },
			"get-history-info", new String[] { "historyInfo" },
			"get-carpark-status", new String[] { "carParks" },
			"register-device", new String[] { "systemSettings", "contactDetails" });

	private final HttpServer server;
	private final JsonObject data;
	private final Map<String, Device> devices = new HashMap<String, Device>();

	/** What the portal remembers about one registered device. */
	private static class Device {
		final Set<Long> subscriptions = new LinkedHashSet<Long>();
		final Set<Long> teams = new LinkedHashSet<Long>();
		final Set<String> redeemed = new LinkedHashSet<String>();
		String deviceToken;
	}

	/** A service error, answered with HTTP 200 as {"type", "code", "name", "details"}. */
	@SuppressWarnings("serial")
	private static class ServiceError extends RuntimeException {
		final int code;

		ServiceError(int code, String details) {
			super(details);
			this.code = code;
		}
	}

	private PortalServer(int port, File dataFile) throws IOException {
		System.setProperty("java.awt.headless", "true");
		data = JsonParser.parseString(Files.readString(dataFile.toPath())).getAsJsonObject();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts a server on 127.0.0.1; port 0 picks a free port. */
	public static PortalServer start(int port, File dataFile) throws IOException {
		return new PortalServer(port, dataFile);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if ("/api".equals(path) && "POST".equals(ex.getRequestMethod())) {
				handleApi(ex);
			} else if ("/portal/action.do".equals(path) && "GET".equals(ex.getRequestMethod())) {
				handleAction(ex);
			} else {
				send(ex, 404, "text/plain", "Not found");
			}
		} catch (RuntimeException e) {
			send(ex, 500, "text/plain", String.valueOf(e));
		} finally {
			ex.close();
		}
	}

	private void handleApi(HttpExchange ex) throws IOException {
		JsonObject request = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), UTF_8)).getAsJsonObject();
		String type = request.get("type").getAsString();
		JsonElement props = request.get("properties");
		JsonObject out = new JsonObject();
		out.addProperty("type", type);
		try {
			synchronized (this) {
				answer(type, props != null && props.isJsonObject() ? props.getAsJsonObject() : new JsonObject(), out);
			}
		} catch (ServiceError e) {
			out = new JsonObject();
			out.addProperty("type", type);
			out.addProperty("code", e.code);
			out.addProperty("name", e.code == 1 ? "FATAL_ERROR" : "INVALID_REQUEST");
			out.addProperty("details", e.getMessage());
		}
		send(ex, 200, "application/json; charset=UTF-8", out.toString());
	}

	private void answer(String type, JsonObject props, JsonObject out) {
		for (String key : PLAIN.getOrDefault(type, new String[0])) {
			out.add(key, data.get(key));
		}
		if ("register-device".equals(type)) {
			String id = UUID.randomUUID().toString().replace("-", "").toUpperCase();
			Device device = new Device();
			device.deviceToken = string(props, "deviceToken");
			devices.put(id, device);
			out.addProperty("uniqueNumber", id);
			return;
		}
		Device device = devices.get(string(props, "deviceUniqueId"));
		if (device == null) {
			throw new ServiceError(1, "Unknown device");
		}
		switch (type) {
		case "get-events":
		case "get-subscribed-events":
			out.add("events", events(device, "get-subscribed-events".equals(type)));
			out.add("lastUpdateDate", data.get("lastUpdateDate"));
			break;
		case "subscribe-to-event":
		case "unsubscribe-from-event":
			long id = find("events", "eventId", string(props, "eventId")).get("eventId").getAsLong();
			if ("subscribe-to-event".equals(type)) {
				device.subscriptions.add(id);
			} else {
				device.subscriptions.remove(id);
			}
			out.addProperty("eventId", String.valueOf(id));
			out.addProperty("isSubscribed", device.subscriptions.contains(id));
			break;
		case "follow-teams":
			followTeams(device, props.get("teamIDs"));
			out.add("teams", teams(device));
			break;
		case "get-teams":
			out.add("teams", teams(device));
			break;
		case "get-rewards":
			JsonArray rewards = data.getAsJsonArray("rewards").deepCopy();
			rewards.asList().removeIf(reward -> device.redeemed.contains(string(reward, "rewardId")));
			out.add("rewards", rewards);
			break;
		case "redeem-reward":
			String rewardId = string(find("rewards", "rewardId", string(props, "rewardId")), "rewardId");
			if (!device.redeemed.add(rewardId)) {
				throw invalid("Reward already redeemed: " + rewardId);
			}
			out.addProperty("rewardId", rewardId);
			break;
		case "get-transport-info":
			out.add("transportInfo", transportInfo(string(props, "group"), string(props, "direction")));
			break;
		case "update-device-token":
			device.deviceToken = string(props, "deviceToken");
			out.addProperty("status", "ok");
			break;
		default:
			if (!PLAIN.containsKey(type)) {
				throw invalid("Unknown request type: " + type);
			}
		}
	}

	/** Events with this device's flags; with mine set, only the subscribed or team-followed ones. */
	private JsonArray events(Device device, boolean mine) {
		Set<String> followed = new LinkedHashSet<String>();
		for (long id : device.teams) {
			followed.add(string(find("teams", "teamId", String.valueOf(id)), "name"));
		}
		JsonArray result = new JsonArray();
		for (JsonElement element : data.getAsJsonArray("events")) {
			JsonObject event = element.getAsJsonObject().deepCopy();
			boolean subscribed = device.subscriptions.contains(event.get("eventId").getAsLong());
			boolean teamFollow = followed.contains(string(event, "homeTeam"))
					|| followed.contains(string(event, "awayTeam"));
			event.addProperty("isSubscribed", subscribed);
			event.addProperty("teamFollow", teamFollow);
			if (!mine || subscribed || teamFollow) {
				result.add(event);
			}
		}
		return result;
	}

	private JsonArray teams(Device device) {
		JsonArray result = data.getAsJsonArray("teams").deepCopy();
		for (JsonElement element : result) {
			JsonObject team = element.getAsJsonObject();
			team.addProperty("isSubscribed", device.teams.contains(team.get("teamId").getAsLong()));
		}
		return result;
	}

	/** teamIDs, a JSON array of known team ids, replaces the followed teams. */
	private void followTeams(Device device, JsonElement ids) {
		Set<Long> chosen = new LinkedHashSet<Long>();
		try {
			for (JsonElement id : ids.getAsJsonArray()) {
				chosen.add(find("teams", "teamId", id.getAsString()).get("teamId").getAsLong());
			}
		} catch (RuntimeException e) {
			throw invalid("teamIDs must be a JSON array of known team ids, not " + ids);
		}
		device.teams.clear();
		device.teams.addAll(chosen);
	}

	/** Taxi stands have no groupKey, so the TAXI group selects the entries without one. */
	private JsonArray transportInfo(String group, String direction) {
		JsonArray result = data.getAsJsonArray("transportInfo").deepCopy();
		result.asList().removeIf(info -> {
			String key = info.getAsJsonObject().has("groupKey") ? string(info, "groupKey") : "TAXI";
			return (group != null && !group.equals(key))
					|| (direction != null && !direction.equals(string(info, "direction")));
		});
		return result;
	}

	/** The item of the data list whose key has this value as text; an error when there is none. */
	private JsonObject find(String list, String key, String value) {
		for (JsonElement element : data.getAsJsonArray(list)) {
			if (value != null && value.equals(string(element, key))) {
				return element.getAsJsonObject();
			}
		}
		throw invalid("Unknown " + key + ": " + value);
	}

	private static String string(JsonElement object, String key) {
		JsonElement value = object.getAsJsonObject().get(key);
		return value == null || !value.isJsonPrimitive() ? null : value.getAsString();
	}

	private static ServiceError invalid(String details) {
		return new ServiceError(2, details);
	}

	private void handleAction(HttpExchange ex) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		String raw = ex.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8);
			query.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
		}
		String action = query.getOrDefault("a", "");
		if (action.equals("imageUtil")) {
			int w = Integer.parseInt(query.get("w"));
			int h = Integer.parseInt(query.get("h"));
			BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			g.setColor(Color.getHSBColor((query.getOrDefault("url", "").hashCode() & 0xff) / 255f, 0.5f, 0.8f));
			g.fillRect(0, 0, w, h);
			g.dispose();
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(image, "png", png);
			send(ex, 200, "image/png", png.toByteArray());
		} else if (action.equals("ad")) {
			String category = query.getOrDefault("category", "");
			String img = "http://portal-server.example/portal/action.do?a=imageUtil&amp;url="
					+ URLEncoder.encode("ad:" + category, UTF_8) + "&amp;w=320&amp;h=50&amp;method=SCALE";
			send(ex, 200, "text/html; charset=UTF-8", "<html><head><title>Ad: " + category + "</title></head>\n"
					+ "<body style=\"margin:0\"><img src=\"" + img + "\" width=\"320\" height=\"50\" alt=\"" + category + "\">\n"
					+ "<p>Ad: " + category + "</p></body></html>\n");
		} else {
			send(ex, 404, "text/plain", "Unknown action");
		}
	}

	/** Sends a String (as UTF-8) or a byte[] body. */
	private static void send(HttpExchange ex, int status, String contentType, Object body) throws IOException {
		byte[] bytes = body instanceof byte[] ? (byte[]) body : body.toString().getBytes(UTF_8);
		ex.getResponseHeaders().set("Content-Type", contentType);
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}
}
