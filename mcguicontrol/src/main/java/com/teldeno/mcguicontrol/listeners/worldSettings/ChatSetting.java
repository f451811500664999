/*
 * Holds one world's chat rules (four on/off flags and a minimum gap in milliseconds between
 * messages) and moves them to and from a YAML file in which each world name is a top-level
 * section. createChatSettingIfNotExists adds a default section for each loaded world that has
 * none, getChatSettings then builds one object per top-level key, and saveChatSetting writes a
 * single world back. Each of these static methods reloads the file from disk, so a save merges
 * into whatever the file holds at that moment. toString and createChatSettingFromString turn a
 * setting into a six-field semicolon line and back.
 */
package com.teldeno.mcguicontrol.listeners.worldSettings;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.configuration.file.YamlConfiguration;

public class ChatSetting {

  private String world_name;
  private boolean block_all_only_caps_messages;
  private boolean block_swear_words;
  private boolean disable_chat;
  private boolean block_spamming_the_same_message;
  /**
   * Minimum gap between one player's messages; WorldChatListener treats 0 and -1 as no gap.
   */
  private long millis_until_next_message;

  public ChatSetting(String world_name, boolean block_all_only_caps_messages,
      boolean block_swear_words, boolean disable_chat,
      boolean block_spamming_the_same_message, long millis_until_next_message) {
    this.world_name = world_name;
    this.block_all_only_caps_messages = block_all_only_caps_messages;
    this.block_swear_words = block_swear_words;
    this.disable_chat = disable_chat;
    this.block_spamming_the_same_message = block_spamming_the_same_message;
    this.millis_until_next_message = millis_until_next_message;
  }

  /**
   * Defaults for a world not yet in the file: every rule off and no delay.
   */
  public ChatSetting(String name) {
    this(name, false, false, false, false, 0L);
  }

  /**
   * Reloads the file, overwrites only this world's five keys and saves, so other worlds' sections
   * survive. A save failure is printed, not thrown. A null world name throws before anything is
   * written.
   */
  public static void saveChatSetting(File file, ChatSetting setting) {
    YamlConfiguration cfg = YamlConfiguration.loadConfiguration(file);
    if (setting.world_name != null) {
      cfg.set(setting.world_name + ".block_all_only_caps_messages",
          setting.block_all_only_caps_messages);
      cfg.set(setting.world_name + ".block_swear_words", setting.block_swear_words);
      cfg.set(setting.world_name + ".disable_chat", setting.disable_chat);
      cfg.set(setting.world_name + ".block_spamming_the_same_message",
          setting.block_spamming_the_same_message);
      cfg.set(setting.world_name + ".millis_until_next_message",
          setting.millis_until_next_message);
      try {
        cfg.save(file);
      } catch (IOException e) {
        e.printStackTrace();
      }
    } else {
      throw new IllegalArgumentException("WorldName is null");
    }
  }

  /**
   * Reads the top-level keys once, then saves each missing world on its own; because
   * saveChatSetting reloads the file each time, earlier additions made in this loop are kept.
   */
  public static void createChatSettingIfNotExists(File file) {
    YamlConfiguration cfg = YamlConfiguration.loadConfiguration(file);
    for (World world : Bukkit.getWorlds()) {
      if (!cfg.getKeys(false).contains(world.getName())) {
        saveChatSetting(file, new ChatSetting(world.getName()));
      }
    }
  }

  /**
   * Returns one object per top-level key; a key missing under a world reads as false or 0, which
   * turns that rule off.
   */
  public static List<ChatSetting> getChatSettings(File file) {
    List<ChatSetting> list = new ArrayList<ChatSetting>();
    YamlConfiguration cfg = YamlConfiguration.loadConfiguration(file);
    for (String name : cfg.getKeys(false)) {
      boolean block_all_only_caps_messages = cfg
          .getBoolean(name + ".block_all_only_caps_messages");
      boolean block_swear_words = cfg.getBoolean(name + ".block_swear_words");
      boolean disable_chat = cfg.getBoolean(name + ".disable_chat");
      boolean block_spamming_the_same_message = cfg
          .getBoolean(name + ".block_spamming_the_same_message");
      long millis_until_next_message = cfg.getLong(name + ".millis_until_next_message");
      list.add(new ChatSetting(name, block_all_only_caps_messages, block_swear_words, disable_chat,
          block_spamming_the_same_message, millis_until_next_message));
    }
    return list;
  }

  public String getWorld_name() {
    return world_name;
  }

  public void setWorld_name(String world_name) {
    this.world_name = world_name;
  }

  public boolean isBlock_all_only_caps_messages() {
    return block_all_only_caps_messages;
  }

  public void setBlock_all_only_caps_messages(boolean block_all_only_caps_messages) {
    this.block_all_only_caps_messages = block_all_only_caps_messages;
  }

  public boolean isBlock_swear_words() {
    return block_swear_words;
  }

  public void setBlock_swear_words(boolean block_swear_words) {
    this.block_swear_words = block_swear_words;
  }

  public boolean isDisable_chat() {
    return disable_chat;
  }

  public void setDisable_chat(boolean disable_chat) {
    this.disable_chat = disable_chat;
  }

  public boolean isBlock_spamming_the_same_message() {
    return block_spamming_the_same_message;
  }

  public void setBlock_spamming_the_same_message(boolean block_spamming_the_same_message) {
    this.block_spamming_the_same_message = block_spamming_the_same_message;
  }

  public long getMillis_until_next_message() {
    return millis_until_next_message;
  }

  public void setMillis_until_next_message(long millis_until_next_message) {
    this.millis_until_next_message = millis_until_next_message;
  }

  @Override
  public String toString() {
    // Six fields in constructor order, e.g. world;false;true;false;false;3000, the form that
    // createChatSettingFromString reads back.
    return world_name + ";" + block_all_only_caps_messages + ";" + block_swear_words + ";"
        + disable_chat + ";" + block_spamming_the_same_message + ";" + millis_until_next_message;
  }

  /**
   * Inverse of toString. Fewer than six fields throws ArrayIndexOutOfBoundsException, and a
   * non-numeric last field throws NumberFormatException. Boolean.valueOf gives true only for the
   * text true in any letter case, so any other text reads as false. A world name holding a
   * semicolon shifts every later field.
   */
  public static ChatSetting createChatSettingFromString(String str) {
    String[] data = str.split(";");
    return new ChatSetting(data[0], Boolean.valueOf(data[1]), Boolean.valueOf(data[2]),
        Boolean.valueOf(data[3]), Boolean.valueOf(data[4]), Long.valueOf(data[5]));
  }

}
