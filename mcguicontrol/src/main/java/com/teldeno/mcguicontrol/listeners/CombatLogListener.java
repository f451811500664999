/*
 * Tags players who hurt each other in PvP as in combat for a set time, blocks their commands
 * during it and kills them if they quit before it ends. A hit by a player, or by a player-shot
 * projectile, calls combat. combat always forces both players into survival without flight. If the
 * world's setting enables combat logging, it also puts both in combatEnds with a deadline in
 * milliseconds. A task every 50 ticks removes passed deadlines and tells the players, while the
 * command and quit handlers only check whether a player is in the map.
 */
package com.teldeno.mcguicontrol.listeners;

import com.teldeno.mcguicontrol.listeners.worldSettings.WorldSetting;
import com.teldeno.mcguicontrol.main.Main;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class CombatLogListener implements Listener {

    /**
     * Maps a player UUID to the epoch millisecond at which their combat ends; being a key is what
     * counts as being in combat.
     */
    private HashMap<UUID, Long> combatEnds = new HashMap<>();
    private Main plugin;
    private long COMBAT_LOG_SECONDS = 10;
    private String PREFIX = "§e[§bCombatLog§e]§a";
    private String OUT_OF_COMBAT_MESSAGE = "§aYou are out of combat. §lYou can log out now";

    public CombatLogListener(Main main) {

        this.plugin = main;
        // Read once here, so a changed config value only applies to a newly created listener.
        COMBAT_LOG_SECONDS = plugin.configManager.getCombatLogTime();

        startScheduler();
    }

    // MONITOR runs after every other handler, so a hit that one of them cancelled starts no combat.
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
        // Hits of 0.8 damage or less, for example 0.5, start no combat.
        if (event.getDamage() <= 0.8) return;
        if (event.getEntity() instanceof Player) {
            if (event.getDamager() instanceof Player) {
                Player player = (Player) event.getEntity();
                Player damager = (Player) event.getDamager();
                combat(player, damager);
            } else if (event.getDamager() instanceof Projectile) {
                Projectile projectile = (Projectile) event.getDamager();
                // Only projectiles shot by a player count; arrows from mobs or dispensers are
                // ignored.
                if (projectile.getShooter() instanceof Player) {
                    Player player = (Player) event.getEntity();
                    Player damager = (Player) projectile.getShooter();
                    combat(player, damager);
                }
            }
        }
    }

    @EventHandler
    public void onCommand(PlayerCommandPreprocessEvent event) {
        Player player = event.getPlayer();
        if (combatEnds.containsKey(player.getUniqueId())) {
            // Every command is cancelled while in combat, with no message to the player.
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onLeave(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        if (combatEnds.containsKey(player.getUniqueId())) {
            // Setting health to 0 kills the player as they leave. The entry is then removed so the
            // expiry task finds nothing for them.
            player.setHealth(0);
            Bukkit.broadcastMessage(PREFIX + "§c" + player.getName() + " §4was killed because he left the game during combat");
            combatEnds.remove(player.getUniqueId());
        }
    }

    private void combat(Player player, Player damager) {
        // Runs before the world check, so flight and game mode are reset even in worlds without
        // combat logging.
        disableAllAdvantages(player, damager);
        String world_name = player.getWorld().getName();
        WorldSetting worldSetting = plugin.getWorldSettingsListener().getWorldSetting(world_name);
        // A world with no setting counts as off.
        if (worldSetting != null && worldSetting.isCombat_log_on()) {
            // The warnings go out only on the first tag, and a later hit just moves the deadline.
            // For example, with 10 seconds, a hit at 1000 ms sets 11000, and a second hit at 4000
            // ms sets 14000.
            if (!combatEnds.containsKey(player.getUniqueId())) {
                player.sendMessage(plugin.configManager.getCombatLogStart().replace("$player$", damager.getName()));
                player.sendMessage("§4§lDo not log out, or you lose ALL items");
                combatEnds.put(player.getUniqueId(), System.currentTimeMillis() + (COMBAT_LOG_SECONDS * 1000));
            } else {
                combatEnds.put(player.getUniqueId(), System.currentTimeMillis() + (COMBAT_LOG_SECONDS * 1000));
            }

            if (!combatEnds.containsKey(damager.getUniqueId())) {
                damager.sendMessage(plugin.configManager.getCombatLogStart().replace("$player$", player.getName()));
                damager.sendMessage("§4§lDo not log out, or you lose ALL items");
                combatEnds.put(damager.getUniqueId(), System.currentTimeMillis() + (COMBAT_LOG_SECONDS * 1000));
            } else {
                combatEnds.put(damager.getUniqueId(), System.currentTimeMillis() + (COMBAT_LOG_SECONDS * 1000));
            }
        }
    }

    private void disableAllAdvantages(Player player, Player damager) {
        player.setFlying(false);
        damager.setFlying(false);
        player.setGameMode(GameMode.SURVIVAL);
        damager.setGameMode(GameMode.SURVIVAL);
    }

    public void startScheduler() {
        // Runs every 50 ticks, about 2.5 seconds at 20 ticks per second, so combat ends up to that
        // long after its deadline. A 10 second tag therefore lasts between 10 and about 12.5
        // seconds.
        plugin.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
            @Override
            public void run() {

                //check if time has run out
                List<UUID> expired = new ArrayList<>();

                // Expired keys are collected first and removed in the second loop, since removing
                // from a HashMap while iterating its entrySet throws
                // ConcurrentModificationException.
                for (Map.Entry<UUID, Long> entry : combatEnds.entrySet()) {
                    if (entry.getValue() < System.currentTimeMillis()) {
                        expired.add(entry.getKey());
                    }
                }

                for (UUID uuid : expired) {
                    combatEnds.remove(uuid);
                    Player player = Bukkit.getPlayer(uuid);
                    // A player who went offline gets no message but is still removed from the map.
                    if (player != null) {
                        player.sendMessage(plugin.configManager.getCombatLogEnd());
                    }
                }
            }
        }, 50, 50);
    }
}
