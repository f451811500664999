/*
 * Runs a walking particle feature. The command opens a nine-slot menu of five toggle items, a
 * click there switches the clicker's active effect, and each move of a player with an active
 * effect plays the matching particle at their feet. One map from player UUID to effect name is the
 * shared state. The menu reads it to colour items green when active and red otherwise, and the
 * click handler rewrites the open menu after each toggle so the colours stay current. A player
 * holds at most one effect, so picking another replaces it.
 */
package com.teldeno.mcguicontrol.commands.additional;

import com.teldeno.mcguicontrol.main.Main;
import com.teldeno.mcguicontrol.utils.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class CommandParticle extends GUICommand implements Listener {

	public CommandParticle(Main main) {
		super("particle", main);
		// The stored plugin is needed in onMove to read the config switch.
		this.plugin = main;
	}

	/**
	 * Clicks are recognised as this menu only by this title, so any inventory carrying the same
	 * title is handled as the menu.
	 */
	public static final String TITLE = "§e§lWalking Particle Effects";
	private Main plugin;
	
	@Override
	public boolean onCommand(CommandSender commandSender,
			Command command, String label, String[] args) {
		if (commandSender instanceof Player) {
			Player player = (Player) commandSender;
			player.openInventory(getWalkingParticleInventory(player));
		}
		return true;
	}

	public Inventory getWalkingParticleInventory(Player player) {
		// The inventory has no holder, and slots 5 to 8 stay empty.
		Inventory inv = Bukkit.createInventory(null, 9, TITLE);
		inv.setItem(0, Utils.createItem(Material.SNOW_BALL, getParticleName(player, "snowball")));
		inv.setItem(1, Utils.createItem(Material.TNT, getParticleName(player, "explosion")));
		inv.setItem(2, Utils.createItem(Material.GOLD_HOE, getParticleName(player, "heart")));
		inv.setItem(3, Utils.createItem(Material.SLIME_BALL, getParticleName(player, "slime")));
		inv.setItem(4, Utils.createItem(Material.NOTE_BLOCK, getParticleName(player, "note")));
		return inv;
	}
	
	private String getParticleName(Player player, String effect) {
		String name;
		if (hasEffectActivated(player.getUniqueId(), effect.toLowerCase()))
			name = "§2" + effect;
		else name = "§4" + effect;
		return name;
	}

	@EventHandler
	public void onClick(InventoryClickEvent event) {
		Player player = (Player) event.getWhoClicked();
		if (event.getInventory().getName().equals(TITLE)) {
			// Cancelled for every click in the menu, empty slots too, so no item can be taken out
			// or put in.
			event.setCancelled(true);
			int slot = event.getSlot();
			
			// OUTSIDE marks a click outside the window; returning here keeps that value out of
			// getItem.
			if (slot == InventoryView.OUTSIDE) return;
			
			ItemStack item = event.getClickedInventory().getItem(slot);
			if (item == null) return;
			
			// Items are matched by material, not slot. Each case's effect name must equal the one
			// getWalkingParticleInventory passes and a case in onMove, or the colour and particle
			// lookups miss it.
			switch (item.getType()) {
				case SNOW_BALL:
					if (player.hasPermission("particle.snowball"))
						toggleEffectPlayer(player, "snowball");
					else player.sendMessage(Main.PLUGIN_NAME + "§e" + "No Permission");
					break;
				case TNT:
					if (player.hasPermission("particle.explosion"))
						toggleEffectPlayer(player, "explosion");
					else player.sendMessage(Main.PLUGIN_NAME + "§e" + "No Permission");
					break;
				case GOLD_HOE:
					if (player.hasPermission("particle.heart"))
						toggleEffectPlayer(player, "heart");
					else player.sendMessage(Main.PLUGIN_NAME + "§e" + "No Permission");
					break;
				case SLIME_BALL:
					if (player.hasPermission("particle.slime"))
						toggleEffectPlayer(player, "slime");
					else player.sendMessage(Main.PLUGIN_NAME + "§e" + "No Permission");
					break;
				case NOTE_BLOCK:
					if (player.hasPermission("particle.note"))
						toggleEffectPlayer(player, "note");
					else player.sendMessage(Main.PLUGIN_NAME + "§e" + "No Permission");
					break;
			}
			
			// Copies the rebuilt items into the view that is already open, so the colours refresh
			// without reopening the menu; null slots are skipped.
			InventoryView open_inv = player.getOpenInventory();
			if (open_inv.getTitle().equals(TITLE)) {
				Inventory walking_inv = getWalkingParticleInventory(player);
				for (int i = 0; i < walking_inv.getContents().length; i++) {
					ItemStack effect_item = walking_inv.getContents()[i];
					if (effect_item != null)
						open_inv.setItem(i, effect_item);
				}
			}
		}
	}
	
	private Map<UUID, String> effects = new HashMap<>();

    public void addPlayer(UUID uuid, String effect) {
		// Replaces any earlier effect, so a player has at most one entry.
		if (effects.containsKey(uuid)) effects.remove(uuid);
        effects.put(uuid, effect);
    }
	
	/**
	 * Choosing the active effect again turns it off; choosing another replaces it. Example: with
	 * heart active, choosing heart leaves none, while choosing note leaves note.
	 */
	public void toggleEffectPlayer(UUID uuid, String effect) {
		if (effects.containsKey(uuid)) {
			if (effects.get(uuid).equals(effect)) {
				effects.remove(uuid);
			} else addPlayer(uuid, effect);
		} else addPlayer(uuid, effect);
	}

    public void toggleEffectPlayer(Player player, String effect) {
        toggleEffectPlayer(player.getUniqueId(), effect);
    }
	
	/**
	 * Turns the walking effect off for every player.
	 */
	public void stopEffects() {
		// With the map empty, every menu item shows red and onMove plays nothing until effects are
		// chosen again.
		effects.clear();
	}

	public boolean hasEffectActivated(UUID uuid, String effect) {
        // The name comparison ignores case.
        return effects.containsKey(uuid) && effects.get(uuid).equalsIgnoreCase(effect);
    }
	
	@EventHandler
	public void onMove(PlayerMoveEvent event) {
		Player player = event.getPlayer();
		// getLocation returns a new Location, so the 0.1 lift only moves where the particle
		// appears, not the player.
		Location loc = player.getLocation();
		loc.add(0, 0.1D, 0);
		// listeners.walkingparticleeffects switches every walking effect off at once.
		if (plugin.configManager.isWalkingParticleEffects() && effects.containsKey(player.getUniqueId())) {
			String effect_string = effects.get(player.getUniqueId());
			Effect effect = null;
			
			// Also accepts names the menu does not offer (splash, ender_signal, lava, cloud,
			// flame, spell), which can only arrive through addPlayer or toggleEffectPlayer. Any
			// other name leaves effect null, and nothing plays.
			switch (effect_string.toLowerCase()) {
				case "snowball":
					effect = Effect.SNOWBALL_BREAK;
					break;
				case "explosion":
					effect = Effect.EXPLOSION;
					break;
				case "heart":
					effect = Effect.HEART;
					break;
				case "slime":
					effect = Effect.SLIME;
					break;
				case "splash":
					effect = Effect.SPLASH;
					break;
				case "ender_signal":
					effect = Effect.ENDER_SIGNAL;
					break;
				case "lava":
					effect = Effect.LAVA_POP;
					break;
				case "note":
					effect = Effect.NOTE;
					break;
				case "cloud":
					effect = Effect.CLOUD;
					break;
				case "flame":
					effect = Effect.FLAME;
					break;
				case "spell":
					effect = Effect.SPELL;
					break;
			}
			
			if (effect != null)
				player.spigot().playEffect(loc, effect, 1, 1, 0.1F, 0.1F, 0.1F, 1.0F, 1, 1);
		}
	}

	@Override
	public String getDescription() {
		return "Command to open a walking particle effect menu";
	}

	@Override
	public String getHelp() {
		return "/particle";
	}
	
}
