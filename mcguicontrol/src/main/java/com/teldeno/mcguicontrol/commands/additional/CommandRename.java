/*
 * Renames the item in the sending player's hand to the arguments joined with spaces, turning '&'
 * into the '§' colour prefix.
 */
package com.teldeno.mcguicontrol.commands.additional;

import com.teldeno.mcguicontrol.main.Main;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class CommandRename extends GUICommand {

	@Override
	public String getDescription() {
		return "Rename an item";
	}

	@Override
	public String getHelp() {
		return "§b/rename (Name)";
	}
	
	public CommandRename(final Main plugin) {
		super("rename", plugin);
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (sender instanceof Player) {
			Player player = (Player) sender;
			if (player.hasPermission(getPermission())) {
				if (args.length >= 1) {
					// A null hand and a hand holding air both count as empty and get the same
					// message.
					if (player.getItemInHand() != null) {
						if (player.getItemInHand().getType() != Material.AIR) {
							String name = "";
							// Each argument gets a trailing space, so the arguments Big and
							// &cSword become 'Big §cSword ' with one space at the end.
							for (int i = 0; i < args.length; i++)
								name += args[i] + " ";
							// rename changes the meta of the stack it is given and returns that
							// stack, which is then set back into the hand.
							player.setItemInHand(rename(player.getItemInHand(), name));
						} else player.sendMessage(Main.PLUGIN_NAME + "§bDu musst ein Item in der Hand halten");
					} else player.sendMessage(Main.PLUGIN_NAME + "§bDu musst ein Item in der Hand halten");
				} else player.sendMessage(Main.PLUGIN_NAME + getHelp());
			} else player.sendMessage(Main.PLUGIN_NAME + NO_PERM);
		} else sender.sendMessage(Main.PLUGIN_NAME + CMD_ONLY_FOR_PLAYERS);
		return true;
	}

	public ItemStack rename(ItemStack item, String str) {
		ItemMeta meta = item.getItemMeta();
		// replaceAll takes a regular expression, but '&' has no special meaning there, so every
		// ampersand is replaced.
		meta.setDisplayName(str.replaceAll("&", "§"));
		item.setItemMeta(meta);
		return item;
	}
	
	/**
	 * Replaces the whole lore with one line, dropping any earlier lines.
	 */
	public ItemStack relore(ItemStack item, String lore) {
		ItemMeta meta = item.getItemMeta();
		List<String> lore_list = new ArrayList<String>();
		lore_list.add(lore);
		meta.setLore(lore_list);
		item.setItemMeta(meta);
		return item;
	}
}
