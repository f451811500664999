/*
 * Handles /setwarp, which saves the player's current location as a warp through the plugin's
 * WarpManager. The name, display name, menu position and the item in hand are passed along, and
 * the manager's answer text is shown to the player.
 */
package com.teldeno.mcguicontrol.commands.additional;

import com.teldeno.mcguicontrol.main.Main;
import com.teldeno.mcguicontrol.utils.Permissions;
import com.teldeno.mcguicontrol.utils.WarpManager;

import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandSetWarp extends GUICommand{
	
	private WarpManager warpManager;
	
	public CommandSetWarp(Main plugin) {
		super("setwarp", plugin);
		// The manager reference is taken once here and reused on every call.
		this.warpManager = plugin.getWarpManager();
	}

	@Override
	public String getDescription() {
		return "Create a new warp";
	}

	@Override
	public String getHelp() {
		return "/setwarp (name) (displayname) (position)";
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		// Senders that are not players get no reply at all.
		if(sender instanceof Player) {
			Player player = (Player) sender;
			if(player.hasPermission("guicontrol.setwarp")) {
				// Exactly three arguments are needed, so a display name cannot contain spaces; any
				// other count only shows the usage.
				if(args.length == 3) {
					try {
						String name = args[0];
						String display_name = args[1];
						int position = Integer.parseInt(args[2]);
						Location loc = player.getLocation();
						
						String answer = this.warpManager.createWarp(loc, name, display_name, position, player.getItemInHand());
						player.sendMessage(Main.PLUGIN_NAME + "§b" + answer );
					}catch(NumberFormatException e) {
						player.sendMessage(Main.PLUGIN_NAME + "§aThe Number could not be converted " + args[2]);
						player.sendMessage(Main.PLUGIN_NAME + "§b" + getHelp());
					}
				}else {
					player.sendMessage(Main.PLUGIN_NAME + "§b" + getHelp());
				}
			}else {
				player.sendMessage(Main.PLUGIN_NAME + Permissions.NO_PERMISSION_MESSAGE);
			}
		}
		return true;
	}
}
