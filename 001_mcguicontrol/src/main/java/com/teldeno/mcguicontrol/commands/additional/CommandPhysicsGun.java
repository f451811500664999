package com.teldeno.mcguicontrol.commands.additional;

import com.teldeno.mcguicontrol.main.Main;

import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerInteractEvent;

/**
 * This class is not a Listener here, so the interact handler runs only if it is registered some
 * other way.
 */
public class CommandPhysicsGun extends GUICommand {

	@Override
	public String getDescription() {
		return "Get a physicsgun to throw a player away";
	}

	@Override
	public String getHelp() {
		return "/physicsgun";
	}
	
	public CommandPhysicsGun(final Main plugin) {
		super("physicsgun", plugin);
		addAlias("physic");
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		// A sender without the permission gets no reply at all.
		if (sender.hasPermission(getPermission())) {
			if (sender instanceof Player) {
				
			}
			else {
				sender.sendMessage(Main.PLUGIN_NAME + CMD_ONLY_FOR_PLAYERS);
			}
		}
		return true;
	}
	
	@EventHandler
	public void onInteract(PlayerInteractEvent event) {
		Player player = event.getPlayer();
		// Looks 10 blocks out horizontally and only 1 block up or down from the player.
		List<Entity> list = player.getNearbyEntities(10, 1, 10);
		
		for (Entity entity : list) {
			if (entity instanceof Player) {
				Player player1 = (Player) entity;
			}
		}
	}

}
