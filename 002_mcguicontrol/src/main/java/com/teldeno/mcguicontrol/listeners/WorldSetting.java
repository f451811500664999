/*
 * Holds the protection flags for one world together with the world and its name, and the name
 * serves as the setting's identity. WorldSettingsListener builds these from its YAML file, looks
 * them up by world name and writes them back through the getters.
 */
package com.teldeno.mcguicontrol.listeners;

import org.bukkit.World;

public class WorldSetting {


    private World world;
    /**
     * Copied from the world at construction, and setWorld does not refresh it, so name and world
     * can differ after either setter is used.
     */
    private String name;
    /**
     * Every flag starts false, and the world-only constructor leaves them that way.
     */
    private boolean block_fall_damage, block_all_explosion, block_creepers, block_pvp, block_all_damage,
    block_mob_spawning, combat_log_on, dont_lose_inventory;

    /**
     * The world must not be null, since its name is read at once.
     */
    public WorldSetting(World world) {
        this.world = world;
        this.name = this.world.getName();
    }

    /**
     * The world comes last, after the eight flags in this order: fall damage, all explosions,
     * creepers, PvP, all damage, mob spawning, combat log, keep inventory.
     */
    public WorldSetting(boolean block_fall_damage, boolean block_all_explosion, boolean block_creepers, boolean block_pvp, boolean block_all_damage, boolean block_mob_spawning, boolean combat_log_on, boolean dont_lose_inventory, World world) {
        this.block_fall_damage = block_fall_damage;
        this.block_all_explosion = block_all_explosion;
        this.block_creepers = block_creepers;
        this.block_pvp = block_pvp;
        this.block_all_damage = block_all_damage;
        this.block_mob_spawning = block_mob_spawning;
        this.combat_log_on = combat_log_on;
        this.dont_lose_inventory = dont_lose_inventory;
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
     * Changing the name changes equals and hashCode, and the listener's lookup by world name no
     * longer finds this setting under the old name.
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

    /**
     * Equality uses only the name, so two settings for the same world name are equal even when
     * their flags differ.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof WorldSetting)) return false;

        WorldSetting that = (WorldSetting) o;

        return name != null ? name.equals(that.name) : that.name == null;
    }

    /**
     * Kept consistent with equals: hashes the name alone, and returns zero when it is null.
     */
    @Override
    public int hashCode() {
        return name != null ? name.hashCode() : 0;
    }
}
