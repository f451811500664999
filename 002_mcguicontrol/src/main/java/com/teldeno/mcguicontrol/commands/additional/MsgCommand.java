/*
 * Sends a private message from the sender to a named online player. Both names are recorded in a
 * shared static map so ReplyCommand can find each side's last partner. The message text is shown
 * to both sides with arrows marking the direction.
 */
package com.teldeno.mcguicontrol.commands.additional;

import com.teldeno.mcguicontrol.main.Main;

import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class MsgCommand
  extends AdditionalCommand {
  /**
   * Maps a sender name to the name of its partner. Each message writes both directions, so each
   * side points at the other, and a newer conversation overwrites the older entry.
   */
  public static final HashMap lastChatPartners = new HashMap<>();

  public MsgCommand(Main main) {
    super("msg", main);

    addAlias("message");
  }

  @Override
  public final String getDescription() {
    return "Send a player a message";
  }

  @Override
  public final String getUsage() {
    return "§b/msg (player) (msg)";
  }

  public final boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
    // args[0] names the recipient, and the rest are joined with a trailing space. For example,
    // "/msg Bob hi there" sends "hi there ".
    if (args.length >= 2) {

      Player recipient;
      if ((recipient = Bukkit.getPlayer(args[0])) != null) {
        // This compares references, which blocks a player from messaging themselves.
        if (recipient != sender) {
          String msg = "";

          for (int i = 1; i < args.length; i++) {
            msg = msg + args[i] + " ";
          }

          sendPrivateMessage(sender, recipient, msg);
        } else {
          sender.sendMessage(Main.PREFIX + "§bYou can't send yourself a message");
        }
      } else {
        sender.sendMessage(Main.PREFIX + playerNotFound(args[0]));
      }
    } else {
      sender.sendMessage(Main.PREFIX + getUsage());
    }

    return true;
  }

  /**
   * Public and static so ReplyCommand can reuse it. The recipient is typed as CommandSender so the
   * console can be on either side, stored under its getName().
   */
  public static void sendPrivateMessage(CommandSender sender, CommandSender recipient, String msg) {
    sender.sendMessage("§6§lMSG §8» §7-> §e" + recipient.getName() + " §7" + msg);

    recipient.sendMessage("§6§lMSG §8» §e" + sender.getName() + " §7 -> §7" + msg);
    lastChatPartners.put(sender.getName(), recipient.getName());
    lastChatPartners.put(recipient.getName(), sender.getName());
  }
}
