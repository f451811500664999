/*
 * Builds one Pistol from the plugin's damage listener and this command's permission, registers it
 * as an event listener, and on command hands the sending player a pistol through it.
 */
package com.teldeno.mcguicontrol.commands.additional;

import com.teldeno.mcguicontrol.commands.additional.weapons.Pistol;
import com.teldeno.mcguicontrol.main.Main;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandPistol extends GUICommand {
	
	private Pistol pistol;
	
	public CommandPistol(final Main plugin) {
		super("pistol", plugin);
		// The Pistol is created and registered here, in the constructor, so its event handlers are
		// active before anyone runs the command.
		pistol = new Pistol(plugin.getDamageListener(), getPermission());
		plugin.getServer().getPluginManager().registerEvents(pistol, plugin);
	}

	@Override
	public String getDescription() {
		return "Get a pistol just for fun (Admin)";
	}

	@Override
	public String getHelp() {
		return "/pistol";
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if (sender.hasPermission(getPermission())) {
			if (sender instanceof Player) {
				Player player = (Player) sender;
				pistol.givePistol(player);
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

}
