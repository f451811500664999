/*
 * Enforces per-world protection flags on damage, explosion, spawn, death, burn and spread events,
 * using one WorldSetting per world kept in the public worldSettings list. The constructor reads
 * the YAML file once into cfg, and each loaded world then gets a setting, either from its saved
 * section or as all-false defaults written back at once; worlds initialised later take the same
 * path through onWorldCreate. Each handler looks up the setting by the world's exact name and
 * leaves the event alone when none exists. saveWorldSetting writes a setting into the in-memory
 * cfg and saves the whole file, so edits made to the file on disk after loading are replaced on
 * the next save.
 */
package com.teldeno.mcguicontrol.listeners.worldSettings;

import com.teldeno.mcguicontrol.main.Main;
import com.teldeno.mcguicontrol.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Creeper;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBurnEvent;
import org.bukkit.event.block.BlockFromToEvent;
import org.bukkit.event.block.BlockSpreadEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.EntitySpawnEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.world.WorldInitEvent;

public class WorldSettingsListener implements Listener {

  /**
   * Public and returned as-is by getWorldSettings, so outside changes to the list or its elements
   * take effect in the handlers at once; they reach the file only through saveWorldSetting.
   */
  public List<WorldSetting> worldSettings = new ArrayList<WorldSetting>();
  /**
   * Loaded once in the constructor and kept; every save writes this copy.
   */
  private YamlConfiguration cfg;
  private File file;

  public WorldSettingsListener(Main main) {
    File file = new File(main.getDataFolder(), "worldSettings.yml");
    this.file = file;
    Utils.createFileIfDoesntExist(file);
    cfg = YamlConfiguration.loadConfiguration(file);

    for (World world : Bukkit.getWorlds()) {
      loadWorldSetting(world);
    }
  }

  /**
   * Gives the world its setting: its saved section, or defaults written at once.
   */
  private void loadWorldSetting(World world) {
    // A world's section exists when anything is stored under its name; a key missing inside it
    // reads as false.
    if (cfg.get(world.getName()) != null) {
      String path = world.getName();
      boolean block_all_dmg = cfg.getBoolean(path + ".block_all_damage");
      boolean block_all_explosion = cfg.getBoolean(path + ".block_all_explosion");
      boolean block_creepers = cfg.getBoolean(path + ".block_creepers");
      boolean block_mob_spawning = cfg.getBoolean(path + ".block_mob_spawning");
      boolean block_pvp = cfg.getBoolean(path + ".block_pvp");
      boolean dont_lose_inventory = cfg.getBoolean(path + ".dont_lose_inventory");
      // Key names such as combat_log, block_fall_dmg and auto_respawn differ from the WorldSetting
      // field names and must match the ones written in saveWorldSetting.
      boolean combat_log = cfg.getBoolean(path + ".combat_log");
      boolean block_fall_dmg = cfg.getBoolean(path + ".block_fall_dmg");
      boolean block_fire_spread = cfg.getBoolean(path + ".block_fire_spread");
      boolean block_lava_spread = cfg.getBoolean(path + ".block_lava_spread");
      boolean block_fire_block_dmg = cfg.getBoolean(path + ".block_fire_block_dmg");
      boolean auto_respawn = cfg.getBoolean(path + ".auto_respawn");
      WorldSetting worldSetting = new WorldSetting(block_fall_dmg, block_all_explosion,
          block_creepers, block_pvp, block_all_dmg, block_mob_spawning, combat_log,
          dont_lose_inventory, block_fire_spread, block_lava_spread, block_fire_block_dmg,
          auto_respawn, world);
      worldSettings.add(worldSetting);
    } else {
      // Defaults are saved at once, so the file gains a section for each world that had none.
      WorldSetting worldSetting = new WorldSetting(false, false, false, false, false, false, false,
          false, false, false, false, false, world);
      saveWorldSetting(worldSetting);
      worldSettings.add(worldSetting);
    }
  }

  private void createBooleanIfNotExists(String path) {

  }

  @EventHandler
  public void onDamage(EntityDamageEvent event) {
    Entity entity = event.getEntity();
    // Only damage to players is affected; mobs and other entities take damage as usual.
    if (!(entity instanceof Player)) {
      return;
    }
    WorldSetting worldSetting = getWorldSetting(entity.getWorld().getName());
    if (worldSetting == null) {
      return;
    }
    // With only block_all_damage set, falls are still cancelled by the check below; this check
    // just adds fall damage on its own.
    if (worldSetting.isBlock_fall_damage()) {
      if (event.getCause() == EntityDamageEvent.DamageCause.FALL) {
        event.setCancelled(true);
        return;
      }
    }
    if (worldSetting.isBlock_all_damage()) {
      event.setCancelled(true);
    }
  }

  @EventHandler
  public void onExplode(EntityExplodeEvent event) {
    Entity entity = event.getEntity();
    WorldSetting worldSetting = getWorldSetting(entity.getWorld().getName());
    if (worldSetting == null) {
      return;
    }
    // E.g. all explosions allowed but creepers blocked: a creeper blast is cancelled, while any
    // other entity's blast goes ahead.
    if (worldSetting.isBlock_all_explosion()) {
      event.setCancelled(true);
    } else if (worldSetting.isBlock_creepers()) {
      if (!(entity instanceof Creeper)) {
        return;
      }
      event.setCancelled(true);
    }
  }

