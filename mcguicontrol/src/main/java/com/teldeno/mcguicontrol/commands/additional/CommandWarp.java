/*
 * Opens a warp menu built by the shared WarpManager and turns clicks in it into warps. The click
 * listener recognises the menu by its title, cancels the click, and passes the clicked slot and
 * the item's display name (or material name) to WarpManager.warp. The move listener cancels a
 * pending teleport through WarpManager once the player enters a different block from the recorded
 * start location. Turning the head or moving within the same block does not stop it.
 */
package com.teldeno.mcguicontrol.commands.additional;

import com.teldeno.mcguicontrol.main.Main;
import com.teldeno.mcguicontrol.utils.TeleportData;
import com.teldeno.mcguicontrol.utils.WarpManager;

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
import org.bukkit.inventory.ItemStack;

public class CommandWarp extends GUICommand implements Listener {
    private WarpManager warpManager;
    public CommandWarp(Main plugin) {
        super("warp", plugin);
        warpManager = plugin.getWarpManager();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if(sender instanceof Player){
            Player player = (Player) sender;
            // There is no permission check here, and a non-player sender gets no message at all.
            player.openInventory(warpManager.getWarpInventory());
        }
        return true;
    }
    @EventHandler
    public void onClick(InventoryClickEvent event){
        Inventory inventory = event.getInventory();
        // Matching relies on the exact title, color code included, so it has to equal the title of
        // the inventory from getWarpInventory for clicks to be handled.
        if(inventory.getName().equals("§6WarpMenu")){
            // Cancelled for every click in the menu, empty slots too, so the items stay in the
            // menu and nothing is put into it.
            event.setCancelled(true);
            if(event.getWhoClicked() instanceof Player) {
                ItemStack item = event.getCurrentItem();
                // Empty slots are ignored.
                if(item!=null&&item.getType()!= Material.AIR){
                    Player player = (Player) event.getWhoClicked();
                    // getSlot is the slot index within the clicked inventory, passed on as the
                    // warp position.
                    int pos = event.getSlot();
                    String name;
                    if(item.hasItemMeta()){
                        name = item.getItemMeta().getDisplayName();
                    }else {
                        name = item.getType().toString();
                    }
                  warpManager.warp(player,pos,name);
                  player.closeInventory();
                }
            }
        }
    }
    @EventHandler
    public void onMove(PlayerMoveEvent event){
        Player player = event.getPlayer();
        if(warpManager.isInTPProcess(player)){
            TeleportData data = warpManager.getTeleportDataFromTPProcess(player);
            Location curr = event.getTo();
            Location before = data.getFromLocation();
            // Compares whole-block coordinates only. Moving from x 10.2 to 10.9 stays in block 10
            // and keeps the teleport; moving from 10.9 to 11.1 stops it.
            if(curr.getBlockX()!=before.getBlockX()||curr.getBlockY()!=before.getBlockY()||curr.getBlockZ()!=before.getBlockZ()){
                warpManager.stopTeleportProcess(player);
                player.sendMessage(Main.PLUGIN_NAME+"§cYou have moved and stopped the Teleport process");
            }
        }
    }
    @Override
    public String getDescription() {
        return "A command to warp (with gui)";
    }

    @Override
    public String getHelp() {
        return "/warp";
    }
}
