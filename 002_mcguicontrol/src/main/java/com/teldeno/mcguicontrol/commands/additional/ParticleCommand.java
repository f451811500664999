/*
 * Lets a player choose one walking particle effect from a 9-slot menu and plays it on every move.
 * onCommand opens the menu built by buildMenu, which colours each item by whether it matches the
 * player's entry in selectedEffects. onMenuClick cancels the click, checks the permission for the
 * clicked material, toggles the selection, and redraws the open menu. onPlayerMove reads the same
 * map and plays the matching Effect just above the player's position. The map holds at most one
 * effect name per player UUID.
 */
package com.teldeno.mcguicontrol.commands.additional;

import com.teldeno.mcguicontrol.main.AccessCodes;
import com.teldeno.mcguicontrol.main.Main;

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

public final class ParticleCommand extends AdditionalCommand implements Listener {
  /**
   * The click handler and the redraw both recognise the menu by this exact title string, so they
   * must stay in step with it.
   */
  private static String menuTitle = "§e§lWalking Particle Effects";

  /**
   * The effect names stored here are the lower-case names the click handler passes, such as
   * "heart".
   */
  private Main plugin; private Map<UUID, String> selectedEffects = new HashMap<>();

  public ParticleCommand(Main plugin) {
    super("particle", plugin);
  }

  @Override
  public final String getDescription() {
    return "Command to open a walking particle effect menu";
  }

  @Override
  public final String getUsage() {
    return "/particle";
  }

  /**
   * Senders that are not players get no reply.
   */
  public final boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
    if (sender instanceof Player) {
      Player p;
      (p = (Player)sender).openInventory(buildMenu(p));
    }

