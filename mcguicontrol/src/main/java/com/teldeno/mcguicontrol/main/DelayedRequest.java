package com.teldeno.mcguicontrol.main;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.bukkit.Bukkit;

/**
 * A query that no branch of Server answers, run on the main thread one tick later. The query is a
 * console command line; it is dispatched as the console only for the master code or a code that
 * holds the CONSOLE module.
 */
public class DelayedRequest implements Runnable {

	private final Server server;
	private final String query;
	private final boolean master;
	private final String code;

	@SuppressWarnings("rawtypes")
	public DelayedRequest(Server server, String query, boolean master, String code, Map params) {
		this.server = server;
		this.query = query;
		this.master = master;
		this.code = code;
	}

	@Override
	public void run() {
		if (!master && !server.plugin.getPermissionsControl().hasPerm(code, PermissionsControl.Module.CONSOLE)) {
			return;
		}
		// The query arrives URL-encoded (whitelist%20add%20Carol), like the params the other branches
		// decode.
		String commandLine = URLDecoder.decode(query, StandardCharsets.UTF_8);
		// Runs as the console sender, so the command has console rights and no player context.
		Bukkit.dispatchCommand(Bukkit.getConsoleSender(), commandLine);
	}
}
