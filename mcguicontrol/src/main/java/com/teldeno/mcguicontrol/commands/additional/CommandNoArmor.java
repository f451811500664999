/*
 * Strips all four armor slots from a named online player, gated by the command permission, and
 * reports to both sides. The target is only notified when it is not the sender. Any argument count
 * other than one gets the help text.
 */
package com.teldeno.mcguicontrol.commands.additional;

import com.teldeno.mcguicontrol.main.Main;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandNoArmor extends GUICommand {

	public CommandNoArmor(Main plugin) {
		super("noarmor", plugin);
		addAlias("na");
	}

	@Override
	public String getDescription() {
		return "Remove the armor of a player";
	}

	@Override
	public String getHelp() {
		return "/noarmor (player)";
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if (sender.hasPermission(getPermission())) {
			if (args.length == 1) {
				Player target = Bukkit.getPlayer(args[0]);
				if (target != null) {
					// Each slot is set to null, and the removed pieces are placed nowhere else.
					target.getEquipment().setBoots(null);
					target.getEquipment().setLeggings(null);
					target.getEquipment().setChestplate(null);
					target.getEquipment().setHelmet(null);
					sender.sendMessage(Main.PLUGIN_NAME + "§e" + 
							"You have removed " + "§c" + target.getName() + "'s" + " §e" + "armor");
					// Reference check so a player using the command on themself gets only the
					// sender message.
					if (target != sender)
						target.sendMessage(Main.PLUGIN_NAME + "§4" 
								+ "Your armor got removed by an §eAdmin");
				} else
					sender.sendMessage(Main.PLUGIN_NAME + notOnlineMessage(args[0]));
			} else
				sender.sendMessage(Main.PLUGIN_NAME + getHelp());
		} else
			sender.sendMessage(Main.PLUGIN_NAME + NO_PERM);
		return true;
	}
	
}
