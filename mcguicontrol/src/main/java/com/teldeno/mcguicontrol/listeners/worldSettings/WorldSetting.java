/*
 * Plain holder for one world's protection flags, keyed by the world's name. Two settings count as
 * equal, and hash alike, when their names match, whatever their flags or World.
 * WorldSettingsListener builds these objects, reads the flags in its event handlers and writes
 * them to YAML. The constructor chosen decides which flags start as given and which start false.
 */
package com.teldeno.mcguicontrol.listeners.worldSettings;

import org.bukkit.World;

public class WorldSetting {

  /**
   * Not kept in step with name: setWorld leaves name unchanged.
   */
  private World world;
  /**
   * Taken from the world at construction; it is the lookup key in WorldSettingsListener, the YAML
   * section name and the sole basis of equals and hashCode.
   */
  private String name;
  /**
   * When set, WorldSettingsListener cancels fall damage to players.
   */
  private boolean block_fall_damage;
  /**
   * Cancels every entity explosion and makes block_creepers irrelevant while set.
   */
  private boolean block_all_explosion;
  /**
   * Consulted only while block_all_explosion is off; it then cancels creeper explosions alone.
   */
  private boolean block_creepers;
  /**
   * Cancels a player hitting a player, directly or with a projectile that player shot.
   */
  private boolean block_pvp;
  /**
   * Cancels any damage to a player.
   */
  private boolean block_all_damage;
  /**
   * Cancels the spawn of living entities other than players.
   */
  private boolean block_mob_spawning;
  /**
   * Loaded and saved by WorldSettingsListener under the key combat_log.
   */
  private boolean combat_log_on;
  /**
   * Makes a player keep their inventory on death.
   */
  private boolean dont_lose_inventory;
  /**
   * Cancels block spread whose source block is fire.
   */
  private boolean block_fire_spread;
  /**
   * Cancels the flow of lava blocks.
   */
  private boolean block_lava_spread;
  /**
   * Cancels blocks burning away.
   */
  private boolean block_fire_block_dmg;
  /**
   * Forces an immediate respawn on death; stored under the key auto_respawn.
   */
  private boolean autoRespawn;
  /**
   * This flag and the five after it are set only by the full constructor or by their setters.
   * WorldSettingsListener neither loads nor saves them, so they start false for the settings it
   * builds.
   */
  private boolean anti_hunger;
  private boolean always_day;
  private boolean set_on_join_to_survival;
  private boolean gamemode_creative;
  private boolean flying_allowed;
  private boolean no_mobs;

  /**
   * Leaves every flag false; a null world throws NullPointerException when its name is read.
   */
  public WorldSetting(World world) {
    this.world = world;
    name = this.world.getName();
  }

  /**
   * Sets the twelve flags that WorldSettingsListener persists and leaves the last six false.
   */
  public WorldSetting(boolean block_fall_damage, boolean block_all_explosion, boolean block_creepers,
                      boolean block_pvp, boolean block_all_damage, boolean block_mob_spawning,
                      boolean combat_log_on, boolean dont_lose_inventory,
                      boolean block_fire_spread, boolean block_lava_spread,
                      boolean block_fire_block_dmg, boolean autoRespawn, World world) {
    this(world);
    this.block_fall_damage = block_fall_damage;
    this.block_all_explosion = block_all_explosion;
    this.block_creepers = block_creepers;
    this.block_pvp = block_pvp;
    this.block_all_damage = block_all_damage;
    this.block_mob_spawning = block_mob_spawning;
    this.combat_log_on = combat_log_on;
    this.dont_lose_inventory = dont_lose_inventory;
    this.block_fire_spread = block_fire_spread;
    this.block_lava_spread = block_lava_spread;
    this.block_fire_block_dmg = block_fire_block_dmg;
    this.autoRespawn = autoRespawn;
  }

  /**
   * Sets every flag; the name comes from the world, as in the other constructors.
   */
  public WorldSetting(boolean block_fall_damage, boolean block_all_explosion, boolean block_creepers,
                      boolean block_pvp, boolean block_all_damage, boolean block_mob_spawning,
                      boolean combat_log_on, boolean dont_lose_inventory,
                      boolean block_fire_spread, boolean block_lava_spread,
                      boolean block_fire_block_dmg, boolean autoRespawn, boolean anti_hunger,
                      boolean always_day, boolean set_on_join_to_survival, boolean gamemode_creative,
                      boolean flying_allowed, boolean no_mobs,  World world) {
    this.block_fall_damage = block_fall_damage;
    this.block_all_explosion = block_all_explosion;
    this.block_creepers = block_creepers;
    this.block_pvp = block_pvp;
    this.block_all_damage = block_all_damage;
    this.block_mob_spawning = block_mob_spawning;
    this.combat_log_on = combat_log_on;
    this.dont_lose_inventory = dont_lose_inventory;
    this.block_fire_spread = block_fire_spread;
    this.block_lava_spread = block_lava_spread;
    this.block_fire_block_dmg = block_fire_block_dmg;
    this.autoRespawn = autoRespawn;
    this.anti_hunger = anti_hunger;
    this.always_day = always_day;
    this.set_on_join_to_survival = set_on_join_to_survival;
    this.gamemode_creative = gamemode_creative;
    this.flying_allowed = flying_allowed;
    this.no_mobs = no_mobs;
    this.world = world;
    this.name = world.getName();
  }

