/*
 * Keeps the set of players whose air shield is switched on, and lets the command turn it on, off
 * or toggle it for the sender or for a named player. The constructor schedules an AirShieldTask on
 * the main thread that first runs after 1 tick and then every 4 ticks, handing it this instance.
 * activePlayers has package access, so code in the same package can read the current set. The
 * scheduler id is kept through setTaskId.
 */
package com.teldeno.mcguicontrol.commands.additional;

import com.teldeno.mcguicontrol.main.Main;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;

public final class AirShield
  extends AdditionalCommand implements Listener {
  public AirShield(Main plugin) {
    super("airshield", plugin);
    // The field is set here because the scheduling call just below passes this.plugin to the
    // scheduler.
    this.plugin = plugin;

    addAlias("as");

    // repeating shield task, every 4 ticks
    setTaskId(
        Bukkit.getScheduler().scheduleSyncRepeatingTask(this.plugin,
          new AirShieldTask(this), 1L, 4L));
  }

  private void scheduleCheck() {
    setTaskId(
        Bukkit.getScheduler().scheduleSyncRepeatingTask(this.plugin,
          new AirShieldTask(this), 1L, 4L));
  }

  private Main plugin;

  @Override
  public final String getDescription() { return "Every player how comes too close (smaller 3 blocks) gets thrown back"; }

  /**
   * Holds Player objects, and being in the set means the shield is on. Adding a player already
   * present changes nothing.
   */
  Set<Player> activePlayers = new HashSet<>();

  @Override
  public final String getUsage() {
    return "/airshield [player] [on/off]";
  }

  public final boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
    // With no arguments a player toggles their own shield. The console gets the usage line, since
    // it has no shield to toggle.
    if (args.length == 0) {
      if (sender instanceof Player) {
        toggle((Player)sender);
      } else {
        sender.sendMessage(Main.PREFIX + getUsage());
      }

    } else if (args.length == 1) {
      // One argument must be on or off, in any case, and applies to the sender. Any other single
      // word gets no reply.
      if (args[0].equalsIgnoreCase("on") || args[0].equalsIgnoreCase("off")) {
        if (sender instanceof Player) {
          setShield((Player)sender, args[0]);
        } else {
          sender.sendMessage(Main.PREFIX + getUsage());
        }

      }
    } else if (args.length == 2) {
      // The two-argument form, such as "/airshield Steve off", sets another player's shield. It
      // still requires a player sender. setShield messages the target, and the sender gets a
      // confirmation.
      if (sender instanceof Player) {

        Player p;
        if ((p = Bukkit.getPlayer(args[0])) != null) {
          if (setShield(p, args[1])) {
            sender.sendMessage(Main.PREFIX + "§eYou have set the airshield to §c" + args[1]);
          } else {
            sender.sendMessage(Main.PREFIX + getUsage());
          }
        } else {
          sender.sendMessage(Main.PREFIX + playerNotFound(args[0]));
        }
      } else {
        sender.sendMessage(Main.PREFIX + getUsage());
      }
    } else {
      sender.sendMessage(Main.PREFIX + getUsage());
    }

    return true;
  }

  private void toggle(Player p) {
    if (this.activePlayers.contains(p)) {
      this.activePlayers.remove(p);
      p.sendMessage(Main.PREFIX + "§eAirShield got §cdeactivated");
    } else {

      this.activePlayers.add(p);
      p.sendMessage(Main.PREFIX + "§eAirShield got §cactivated");
    }
  }

  /**
   * The match is case-insensitive through toLowerCase. Turning on a shield that is already on
   * still sends the activated message. Any other word returns false so the caller can show the
   * usage line.
   */
  private boolean setShield(Player p, String op) {
    switch (op.toLowerCase()) { case "on":
        this.activePlayers.add(p);
        p.sendMessage(Main.PREFIX + "§eAirShield got §cactivated");

        return true;
      case "off":
        this.activePlayers.remove(p);
        p.sendMessage(Main.PREFIX + "§eAirShield got §cdeactivated");

        return true; }

    return false;
  }
}
