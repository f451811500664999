/*
 * Keeps one walking effect name per player, keyed by UUID, and plays the matching particle effect
 * just above the player as they move. addPlayer and toggleEffectPlayer set names in the map, and
 * onMove reads the same map and turns each name into a Bukkit Effect. A name that matches no case
 * plays nothing.
 */
package com.teldeno.mcguicontrol.listeners;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;

public class WalkingParticleEffects implements Listener {

    /**
     * Each player has at most one effect at a time, and putting a new name overwrites the old one.
     */
    private Map<UUID, String> effects = new HashMap<>();

    public void addPlayer(UUID uuid, String effect) {
        if(effects.containsKey(uuid)) {
            effects.remove(uuid);
        }
        effects.put(uuid, effect);
    }

    /**
     * A name equal to the stored one clears it, and any other name, or no stored name, sets it.
     * The comparison is case-sensitive, so toggling "Flame" while "flame" is stored replaces the
     * name instead of clearing it.
     */
    public void toggleEffectPlayer(UUID uuid, String effect) {
        if(effects.containsKey(uuid)) {
            if(effects.get(uuid).equals(effect)) {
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

    /**
     * Unlike the toggle, this matches the name ignoring case, as onMove does.
     */
    public boolean hasEffectActivated(UUID uuid, String effect) {
        return effects.containsKey(uuid) && effects.get(uuid).equalsIgnoreCase(effect);
    }

    @EventHandler
    public void onMove(PlayerMoveEvent event) {
        Player player = event.getPlayer();
        Location loc = player.getLocation();
        // Lifts the effect point 0.1 blocks above the player's feet.
        loc.add(0, 0.1, 0);

        if(effects.containsKey(player.getUniqueId())) {
            String effect_string = effects.get(player.getUniqueId());
            Effect effect = null;

            // Lower-casing lets stored names in any case match here, and an unlisted name leaves
            // effect null.
            switch (effect_string.toLowerCase()) {
                case "snowball":
                    effect = Effect.SNOWBALL_BREAK;
                    break;
                case "explosion":
                    effect = Effect.EXPLOSION;
                    break;
                case "heart":
                    effect = Effect.HEART;
                    break;
                case "ender_signal":
                    effect = Effect.ENDER_SIGNAL;
                    break;
                case "cloud":
                    effect = Effect.CLOUD;
                    break;
                case "note":
                    effect = Effect.NOTE;
                    break;
                case "flame":
                    effect = Effect.FLAME;
                    break;
                case "spell":
                    effect = Effect.SPELL;
                    break;
                case "lava":
                    effect = Effect.LAVA_POP;
                    break;
                case "slime":
                    effect = Effect.SLIME;
                    break;
                case "splash":
                    effect = Effect.SPLASH;
                    break;
            }

            if(effect != null) {
                // The three 0.1F values spread the particles along each axis around loc.
                player.spigot().playEffect(loc, effect, 1, 1, 0.1F, 0.1F, 0.1F, 1.0F, 1, 1);
            }
        }
    }
}
