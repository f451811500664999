/*
 * Hands out a named stick. On every interact event while a matching stick is in hand, each player
 * near the holder is pushed away and upwards.
 */
package com.teldeno.mcguicontrol.commands.additional;

import com.teldeno.mcguicontrol.main.Main;
import com.teldeno.mcguicontrol.utils.Utils;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

/**
 * The command gives the gun; a click with the gun in hand throws the nearby players away.
 */
public class CommandPhysicsGun extends GUICommand implements Listener {

	/**
	 * One template is shared by the command and the listener. The command adds it to the
	 * inventory, and onInteract compares the held item against it with isSimilar, which ignores
	 * stack size.
	 */
	public static ItemStack item = Utils.createItem(Material.STICK, "§bPhysicsGun");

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
		if (sender.hasPermission(getPermission())) {
			if (sender instanceof Player) {
				((Player) sender).getInventory().addItem(item);
			}
			else {
				sender.sendMessage(Main.PLUGIN_NAME + CMD_ONLY_FOR_PLAYERS);
			}
		}
		else {
			sender.sendMessage(Main.PLUGIN_NAME + NO_PERM);
		}
		return true;
	}
	
	@EventHandler
	public void onInteract(PlayerInteractEvent event) {
		Player player = event.getPlayer();
		// Any interact event counts, left or right click, on a block or in the air.
		if (!item.isSimilar(player.getItemInHand())) {
			return;
		}
		// The search box reaches 10 blocks along x and z but only 1 along y around the holder, so
		// players well above or below are not thrown.
		List<Entity> list = player.getNearbyEntities(10, 1, 10);
		
		for (Entity entity : list) {
			if (entity instanceof Player) {
				// The push is the offset from the holder on x and z plus a fixed 1 upwards. For
				// example, a target 3 blocks further along x and 4 blocks back along z gets
				// velocity (3, 1, -4).
				Player target = (Player) entity;
				// Away from the gun holder and upwards; the further away, the harder the throw.
				target.setVelocity(new Vector(target.getLocation().getX() - player.getLocation().getX(), 1,
						target.getLocation().getZ() - player.getLocation().getZ()));
			}
		}
	}

}