  @EventHandler
  public void onPlayerHit(EntityDamageByEntityEvent event) {
    Entity damager = event.getDamager();
    Entity entity = event.getEntity();
    // The setting comes from the victim's world.
    WorldSetting worldSetting = getWorldSetting(entity.getWorld().getName());
    // Only player-versus-player hits are affected; a projectile counts as the player who shot it,
    // and damage from mobs passes.
    if (damager instanceof Projectile && ((Projectile) damager).getShooter() instanceof Player) {
      damager = (Player) ((Projectile) damager).getShooter();
    }
    if (damager instanceof Player && entity instanceof Player) {
      if (worldSetting == null) {
        return;
      }
      if (worldSetting.isBlock_pvp()) {
        event.setCancelled(true);
      }
    }
  }

  @EventHandler
  public void onMobSpawn(EntitySpawnEvent event) {
    Entity entity = event.getEntity();
    WorldSetting worldSetting = getWorldSetting(entity.getWorld().getName());
    // Cancels the spawn of every mob, a living entity other than a player; items and projectiles
    // still spawn.
    if (worldSetting != null && worldSetting.isBlock_mob_spawning() && entity instanceof LivingEntity
        && !(entity instanceof Player)) {
      event.setCancelled(true);
    }
  }

  /**
   * LOWEST runs before other handlers of this event, so a handler at a later priority can still
   * change keepInventory.
   */
  @EventHandler(priority = EventPriority.LOWEST)
  public void onDeath(PlayerDeathEvent event) {
    Player player = event.getEntity();
    WorldSetting worldSetting = getWorldSetting(player.getWorld().getName());
    if (worldSetting == null) {
      return;
    }
    if (worldSetting.isDont_lose_inventory()) {
      event.setKeepInventory(true);
    }
    if (worldSetting.isAutoRespawn()) {
      // Forces the respawn through the Spigot API instead of waiting for the player.
      player.spigot().respawn();
    }
  }

  @EventHandler
  public void onFireBlockDamage(BlockBurnEvent event) {
    WorldSetting worldSetting = getWorldSetting(event.getBlock().getWorld().getName());
    if (worldSetting == null) {
      return;
    } else {
      // Cancels any block burning away in the world, whatever started the fire.
      if (worldSetting.isBlock_fire_block_dmg()) {
        event.setCancelled(true);
      }
    }
  }

  /**
   * Fires for every kind of block spread in the world; only a spread from fire is cancelled when
   * the flag is on.
   */
  @EventHandler
  public void onFireSpread(BlockSpreadEvent event) {
    WorldSetting worldSetting = getWorldSetting(event.getBlock().getWorld().getName());
    if (worldSetting == null) {
      return;
    } else {
      // getSource is the block the spread comes from, so fire spreading is cancelled while other
      // kinds of spread pass.
      if (worldSetting.isBlock_fire_spread() && event.getSource().getType() == Material.FIRE) {
        event.setCancelled(true);
      }
    }
  }

  @EventHandler
  public void onLavaSpread(BlockFromToEvent event) {
    WorldSetting worldSetting = getWorldSetting(event.getBlock().getWorld().getName());
    // The block here is the one flowing; both flowing and still lava are checked, and water flow
    // passes.
    Material type = event.getBlock().getType();
    if (worldSetting != null && worldSetting.isBlock_lava_spread()
        && (type == Material.LAVA || type == Material.STATIONARY_LAVA)) {
      event.setCancelled(true);
    }
  }

  /**
   * Linear, case-sensitive name lookup.
   */
  public WorldSetting getWorldSetting(String worldName) {
    for (WorldSetting worldSetting : worldSettings) {
      if (worldSetting.getName().equals(worldName)) {
        return worldSetting;
      }
    }
    // Returns null when the world has no setting; each handler then leaves its event alone.
    return null;
  }

  public List<WorldSetting> getWorldSettings() {
    return worldSettings;
  }

  /**
   * Writes the twelve persisted flags and saves the whole file; an I/O error is printed, and the
   * in-memory settings stay as they are.
   */
  public void saveWorldSetting(WorldSetting worldSetting) {
    String name = worldSetting.getName();
    cfg.set(name + ".block_all_damage", worldSetting.isBlock_all_damage());
    cfg.set(name + ".block_all_explosion", worldSetting.isBlock_all_explosion());
    cfg.set(name + ".block_creepers", worldSetting.isBlock_creepers());
    cfg.set(name + ".block_mob_spawning", worldSetting.isBlock_mob_spawning());
    cfg.set(name + ".block_pvp", worldSetting.isBlock_pvp());
    cfg.set(name + ".dont_lose_inventory", worldSetting.isDont_lose_inventory());
    cfg.set(name + ".combat_log", worldSetting.isCombat_log_on());
    cfg.set(name + ".block_fall_dmg", worldSetting.isBlock_fall_damage());
    cfg.set(name + ".block_fire_spread", worldSetting.isBlock_fire_spread());
    cfg.set(name + ".block_lava_spread", worldSetting.isBlock_lava_spread());
    cfg.set(name + ".block_fire_block_dmg", worldSetting.isBlock_fire_block_dmg());
    cfg.set(name + ".auto_respawn", worldSetting.isAutoRespawn());
    save();
  }

  @EventHandler
  public void onWorldCreate(WorldInitEvent event) {
    // A world loaded after startup gets its setting the same way, from its section or as saved
    // defaults.
    loadWorldSetting(event.getWorld());
  }

  private void save() {
    try {
      cfg.save(file);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

}
