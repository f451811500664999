/*
 * Draws a trail of particles behind player-shot arrows while they fly, with the effect chosen per
 * player. A map from player UUID to effect name is filled by addPlayer and the toggle methods. A
 * repeating task, started by the constructor, reads that map every tick. It finds each airborne
 * arrow whose shooter has an entry and plays that effect at the arrow's location for the shooter.
 */
package com.teldeno.mcguicontrol.listeners;

import com.teldeno.mcguicontrol.main.Main;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.World;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;

public class ArrowParticle implements Listener {

    Main plugin;

    public ArrowParticle(Main main) {
        this.plugin = main;

        startModule();
    }

    /**
     * Holds one effect name per player. The task knows heart, note, exp, slime, explosion and
     * snowball; any other name is stored but draws nothing.
     */
    private Map<UUID, String> effects = new HashMap<>();

    /**
     * Each call schedules another task, and the constructor already calls it once, so a second
     * call would draw every trail twice.
     */
    public void startModule() {
        // A delay of 0 and a period of 1 run the task on every tick.
        plugin.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
            @Override
            public void run() {
                List<World> worlds = Bukkit.getWorlds();

                for (World world : worlds) {
                    List<Entity> list = world.getEntities();
                    Iterator<Entity> iterator = list.iterator();

                    // Removes every non-arrow from the list, so the cast in the next loop only
                    // meets arrows.
                    while (iterator.hasNext()) {
                        Entity entity = iterator.next();

                        if (!(entity instanceof Arrow)) iterator.remove();
                    }

                    for (Entity entity : list) {
                        Arrow arrow = (Arrow) entity;

                        // Arrows fired by dispensers or mobs have a non-player shooter and are
                        // skipped.
                        if (arrow.getShooter() instanceof Player) {
                            Player player = (Player) arrow.getShooter();

                            // Arrows stuck in a block stop getting particles.
                            if (!arrow.isOnGround()) {
                                //Check if player is in list
                                if (effects.containsKey(player.getUniqueId())) {
                                    String effect = effects.get(player.getUniqueId());

                                    // Names are matched exactly, so "Heart" plays nothing. The
                                    // arguments after the effect are id, data, x/y/z spread,
                                    // speed, particle count and view radius. Most cases use speed
                                    // 0.5 with 2 particles, while exp uses speed 2 with 20.
                                    switch (effect) {
                                        case "heart":
                                            player.spigot().playEffect(arrow.getLocation(), Effect.HEART, 1, 1, 0.05f,
                                                    0.05f, 0.05f, 0.5f, 2, 80);
                                            break;
                                        case "note":
                                            player.spigot().playEffect(arrow.getLocation(), Effect.NOTE, 1, 1, 0.05f,
                                                    0.05f, 0.05f, 0.5f, 2, 80);
                                            break;
                                        case "exp":
                                            player.spigot().playEffect(arrow.getLocation(), Effect.FLYING_GLYPH, 1, 1, 0.05f,
                                                    0.05f, 0.05f, 2f, 20, 80);
                                            break;
                                        case "slime":
                                            player.spigot().playEffect(arrow.getLocation(), Effect.SLIME, 1, 1, 0.05f,
                                                    0.05f, 0.05f, 0.5f, 2, 80);
                                            break;
                                        case "explosion":
                                            player.spigot().playEffect(arrow.getLocation(), Effect.EXPLOSION, 1, 1, 0.05f,
                                                    0.05f, 0.05f, 0.5f, 2, 80);
                                            break;
                                        case "snowball":
                                            player.spigot().playEffect(arrow.getLocation(), Effect.SNOWBALL_BREAK, 1, 1, 0.05f,
                                                    0.05f, 0.05f, 0.5f, 2, 80);
                                            break;

                                    }
                                }
                            }
                        }
                    }
                }
            }
        }, 0, 1);
    }

    public void addPlayer(UUID uuid, String effect) {
        // Leaves exactly one effect for the player, replacing any earlier one.
        if (effects.containsKey(uuid)) effects.remove(uuid);
        effects.put(uuid, effect);
    }

    public void toggleEffectPlayer(UUID uuid, String effect) {
        // The same name turns the trail off, another name switches to it, and no entry turns it
        // on. For example, with "note" stored, toggling "note" removes the entry and toggling
        // "heart" stores "heart". The check is case-sensitive, so toggling "NOTE" stores "NOTE"
        // instead of removing the entry.
        if (effects.containsKey(uuid)) {
            if (effects.get(uuid).equals(effect)) {
                effects.remove(uuid);
            } else {
                addPlayer(uuid, effect);
            }
        } else {
            addPlayer(uuid, effect);
        }
    }

    public void toggleEffectPlayer(Player player, String effect) {
        toggleEffectPlayer(player.getUniqueId(), effect);
    }

    public boolean hasEffectActivated(UUID uuid, String effect) {
        // This check ignores case, unlike the toggle check, so "HEART" counts as active when
        // "heart" is stored.
        return effects.containsKey(uuid) && effects.get(uuid).equalsIgnoreCase(effect);
    }
}
