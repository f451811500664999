package com.teldeno.mcguicontrol;

import com.teldeno.mcguicontrol.main.Main;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

import standin.StandInPlayer;
import standin.StandInServer;

/**
 * Boots the stand-in server in the test's working directory (emptied first) and loads the
 * plug-in from the class path, as a server loads it from plugins/. Each test class runs in a JVM
 * of its own.
 */
public abstract class PluginTestBase {

	/**
	 * These are shared by every test in a class, so the tests use distinct player names and leave
	 * the server running.
	 */
	protected static StandInServer server;
	protected static Main plugin;
	private static final HttpClient HTTP = HttpClient.newHttpClient();

	@BeforeAll
	static void bootServer() {
		// This removes what an earlier run left, so every class starts with fresh worlds, bans and
		// config.
		for (String name : List.of("plugins", "logs", "world", "world_nether", "world_the_end", "WorldBackups", "usercache.txt")) {
			delete(new File(name));
		}
		server = StandInServer.boot();
		// a port of its own when several test runs share the machine (-Dtest.port=..)
		YamlConfiguration config = new YamlConfiguration();
		// config.yml is written before the plug-in loads, because it reads the port when it is
		// enabled.
		config.set("port", Integer.getInteger("test.port", 8000));
		try {
			config.save(new File("plugins/MCGUIControlPlugin/config.yml"));
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		plugin = (Main) server.loadPluginFromClasspath();
	}

	@AfterAll
	static void stopServer() {
		server.shutdown();
	}

	/**
	 * Deletes children before their parent, because a non-empty directory cannot be deleted. A
	 * missing path does nothing.
	 */
	static void delete(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				delete(c);
			}
		}
		f.delete();
	}

	/** Disables and enables the plug-in again, as /guicontrol reload does. */
	protected static void reload() {
		// Disable must come first so that enable reads config.yml again.
		server.getPluginManager().disablePlugin(plugin);
		server.getPluginManager().enablePlugin(plugin);
	}

	protected static String code() {
		return plugin.configManager.getCode();
	}

	/** A GET of the endpoint with the master code; extra is appended as it stands (e.g. "&player=Alice"). */
	protected static String http(String query, String extra) {
		return request(code(), query, extra, null);
	}

	protected static String http(String query) {
		return http(query, "");
	}

	/** A request with the given code; a body makes it a POST. */
	protected static String request(String code, String query, String extra, String body) {
		try {
			// URLEncoder encodes a space as '+', so it is replaced to reach the server as %20. The
			// code and extra are appended unencoded.
			URI uri = URI.create("http://localhost:" + plugin.configManager.getPort() + "/MCGUIControlPlugin?code="
					+ code + "&query=" + URLEncoder.encode(query, StandardCharsets.UTF_8).replace("+", "%20") + extra);
			HttpRequest.Builder builder = HttpRequest.newBuilder(uri);
			if (body != null) {
				builder.POST(HttpRequest.BodyPublishers.ofString(body));
			}
			// Any status code returns the body; only I/O errors and interruption fail the test.
			return HTTP.send(builder.build(), HttpResponse.BodyHandlers.ofString()).body();
		} catch (IOException | InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** Joins a player and makes it an operator. */
	protected static StandInPlayer joinOp(String name) {
		StandInPlayer player = server.join(name);
		player.setOp(true);
		return player;
	}

	/** The last message a player got, or null. */
	protected static String lastMessage(StandInPlayer player) {
		List<String> messages = player.getMessages();
		// Returns null for a player who has not been sent any messages yet.
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	/** Turns the plug-in's command on in config.yml, as the GUI does. */
	protected static void enableCommand(String name) {
		plugin.getCommandManager().enableCommand(name);
	}
}
