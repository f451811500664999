/*
 * Sets the server-list MOTD from the config key MOTD on every ping, reading it each time so that
 * config changes show without a restart.
 */
package com.teldeno.mcguicontrol.listeners;

import com.teldeno.mcguicontrol.main.Main;
import com.teldeno.mcguicontrol.utils.Utils;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.server.ServerListPingEvent;

public class MOTDListener implements Listener
{
	private Main plugin;
	private String motd;
	public MOTDListener(Main plugin)
	{
		this.plugin = plugin;

		Utils.printMessage("MOTD Module Started");
	}
	
	@EventHandler
	public void onMOTDRequest(ServerListPingEvent event)
	{
		motd = plugin.configManager.getString("MOTD");
		
		// Only the first literal backslash-n is turned into a line break, and idx + 2 skips both
		// of its characters; for example, "A\nB" becomes two lines, while any later backslash-n
		// stays as text.
		int idx = motd.indexOf("\\n");
		if (idx == -1)
		{
			event.setMotd(motd);
		}
		else
		{
			String out_motd = motd.substring(0, idx);
			out_motd += '\n' + motd.substring(idx + 2);
			event.setMotd(out_motd);
		}
	}
}