    return true;
  }

  /**
   * The slot layout is 0 snowball, 1 explosion, 2 heart, 3 slime and 4 note, leaving slots 5 to 8
   * empty. Clicks are resolved by material, not slot, so each entry's material must stay unique.
   */
  private Inventory buildMenu(Player p) {
    Inventory inv = Bukkit.createInventory(null, 9, menuTitle);

    String item = formatEffectName(p, "snowball");
    inv.setItem(0, AccessCodes.createItem(Material.SNOW_BALL, item));

    item = formatEffectName(p, "explosion");
    inv.setItem(1, AccessCodes.createItem(Material.TNT, item));

    item = formatEffectName(p, "heart");
    inv.setItem(2, AccessCodes.createItem(Material.GOLD_HOE, item));

    item = formatEffectName(p, "slime");
    inv.setItem(3, AccessCodes.createItem(Material.SLIME_BALL, item));

    item = formatEffectName(p, "note");
    inv.setItem(4, AccessCodes.createItem(Material.NOTE_BLOCK, item));

    return inv;
  }

  // green when the effect is selected, red otherwise
  private String formatEffectName(Player p, String effect) {
    // The comparison ignores case, while the shown name keeps the passed case. For example, a
    // stored "heart" gives "§2heart" for the heart item and "§4snowball" for the rest.
    UUID uuid = p.getUniqueId();
    String eff = effect.toLowerCase();

    if (this.selectedEffects.containsKey(uuid) && this.selectedEffects.get(uuid).equalsIgnoreCase(eff)) {
      return "§2" + effect;
    }
    return "§4" + effect;
  }

  @EventHandler
  private void onMenuClick(InventoryClickEvent e) {
    // The cast assumes the clicker is a Player.
    Player p = (Player)e.getWhoClicked();

    if (e.getInventory().getName().equals(menuTitle)) {
      // Cancelling first keeps menu items from being taken or moved, and any item from being put
      // into the menu.
      e.setCancelled(true);
      int slot;
      // A click outside the window reports OUTSIDE as its slot, which is not a valid slot to read.
      if ((slot = e.getSlot()) == InventoryView.OUTSIDE) {
        return;
      }

      ItemStack item;
      // Empty slots return early.
      if ((item = e.getClickedInventory().getItem(slot)) == null) {
        return;
      }

      // Each material needs the permission "particle." plus its effect name. Without it, the
      // player gets a message and the selection stays as it was.
      switch (item.getType()) { case SNOW_BALL:
          if (p.hasPermission("particle.snowball")) {
            toggleEffect(p, "snowball"); break;
          }
          p.sendMessage(Main.PREFIX + "§eNo Permission");
          break;

        case TNT:
          if (p.hasPermission("particle.explosion")) {
            toggleEffect(p, "explosion"); break;
          }
          p.sendMessage(Main.PREFIX + "§eNo Permission");
          break;

        case GOLD_HOE:
          if (p.hasPermission("particle.heart")) {
            toggleEffect(p, "heart"); break;
          }
          p.sendMessage(Main.PREFIX + "§eNo Permission");
          break;

        case SLIME_BALL:
          if (p.hasPermission("particle.slime")) {
            toggleEffect(p, "slime"); break;
          }
          p.sendMessage(Main.PREFIX + "§eNo Permission");
          break;

        case NOTE_BLOCK:
          if (p.hasPermission("particle.note"))
          { toggleEffect(p, "note"); break; }  p.sendMessage(Main.PREFIX + "§eNo Permission"); }

      // refresh the open menu so the item colours match the selection
      InventoryView openInventory;
      // The menu is rebuilt and its non-null stacks are copied into the open view by index. View
      // indices 0 to 8 are the top inventory, so only menu slots change. For example, after
      // choosing heart, slot 2 turns green and the previous choice turns red.
      if ((openInventory = p.getOpenInventory()).getTitle().equals(menuTitle)) {

        Inventory inv = buildMenu(p);

        for (int i = 0; i < inv.getContents().length; i++) {
          ItemStack stack;
          if ((stack = inv.getContents()[i]) != null) {
            openInventory.setItem(i, stack);
          }
        }
      }
    }
  }

  /**
   * Replaces any existing entry, leaving one effect per UUID.
   */
  private void setEffect(UUID uuid, String effect) {
    if (this.selectedEffects.containsKey(uuid))
    {
      this.selectedEffects.remove(uuid);
    }

    this.selectedEffects.put(uuid, effect);
  }

  private void toggleEffect(UUID uuid, String effect) {
    if (this.selectedEffects.containsKey(uuid)) {
      if (this.selectedEffects.get(uuid).equals(effect)) {
        this.selectedEffects.remove(uuid);

        return;
      }
      setEffect(uuid, effect);
    }
    else {

      setEffect(uuid, effect);
    }
  }

  /**
   * Clicking the selected effect again clears it, and clicking another replaces it. For example,
   * with "slime" stored, a click on note stores "note", and a second click on note removes the
   * entry. Unlike formatEffectName, this uses case-sensitive equals, which matches because every
   * caller passes a lower-case name.
   */
  private void toggleEffect(Player p, String effect) {
    UUID uuid = p.getUniqueId();
    String effectName = effect;

    if (this.selectedEffects.containsKey(uuid)) {
      if (this.selectedEffects.get(uuid).equals(effectName)) {
        this.selectedEffects.remove(uuid);
        return;
      }
      setEffect(uuid, effectName);
    }
    else {

      setEffect(uuid, effectName);
    }
  }

  private boolean hasEffect(UUID uuid, String effect) {
    if (this.selectedEffects.containsKey(uuid) && this.selectedEffects.get(uuid)

      .equalsIgnoreCase(effect)) {
      return true;
    }
    return false;
  }

  @EventHandler
  private void onPlayerMove(PlayerMoveEvent e) {
    Player p;
    Location loc;
    (loc = (p = e.getPlayer()).getLocation()).add(0.0D, 0.1D, 0.0D);

    // Runs for every move event of the player and does nothing for a player without an entry.
    if (this.selectedEffects.containsKey(p.getUniqueId())) {
      String effectName = this.selectedEffects.get(p.getUniqueId());

      Effect eff = null;

      // The switch knows more names than the menu offers. An unknown name leaves eff null, so
      // nothing plays.
      switch (effectName.toLowerCase()) {
        case "snowball":
          eff = Effect.SNOWBALL_BREAK;
          break;
        case "explosion": eff = Effect.EXPLOSION; break;
        case "heart": eff = Effect.HEART; break;
        case "ender_signal": eff = Effect.ENDER_SIGNAL; break;
        case "cloud": eff = Effect.CLOUD; break;
        case "note": eff = Effect.NOTE; break;
        case "flame": eff = Effect.FLAME; break;
        case "spell": eff = Effect.SPELL; break;
        case "lava": eff = Effect.LAVA_POP; break;
        case "slime": eff = Effect.SLIME; break;
        case "splash": eff = Effect.SPLASH;

        }
      if (eff != null)
      {

        // The arguments after the effect are id 1, data 1, a spread of 0.1 blocks on each axis,
        // speed 1, one particle and radius 1, at 0.1 blocks above the player's location.
        p.spigot().playEffect(loc, eff, 1, 1, 0.1F, 0.1F, 0.1F, 1.0F, 1, 1);
      }
    }
  }
}
