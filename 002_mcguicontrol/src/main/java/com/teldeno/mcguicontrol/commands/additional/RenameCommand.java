/*
 * Renames the item in the sending player's hand. The arguments are joined, '&' is turned into the
 * colour sign, and the result is set as the display name in the item's meta, which is then written
 * back to the stack and the hand. It requires a player sender with the command's permission and at
 * least one argument.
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

public final class RenameCommand extends AdditionalCommand {
  public RenameCommand(Main main) {
    super("rename", main);
  }

  @Override
  public final String getDescription() {
    return "Rename an item";
  }

  @Override
  public final String getUsage() {
    return "§b/rename (Name)";
  }

  public final boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
    if (sender instanceof Player) {
      Player p;
      if ((p = (Player)sender).hasPermission(getPermission())) {
        if (args.length > 0)
        {
          // An empty hand, which is null or AIR, is rejected before any meta is read.
          if (p.getItemInHand() != null && p.getItemInHand().getType() != Material.AIR) {
            String name = "";

            // Each argument is followed by one space, so the name keeps a trailing space. For
            // example, "/rename &aFire Sword" becomes "§aFire Sword ".
            for (int i = 0; i < args.length; i++) {
              name = name + args[i] + " ";
            }

            ItemStack item;

            ItemMeta meta = (item = p.getItemInHand()).getItemMeta();

            // '&' colour codes become section signs
            meta.setDisplayName(name.replaceAll("&", "§"));

            // Changes to the meta take effect on the stack only once it is written back here, and
            // the stack is then put back in the hand.
            item.setItemMeta(meta);

            p.setItemInHand(item);
          } else {

            p.sendMessage(Main.PREFIX + "§bDu musst ein Item in der Hand halten");
          }
        } else {
          p.sendMessage(Main.PREFIX + getUsage());
        }
      } else {
        p.sendMessage(Main.PREFIX + noPermission);
      }
    } else {
      sender.sendMessage(Main.PREFIX + onlyPlayers);
    }

    return true;
  }

  private static ItemStack withName(ItemStack item, String name) {
    ItemMeta meta;
    (meta = item.getItemMeta()).setDisplayName(name.replaceAll("&", "§"));

    item.setItemMeta(meta);

    return item;
  }

  private static ItemStack withLore(ItemStack item, String lore) {
    ItemMeta itemMeta = item.getItemMeta();

    List<String> lores = new ArrayList<>();
    lores.add(lore);

    itemMeta.setLore(lores);

    item.setItemMeta(itemMeta);
    return item;
  }
}
