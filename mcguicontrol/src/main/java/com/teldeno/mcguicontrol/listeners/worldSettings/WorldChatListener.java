/*
 * Applies the per-world chat rules to each chat message and keeps them in a static list that other
 * code reaches through the static lookup and save methods. The constructor must run first: it
 * creates the settings file, adds defaults for worlds missing from it and loads the list; before
 * that the list is empty and file is null. For each message, onChat picks the setting whose world
 * name matches the sender's world and runs its checks in a fixed order, cancelling the event and
 * telling the player on the first rule broken. Two per-player maps remember the last text that
 * passed the repeat check and the time of the last message let through by the delay check.
 */
package com.teldeno.mcguicontrol.listeners.worldSettings;

import com.teldeno.mcguicontrol.main.Main;
import com.teldeno.mcguicontrol.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class WorldChatListener implements Listener {

  /**
   * Static, so all instances share them, and the last constructor run decides which file and list
   * the static methods use.
   */
  private static File file;
  private static List<ChatSetting> list = new ArrayList<ChatSetting>();
  /**
   * Keyed by Player and never cleared, so entries last as long as this listener. Concurrent maps,
   * as chat events arrive on several threads at once.
   */
  private Map<Player, String> last_msg = new ConcurrentHashMap<Player, String>();
  private Map<Player, Long> msg_time = new ConcurrentHashMap<Player, Long>();

  public WorldChatListener(Main main) {
    file = new File(main.getDataFolder(), "world_chat_settings.yml");
    Utils.createFileIfDoesntExist(file);
    ChatSetting.createChatSettingIfNotExists(file);
    list = ChatSetting.getChatSettings(file);
  }

  @EventHandler
  public void onChat(AsyncPlayerChatEvent event) {
    for (ChatSetting setting : list) {
      if (setting.getWorld_name().equals(event.getPlayer().getWorld().getName())) {
        String msg = event.getMessage();
        Player player = event.getPlayer();
        if (setting.isDisable_chat()) {
          // Operators may still chat in a world with chat disabled, but the later checks still
          // apply to them.
          if (!player.isOp()) {
            player.sendMessage(Main.PLUGIN_NAME + "§eThe chat is disabled in this world");
            event.setCancelled(true);
            return;
          }
        }
        if (setting.isBlock_all_only_caps_messages()) {
          // Matches only when the whole message is capital letters A to Z: HELLO is blocked, but
          // HELLO! or HELLO WORLD pass.
          if (msg.matches("[A-Z]+")) {
            player.sendMessage(Main.PLUGIN_NAME + "§eYou are not allowed to send only caps message");
            event.setCancelled(true);
            return;
          }
        }
        if (setting.isBlock_spamming_the_same_message()) {
          if (last_msg.containsKey(player)) {
            if (last_msg.get(player).equalsIgnoreCase(msg)) {
              player.sendMessage(Main.PLUGIN_NAME + "§eYou are not allowed to spam the same messages");
              event.setCancelled(true);
              return;
            }
          }
          // Stored even when the delay check below then cancels the message.
          last_msg.put(player, msg);
        }
        if (setting.isBlock_swear_words()) {

        }

        // 0 and -1 turn the delay between messages off
        if (setting.getMillis_until_next_message() != 0
            && setting.getMillis_until_next_message() != -1) {
          long time = setting.getMillis_until_next_message();
          if (msg_time.containsKey(player)) {
            long last_msg_time = msg_time.get(player);
            // E.g. with a 3000 ms gap, a last message at 10000 and now at 11200: 13000 is later,
            // so the message is cancelled and the player is told 1800 ms remain.
            if (last_msg_time + time > System.currentTimeMillis()) {
              player.sendMessage(Main.PLUGIN_NAME + "§eYou have to wait §c"
                  + ((last_msg_time + time) - System.currentTimeMillis())
                  + " §emilliseconds until you send the next message");
              event.setCancelled(true);
            }
          }
          // Only a message still uncancelled here restarts the gap, so refused attempts do not
          // extend the wait.
          if (!event.isCancelled()) {
            msg_time.put(player, System.currentTimeMillis());
          }
        }
        // Only the first setting found for the world applies.
        break;
      }
    }
  }

  /**
   * Case-insensitive, unlike the exact match in onChat. It returns the object held in the list, so
   * setter changes apply to chat at once and are written by saveChatSettings. Returns null when no
   * world matches.
   */
  public static ChatSetting getChatSettingByWorldname(String worldname) {
    for (ChatSetting chatSetting : list) {
      if (chatSetting.getWorld_name().equalsIgnoreCase(worldname)) {
        return chatSetting;
      }
    }
    return null;
  }

  public static void saveChatSettings() {
    for (ChatSetting chatSetting : list) {
      ChatSetting.saveChatSetting(file, chatSetting);
    }
  }

}
