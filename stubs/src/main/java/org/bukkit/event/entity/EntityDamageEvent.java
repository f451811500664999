// Stand-in for the Bukkit API: an entity is about to take damage.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class EntityDamageEvent extends Event implements Cancellable {
    /**
     * Only seven causes here; Bukkit's DamageCause has many more, such as DROWNING and
     * SUFFOCATION.
     */
    public enum DamageCause {
        ENTITY_ATTACK, PROJECTILE, FALL, FIRE_TICK, BLOCK_EXPLOSION, LIGHTNING, CUSTOM
    }

    private final Entity entity;
    private final DamageCause cause;
    private double damage;
    private boolean cancelled;

    @Override
    public boolean isCancelled() { return cancelled; }

    @Override
    public void setCancelled(boolean cancel) { cancelled = cancel; }

    public EntityDamageEvent(Entity entity, DamageCause cause, double damage) {
        this.entity = entity;
        this.cause = cause;
        this.damage = damage;
    }

    public Entity getEntity() { return entity; }
    public DamageCause getCause() { return cause; }
    public double getDamage() { return damage; }
    public void setDamage(double damage) { this.damage = damage; }
}