  public boolean isBlock_fall_damage() {
    return block_fall_damage;
  }

  public void setBlock_fall_damage(boolean block_fall_damage) {
    this.block_fall_damage = block_fall_damage;
  }

  public boolean isBlock_all_explosion() {
    return block_all_explosion;
  }

  public void setBlock_all_explosion(boolean block_all_explosion) {
    this.block_all_explosion = block_all_explosion;
  }

  public boolean isBlock_creepers() {
    return block_creepers;
  }

  public void setBlock_creepers(boolean block_creepers) {
    this.block_creepers = block_creepers;
  }

  public boolean isBlock_pvp() {
    return block_pvp;
  }

  public void setBlock_pvp(boolean block_pvp) {
    this.block_pvp = block_pvp;
  }

  public boolean isBlock_all_damage() {
    return block_all_damage;
  }

  public void setBlock_all_damage(boolean block_all_damage) {
    this.block_all_damage = block_all_damage;
  }

  public boolean isBlock_mob_spawning() {
    return block_mob_spawning;
  }

  public void setBlock_mob_spawning(boolean block_mob_spawning) {
    this.block_mob_spawning = block_mob_spawning;
  }

  public boolean isCombat_log_on() {
    return combat_log_on;
  }

  public void setCombat_log_on(boolean combat_log_on) {
    this.combat_log_on = combat_log_on;
  }

  public boolean isDont_lose_inventory() {
    return dont_lose_inventory;
  }

  public void setDont_lose_inventory(boolean dont_lose_inventory) {
    this.dont_lose_inventory = dont_lose_inventory;
  }

  public String getName() {

    return name;
  }

  /**
   * Renaming changes equals and hashCode, so a setting held in a hash-based collection must be
   * removed before the change and re-added after it.
   */
  public void setName(String name) {
    this.name = name;
  }

  public World getWorld() {
    return world;
  }

  public void setWorld(World world) {
    this.world = world;
  }

  public boolean isBlock_fire_spread() {
    return block_fire_spread;
  }

  public void setBlock_fire_spread(boolean block_fire_spread) {
    this.block_fire_spread = block_fire_spread;
  }

  public boolean isBlock_lava_spread() {
    return block_lava_spread;
  }

  public void setBlock_lava_spread(boolean block_lava_spread) {
    this.block_lava_spread = block_lava_spread;
  }

  public boolean isBlock_fire_block_dmg() {
    return block_fire_block_dmg;
  }

  public boolean isAutoRespawn() {
    return autoRespawn;
  }

  public void setBlock_fire_block_dmg(boolean block_fire_block_dmg) {
    this.block_fire_block_dmg = block_fire_block_dmg;
  }

  public boolean isAnti_hunger() {
    return anti_hunger;
  }

  public void setAnti_hunger(boolean anti_hunger) {
    this.anti_hunger = anti_hunger;
  }

  public boolean isAlways_day() {
    return always_day;
  }

  public void setAlways_day(boolean always_day) {
    this.always_day = always_day;
  }

  public boolean isSet_on_join_to_survival() {
    return set_on_join_to_survival;
  }

  public void setSet_on_join_to_survival(boolean set_on_join_to_survival) {
    this.set_on_join_to_survival = set_on_join_to_survival;
  }

  public boolean isGamemode_creative() {
    return gamemode_creative;
  }

  public void setGamemode_creative(boolean gamemode_creative) {
    this.gamemode_creative = gamemode_creative;
  }

  public boolean isFlying_allowed() {
    return flying_allowed;
  }

  public void setFlying_allowed(boolean flying_allowed) {
    this.flying_allowed = flying_allowed;
  }

  public boolean isNo_mobs() {
    return no_mobs;
  }

  public void setNo_mobs(boolean no_mobs) {
    this.no_mobs = no_mobs;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof WorldSetting)) return false;

    WorldSetting that = (WorldSetting) o;

    // Two null names count as equal. Flags and the World object play no part, so two settings for
    // one world name compare equal even with different flags.
    return name != null ? name.equals(that.name) : that.name == null;

  }

  @Override
  public int hashCode() {
    // Kept consistent with equals: derived from the name alone, and 0 for a null name.
    return name != null ? name.hashCode() : 0;
  }

  public void setAutoRespawn(boolean autoRespawn) {
    this.autoRespawn = autoRespawn;
  }

}
