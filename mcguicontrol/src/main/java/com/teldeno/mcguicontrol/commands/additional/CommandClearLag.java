/*
 * Tries to lower server load by removing arrows, fireworks and falling blocks from every loaded
 * world. It also sets flags for one minute, and a listener uses the spread flag to cancel block
 * spread. Each flag is set at once and cleared by a delayed task 1200 ticks later, and the
 * listener reads block_spread on every spread event.
 */
package com.teldeno.mcguicontrol.commands.additional;

import com.teldeno.mcguicontrol.main.Main;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Firework;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockSpreadEvent;
import org.bukkit.plugin.Plugin;

public class CommandClearLag extends GUICommand implements Listener {

	/**
	 * Both flags are plain fields; each new /clearlag cancels the pending spread reset of the call
	 * before and schedules its own.
	 */
	private boolean block_spread;
	private boolean block_mob_spawning;
	private Plugin plugin;
	/**
	 * Holds -1 before the first call, and cancelling -1 matches no task.
	 */
	private int spreadResetTask = -1;

	public CommandClearLag(Main plugin) {
		super("clearlag", plugin);
		addAlias("clearlagg");
		addAlias("cl");
		this.plugin = plugin;
	}

	@Override
	public String getDescription() {
		return "Try to speed up the server by removing CPU slowing entities";
	}

	@Override
	public String getHelp() {
		return "/clearlag";
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

		if (sender.hasPermission(getPermission())) {

			removeEntities();
			stopAllSpreadForOneMinute();
			// 60 seconds gives a reset after 1200 ticks.
			stopMobSpawningForNSeconds(60);

			sender.sendMessage(Main.PLUGIN_NAME + "§eTried to optimize the performance");

		} else {
			sender.sendMessage(Main.PLUGIN_NAME + NO_PERM);
		}

		return true;
	}

	private void stopMobSpawningForNSeconds(int seconds) {
		block_mob_spawning = true;
		Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {

			@Override
			public void run() {
				block_mob_spawning = false;
			}
		}, seconds * 20L);
	}

	private void stopAllSpreadForOneMinute() {

		block_spread = true;
		// Example: calls at 0 s and 30 s keep spread blocked until 90 s, not 60 s.
		Bukkit.getScheduler().cancelTask(spreadResetTask);
		spreadResetTask = Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {

			@Override
			public void run() {
				block_spread = false;
			}
		}, 60 * 20L);
	}

	private void removeEntities() {

		for (World world : Bukkit.getWorlds()) {
			for (Entity entity : world.getEntities()) {
				// Only these three entity types are removed; players, mobs and dropped items stay.
				if (entity instanceof Arrow || entity instanceof Firework || entity instanceof FallingBlock) {
					entity.remove();
				}
			}
		}
	}

	@EventHandler
	public void onBlockSpread(BlockSpreadEvent event) {
		if (block_spread) {
			// While the flag is set, spread events such as fire or grass spreading are cancelled.
			event.setCancelled(true);
		}
	}
}
