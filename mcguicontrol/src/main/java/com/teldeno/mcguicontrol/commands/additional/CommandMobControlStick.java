/*
 * Gives players a stick that turns right-clicks into a two-step mob command. Right-clicking
 * creatures with the stick adds them to that player's selection. Right-clicking a player then
 * makes every selected creature target that player. The command hands out the stick, and the
 * interact listener recognises it by comparing the held item with a freshly built copy. The
 * selection map is shared by both listeners: an attack empties a player's list, and quitting drops
 * it.
 */
package com.teldeno.mcguicontrol.commands.additional;

import com.teldeno.mcguicontrol.main.Main;
import com.teldeno.mcguicontrol.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Effect;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Creature;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class CommandMobControlStick extends GUICommand implements Listener {

	public CommandMobControlStick(Main plugin) {
		super("mobcontrolstick", plugin);
		addAlias("mcs");
	}

	@Override
	public String getDescription() {
		return "Click mobs and tell them who they should attack";
	}

	@Override
	public String getHelp() {
		return "/mcs";
	}

	/**
	 * Selections keyed by Player object; a player's list is emptied after each attack, and the
	 * entry is removed when the player quits.
	 */
	private Map<Player, List<Creature>> selectedCreatures = new HashMap<>();
	
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if (sender.hasPermission(getPermission())) {
			if (sender instanceof Player) {
				Player player = (Player) sender;
				player.getInventory().addItem(getMobControlStick());
			} else
				sender.sendMessage(Main.PLUGIN_NAME + CMD_ONLY_FOR_PLAYERS);
		} else
			sender.sendMessage(Main.PLUGIN_NAME + NO_PERM);
		return true;
	}

	public ItemStack getMobControlStick() {
		String[] lore = {"Right click as many mobs as you want",
						"after you have selected enough, right click the player",
						"you want the mobs to attack"};
		return Utils.createItem(Material.STICK, "§4§lMob Control Stick", lore);
	}
	
	@EventHandler
	public void onInteract(PlayerInteractEntityEvent event) {
		Player player = event.getPlayer();
		Entity entity = event.getRightClicked();
		// isSimilar compares the held item with a newly built stick, name and lore included, so
		// editing the display name or lore stops sticks already handed out from being recognised.
		// The permission is checked only after the item matches, so players without permission see
		// the refusal only when they hold the stick.
		if (player.getItemInHand().isSimilar(getMobControlStick())) {
			if (player.hasPermission(getPermission())) {
				if (entity instanceof Creature) {
					Creature creature = (Creature) entity;
					if (selectedCreatures.containsKey(player)) {
						List<Creature> list = selectedCreatures.get(player);
						// The duplicate check compares UUIDs, so the same mob counts once even if
						// it arrives as a different Creature object.
						if (!isCreatureInList(list, creature)) {
							list.add(creature);
							// Shows ten flame particles, spread one block on each axis, at the mob
							// to mark it as selected.
							player.spigot().playEffect(creature.getLocation(), Effect.FLAME, 0, 1, 1, 1, 1, 1, 10, 1);
							player.sendMessage(Main.PLUGIN_NAME + "§5" + "You have added the mob " + "§c" + creature.getName() + " §5" + "to the attacker list");
						} else {
							player.sendMessage(Main.PLUGIN_NAME + "§5" + "The mob is already in the list");
						}
					} else {
						List<Creature> list = new ArrayList<Creature>();
						list.add(creature);
						selectedCreatures.put(player, list);
						player.sendMessage(Main.PLUGIN_NAME + "§5" + "You have added the mob " + "§c" + creature.getName() + " §5" + "to the attacker list");
					}
				} else if (entity instanceof Player) {
					Player to_attack = (Player) entity;
					List<Creature> creatures = selectedCreatures.get(player);
					// The list is null if this player has never selected a mob, and empty if the
					// last attack already cleared it.
					if (creatures != null && !creatures.isEmpty()) {
						for (Creature creature : creatures) {
							creature.setTarget(to_attack);
							// The 99999-tick duration is roughly 83 minutes (99999 / 20 seconds),
							// and amplifier 2 is Speed III.
							creature.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 99999, 2));
						}
						player.sendMessage(Main.PLUGIN_NAME + "§e" + "You have sent " + "§c" + creatures.size() + " §e" + "creatures to attack" + " §c" + to_attack.getName());
						// Clearing keeps the map entry, so the next selection takes the
						// containsKey branch and appends to this same list. The size is read for
						// the message before the clear.
						creatures.clear();
					} else
						player.sendMessage(Main.PLUGIN_NAME + "§e" + "Please select some creatures before you attack the player");
				}
			} else
				player.sendMessage(Main.PLUGIN_NAME + "§4" + "You have no permission to use this stick");
		}
	}

	@EventHandler
	public void onQuit(PlayerQuitEvent event) {
		// Without this the map would keep the Player object and its creature list after the player
		// leaves.
		selectedCreatures.remove(event.getPlayer());
	}

	/**
	 * Linear scan by UUID. An empty list returns false, which lets the first mob be added.
	 */
	public boolean isCreatureInList(List<Creature> creatures, Creature to_check) {
		for (Creature creature : creatures)
			if (creature.getUniqueId().equals(to_check.getUniqueId()))
				return true;
		return false;
	}
	
}
