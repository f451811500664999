/*
 * Sends a message to whoever the sender last exchanged a private message with. The partner is
 * looked up by name in MsgCommand.lastChatPartners, and the message goes through
 * MsgCommand.sendPrivateMessage, which records the pair again in both directions. Without
 * arguments the sender gets the short usage line.
 */
package com.teldeno.mcguicontrol.commands.additional;

import com.teldeno.mcguicontrol.main.Main;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public final class ReplyCommand
  extends AdditionalCommand {
  public ReplyCommand(Main main) {
    super("reply", main);

    addAlias("r");
  }

  @Override
  public final String getDescription() {
    return "Reply to a previous recieved message";
  }

  @Override
  public final String getUsage() {
    return "§b/reply (message)";
  }

  public final boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
    if (args.length > 0) {
      if (MsgCommand.lastChatPartners.containsKey(sender.getName())) {
        CommandSender recipient;

        // A partner stored as CONSOLE, compared ignoring case, is resolved to the console sender.
        // Any other name is looked up among online players and is null once that player is gone.
        if (((String) MsgCommand.lastChatPartners.get(sender.getName())).equalsIgnoreCase("CONSOLE")) {
          recipient = Bukkit.getConsoleSender();
        } else {
          recipient = Bukkit.getPlayer((String) MsgCommand.lastChatPartners.get(sender.getName()));
        }

        if (recipient != null) {
          // Unlike /msg, every argument is message text, since the recipient comes from the map.
          String msg = "";

          for (int i = 0; i < args.length; i++) {
            msg = msg + args[i] + " ";
          }

          MsgCommand.sendPrivateMessage(sender, recipient, msg);

        }
        else {

          // When the partner is offline, the map entry is left in place, so a later reply reaches
          // them once they are back online.
          sender.sendMessage(Main.PREFIX + "§6" + playerNotFound((String) MsgCommand.lastChatPartners.get(sender.getName())));

        }

      }
      else {

        sender.sendMessage(Main.PREFIX + "§bYou haven't chatted with somebody");
      }

    }
    else {

      sender.sendMessage(Main.PREFIX + "§b/r (msg)");
    }

    return true;
  }
}
