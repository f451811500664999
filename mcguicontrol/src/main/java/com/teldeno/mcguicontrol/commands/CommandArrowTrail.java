/*
 * Opens a nine-slot menu of six arrow trail effects for the player who runs the command, and
 * toggles the chosen effect in the plugin's ArrowParticle instance. getArrowTrailInventory builds
 * the menu from the player's current state, and getParticleName colours each entry by whether its
 * effect is active. onClick recognises the menu only by its title and checks the arrowtrail
 * permission for the clicked material. It then toggles the effect and copies a newly built menu
 * into the open view, so the labels show the new state.
 */
package com.teldeno.mcguicontrol.commands;

import com.teldeno.mcguicontrol.listeners.ArrowParticle;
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

public class CommandArrowTrail implements CommandExecutor, Listener {
	
	/**
	 * The click handler identifies the menu only by comparing the inventory name with this string.
	 */
	private static final String TITLE = "§e§lSelect ArrowTrail Effect";
	private Main plugin;
	private ArrowParticle particle;

	public CommandArrowTrail(Main main) {
		this.plugin = main;
		// Stored once at construction, so a later change to the plugin's arrow particle object is
		// not seen here.
		this.particle = main.getArrowParticle();
	}

	@Override
	public boolean onCommand(CommandSender commandSender, Command command, String label, String[] args) {
		// Console and other non-player senders get no menu, but true is still returned so Bukkit
		// shows no usage text.
		if(commandSender instanceof Player){
			Player player = (Player) commandSender;
			player.openInventory(getArrowTrailInventory(player));
		}
		return true;
	}

	public Inventory getArrowTrailInventory(Player player){
		// Slots 0 to 5 are filled and 6 to 8 stay empty; clicks on empty slots are cancelled and
		// do nothing else in onClick.
		Inventory inv = Bukkit.createInventory(null, 9, TITLE);
		
		// Each key is both the lookup name and the label, and the switch in onClick maps each
		// material back to the same key; for example, slot 5 holds an experience bottle, which
		// maps to exp.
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
		
		String expName = getParticleName(player, "exp");
		ItemStack expItem = Utils.createItem(Material.EXP_BOTTLE, expName);
		inv.setItem(5, expItem);
		
		return inv;
	}
	
	@EventHandler
	public void onClick(InventoryClickEvent e){
		// The cast runs for every inventory click on the server, before the title check, so it
		// assumes the clicker is a Player.
		Player player = (Player) e.getWhoClicked();
		if(e.getInventory().getName().equals(TITLE)){
			// Cancelled first, so no item is taken out of this menu or put into it.
			e.setCancelled(true);
			int slot = e.getSlot();
			
			//Click outside of open inventory
			if(slot == InventoryView.OUTSIDE) return; 
			
			// The slot index is within the clicked inventory, which may be the player's own lower
			// inventory, so a listed material there is handled like a menu entry.
			ItemStack item = e.getClickedInventory().getItem(slot);
			if(item == null) return; //empty slot clicked
			
			// Materials not listed fall through with no toggle.
			switch(item.getType()){
			// Each case checks its own arrowtrail node. Without it the player gets a message and
			// nothing is toggled, but the menu is still refreshed below.
			case SNOW_BALL:
				if(player.hasPermission("arrowtrail.snowball")){
					particle.toggleEffectPlayer(player, "snowball");
				} else {
					player.sendMessage(Main.PLUGIN_NAME + "§eNo Permission");
				}
				break;
			case TNT:
				if(player.hasPermission("arrowtrail.explosion")){
					particle.toggleEffectPlayer(player, "explosion");
				} else {
					player.sendMessage(Main.PLUGIN_NAME + "§eNo Permission");
				}
				break;
			case GOLD_HOE:
				if(player.hasPermission("arrowtrail.heart")){
					particle.toggleEffectPlayer(player, "heart");
				} else {
					player.sendMessage(Main.PLUGIN_NAME + "§eNo Permission");
				}
				break;
			case SLIME_BALL:
				if(player.hasPermission("arrowtrail.slime")){
					particle.toggleEffectPlayer(player, "slime");
				} else {
					player.sendMessage(Main.PLUGIN_NAME + "§eNo Permission");
				}
				break;
			case NOTE_BLOCK:
				if(player.hasPermission("arrowtrail.note")){
					particle.toggleEffectPlayer(player, "note");
				} else {
					player.sendMessage(Main.PLUGIN_NAME + "§eNo Permission");
				}
				break;
			case EXP_BOTTLE:
				if(player.hasPermission("arrowtrail.exp")){
					particle.toggleEffectPlayer(player, "exp");
				} else {
					player.sendMessage(Main.PLUGIN_NAME + "§eNo Permission");
				}
				break;
			}
			
			//Update Inventory if open
			InventoryView open_inv = player.getOpenInventory();
			// The view is read again after the toggle. If it holds this menu, each non-null item
			// of a rebuilt menu overwrites view slots 0 to 5, the top menu's slots. The null slots
			// 6 to 8 are skipped and keep their contents.
			if(open_inv.getTitle().equals(TITLE)){
				Inventory arrow_inv = getArrowTrailInventory(player);
				for(int i=0;i<arrow_inv.getContents().length;i++){
					ItemStack effect_item = arrow_inv.getContents()[i];
					if(effect_item != null){
						open_inv.setItem(i, effect_item);
					}
				}
			}
		}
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
		// six callers already pass lower case. For example, turning exp on changes its label from
		// §4exp to §2exp.
		if(particle.hasEffectActivated(player.getUniqueId(), effect.toLowerCase())){
			name = "§2" + effect;	
		} else {
			name = "§4" + effect;
		}
		return name;	
	}
	
	
}
