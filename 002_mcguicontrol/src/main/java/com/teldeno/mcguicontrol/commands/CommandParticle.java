/*
 * Opens a nine-slot menu of five walking particle effects for the player who runs the command, and
 * toggles the clicked effect in the plugin's WalkingParticleEffects instance.
 * getWalkingParticleInventory builds the menu from the player's current state. onClick checks the
 * permission for the clicked item's material and toggles the effect. It then rebuilds the menu and
 * copies its items into the open view, so the colours show the new state. The menu is recognised
 * only by its title, so the built menu and the click check must use the same TITLE.
 */
package com.teldeno.mcguicontrol.commands;

import com.teldeno.mcguicontrol.listeners.WalkingParticleEffects;
import com.teldeno.mcguicontrol.main.Main;
import com.teldeno.mcguicontrol.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class CommandParticle implements CommandExecutor, Listener {

	/**
	 * onClick treats any inventory whose name equals this string as this menu.
	 */
	public static final String TITLE = "§e§lWalking Particle Effects";
	private Main plugin;
	private WalkingParticleEffects particle;

	public CommandParticle(Main main) {
		this.plugin = main;
		// The reference is taken once here, so a later replacement of the plugin's walking
		// particle object is not seen by this command.
		this.particle = plugin.getWalkingParticle();
	}

	@Override
	public boolean onCommand(CommandSender commandSender, Command command, String label, String[] args) {
		// Console and other non-player senders get no menu, but true is still returned so Bukkit
		// shows no usage text.
		if(commandSender instanceof Player){
			Player player = (Player) commandSender;
			player.openInventory(getWalkingParticleInventory(player));
		}
		return true;
	}

	/**
	 * Each call builds a new menu from the player's current effect state. onClick picks the effect
	 * by material, not by slot, so each material here must match a case in its switch.
	 */
	public Inventory getWalkingParticleInventory(Player player){
		Inventory inv = Bukkit.createInventory(null, 9, TITLE);
		
		String snowballName = getParticleName(player, "snowball");
		ItemStack snowballItem = Utils.createItem(Material.SNOW_BALL, snowballName);
		inv.setItem(0, snowballItem);
		
		String explosionName = getParticleName(player, "explosion");
		ItemStack explosionItem = Utils.createItem(Material.TNT, explosionName);
		inv.setItem(1, explosionItem);
		
		String heartName = getParticleName(player, "heart");
		ItemStack heartItem = Utils.createItem(Material.GOLD_HOE, heartName);
		inv.setItem(2, heartItem);
		
		String slimeName = getParticleName(player, "slime");
		ItemStack slimeItem = Utils.createItem(Material.SLIME_BALL, slimeName);
		inv.setItem(3, slimeItem);
		
		String noteName = getParticleName(player, "note");
		ItemStack noteItem = Utils.createItem(Material.NOTE_BLOCK, noteName);
		inv.setItem(4, noteItem);
		
		return inv;
	}
	
	/**
	 * Gets either activated or deactivated text depending if particleeffect for the player has been activated or not
	 * @param player Player to check for
	 * @param effect String representing particle effect
	 * @return colored effect name
	 */
	private String getParticleName(Player player, String effect){
		String name;
		// The lookup uses the lower-cased key while the label keeps the spelling passed in; all
		// five callers already pass lower case. For example, an active snowball gives §2snowball
		// and an inactive one §4snowball.
		if(particle.hasEffectActivated(player.getUniqueId(), effect.toLowerCase())){
			name = "§2" + effect;	
		} else {
			name = "§4" + effect;
		}
		return name;	
	}
	
	@EventHandler
	public void onClick(InventoryClickEvent e){
		// The cast runs for every inventory click on the server, before the title check, so it
		// assumes the clicker is a Player.
		Player player = (Player) e.getWhoClicked();
		if(e.getInventory().getName().equals(TITLE)){
			// Cancelled first, empty slots too, so no item is taken out of the menu or put in.
			e.setCancelled(true);
			int slot = e.getSlot();
			
			//Click outside of open inventory
			if(slot == InventoryView.OUTSIDE) return; 
			
			// The slot index is within the clicked inventory, which may be the player's own lower
			// inventory, so a listed material there is handled like a menu entry.
			ItemStack item = e.getClickedInventory().getItem(slot);
			if(item == null) return; //empty slot clicked
			
			// Each case checks its own particle node before toggling. A denied player or an
			// unlisted material toggles nothing but still reaches the refresh below.
			switch(item.getType()){
			case SNOW_BALL:
				if(player.hasPermission("particle.snowball")){
					particle.toggleEffectPlayer(player, "snowball");
				} else {
					player.sendMessage(Main.plugin_name + "§eNo Permission");
				}
				break;
			case TNT:
				if(player.hasPermission("particle.explosion")){
					particle.toggleEffectPlayer(player, "explosion");
				} else {
					player.sendMessage(Main.plugin_name + "§eNo Permission");
				}
				break;
			case GOLD_HOE:
				if(player.hasPermission("particle.heart")){
					particle.toggleEffectPlayer(player, "heart");
				} else {
					player.sendMessage(Main.plugin_name + "§eNo Permission");
				}
				break;
			case SLIME_BALL:
				if(player.hasPermission("particle.slime")){
					particle.toggleEffectPlayer(player, "slime");
				} else {
					player.sendMessage(Main.plugin_name + "§eNo Permission");
				}
				break;
			case NOTE_BLOCK:
				if(player.hasPermission("particle.note")){
					particle.toggleEffectPlayer(player, "note");
				} else {
					player.sendMessage(Main.plugin_name + "§eNo Permission");
				}
				break;
			}
			
			//Update Inventory if open
			InventoryView open_inv = player.getOpenInventory();
			// The menu is rebuilt and its non-null items are written into the open view at the
			// same indices. View slots 0 to 8 are the top menu's slots, so the player's own
			// inventory is untouched. For example, after snowball is turned on, slot 0 becomes the
			// same item with the active colour code.
			if(open_inv.getTitle().equals(TITLE)){
				Inventory walking_inv = getWalkingParticleInventory(player);
				for(int i=0;i<walking_inv.getContents().length;i++){
					ItemStack effect_item = walking_inv.getContents()[i];
					if(effect_item != null){
						open_inv.setItem(i, effect_item);
					}
				}
			}
		}
	}
	
	
	
}
