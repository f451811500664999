/*
 * Loads per-world flags from worldSettings.yml into a list of WorldSetting and applies them by
 * cancelling or changing Bukkit events. The constructor runs once over the worlds loaded at that
 * moment, reading each world's section or writing an all-false one. Every handler finds its
 * setting through getWorldSetting by the name of the world the event happens in, and does nothing
 * when there is none, as for a world loaded later. saveWorldSetting writes one setting back and
 * saves the whole file.
 */
package com.teldeno.mcguicontrol.listeners;

import com.teldeno.mcguicontrol.main.Main;
import com.teldeno.mcguicontrol.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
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
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.EntitySpawnEvent;
import org.bukkit.event.entity.PlayerDeathEvent;

/*
The id is the world
 */
public class WorldSettingsListener implements Listener {

    /**
     * Holds one entry per world present when the constructor ran; it is public and is also
     * returned by getWorldSettings, so other code can change it directly.
     */
    public List<WorldSetting> worldSettings = new ArrayList<>();

    private YamlConfiguration cfg;
    private File file;

    public WorldSettingsListener(Main main) {
        file = new File(main.getDataFolder(), "worldSettings.yml");
        // The file must exist before loadConfiguration reads it, so it is created first.
        Utils.createFileIfDoesntExist(file);
        cfg = YamlConfiguration.loadConfiguration(file);

        for(World world : Bukkit.getWorlds()) {
            // A world's top-level key marks it as configured, and a flag key missing under it
            // reads as false through getBoolean's default.
            if(cfg.get(world.getName()) != null) {
                String path = world.getName();



                boolean block_all_dmg = cfg.getBoolean(path + ".block_all_damage");
                boolean block_all_explosion = cfg.getBoolean(path + ".block_all_explosion");
                boolean block_creepers = cfg.getBoolean(path + ".block_creepers");
                boolean block_mob_spawning = cfg.getBoolean(path + ".block_mob_spawning");
                boolean block_pvp = cfg.getBoolean(path + ".block_pvp");
                boolean dont_lose_inventory = cfg.getBoolean(path + ".dont_lose_inventory");
                // The file keys combat_log and block_fall_dmg differ from the field names, and
                // saveWorldSetting writes the same keys, so the two places must change together.
                boolean combat_log = cfg.getBoolean(path + ".combat_log");
                boolean block_fall_dmg = cfg.getBoolean(path + ".block_fall_dmg");

                WorldSetting worldSetting = new WorldSetting(block_fall_dmg, block_all_explosion, block_creepers,
                        block_pvp, block_all_dmg, block_mob_spawning, combat_log, dont_lose_inventory, world);

                worldSettings.add(worldSetting);
            } else {
                WorldSetting worldSetting = new WorldSetting(false, false, false, false, false, false,
                        false, false , world);

                // Writes the new defaults at once, which saves the file once for each unconfigured
                // world.
                saveWorldSetting(worldSetting);
                worldSettings.add(worldSetting);
            }
        }
    }


    //==================LISTENERS======================
    @EventHandler
    public void onDamage(EntityDamageEvent event) {
        Entity entity = event.getEntity();
        if(entity instanceof Player) {
            WorldSetting worldSetting = getWorldSetting(entity.getWorld().getName());
            if(worldSetting == null) {
                //Do nothing
            } else {
                // Each flag acts on its own, so with both set all damage is cancelled.
                if(worldSetting.isBlock_fall_damage()) {
                    if(event.getCause() == EntityDamageEvent.DamageCause.FALL) {
                        event.setCancelled(true);
                    }
                }
                if(worldSetting.isBlock_all_damage()) {
                    event.setCancelled(true);
                }
            }
        }
    }

    @EventHandler
    public void onExplode(EntityExplodeEvent event) {
        Entity entity = event.getEntity();
        // The setting comes from the exploding entity's world.
        WorldSetting worldSetting = getWorldSetting(entity.getWorld().getName());
        if(worldSetting == null) {
            //Do nothing
        } else {
            // The all-explosions flag wins, and creepers are checked only when it is off.
            if(worldSetting.isBlock_all_explosion()) {
                event.setCancelled(true);
            } else {
                if(worldSetting.isBlock_creepers()) {
                    if(entity instanceof Creeper) {
                        event.setCancelled(true);
                    }
                }
            }
        }
    }

    @EventHandler
    public void onPlayerHit(EntityDamageByEntityEvent event) {
        Entity damager = event.getDamager();
        Entity entity = event.getEntity();

        // Looked up from the victim's world, before the damager is resolved.
        WorldSetting worldSetting = getWorldSetting(entity.getWorld().getName());
        // Only player-on-player hits count; a projectile counts as the player who shot it.
        if(damager instanceof Projectile && ((Projectile) damager).getShooter() instanceof Player) {
            // For example, an arrow shot by a player becomes that player, so a bow hit on another
            // player is cancelled when PvP is blocked, while an arrow from a skeleton stays a
            // non-player and passes.
            damager = (Player) ((Projectile) damager).getShooter();
        }
        if(damager instanceof Player && entity instanceof Player) {
            if(worldSetting != null && worldSetting.isBlock_pvp()) {
                event.setCancelled(true);
            }
        }
    }

    @EventHandler
    public void onMobSpawn(EntitySpawnEvent event) {
        Entity entity = event.getEntity();
        WorldSetting worldSetting = getWorldSetting(entity.getWorld().getName());
        // Cancels the spawn of every mob, a living entity other than a player; items and
        // projectiles still spawn.
        if(worldSetting != null && worldSetting.isBlock_mob_spawning() && entity instanceof LivingEntity && !(entity instanceof Player)) {
            event.setCancelled(true);
        }
    }

    /**
     * LOWEST priority runs this first, so handlers at higher priorities see keepInventory already
     * set and can still change it.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onDeath(PlayerDeathEvent event) {
        Entity entity = event.getEntity();
        WorldSetting worldSetting = getWorldSetting(entity.getWorld().getName());
        if(worldSetting != null && worldSetting.isDont_lose_inventory()) {
            event.setKeepInventory(true);
        }

    }



    //=================================================



    //Gets, and sets
    public WorldSetting getWorldSetting(String name) {
        // A linear scan with a case-sensitive exact match on the name, returning the first match
        // or null.
        for(WorldSetting worldSetting : worldSettings) {
            if(worldSetting.getName().equals(name)) {
                return worldSetting;
            }
        }
        return null;
    }

    public List<WorldSetting> getWorldSettings() {
        // Returns the list itself, not a copy.
        return worldSettings;
    }

    /**
     * Writes all eight flags under the setting's name and saves the whole file right away.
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
        save();
    }

    /**
     * An IOException is printed and not rethrown, so callers are not told that the write failed.
     */
    private void save() {
        try {
            cfg.save(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
