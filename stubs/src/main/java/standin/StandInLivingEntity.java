// Stand-in server: a living entity (health and damage, potion effects, equipment, line of sight, shooting).
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Statistic;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

public class StandInLivingEntity extends StandInEntity implements LivingEntity {
    /**
     * Every living entity here gets this one eye height, whereas a real server gives each entity
     * type its own.
     */
    public static final double EYE_HEIGHT = 1.62;

    private double health = 20;
    private double maxHealth = 20;
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    private final Map<PotionEffectType, Long> effectEnds = new LinkedHashMap<>();
    private final EntityEquipment equipment = EntityEquipment.create();

    protected StandInLivingEntity(UUID uuid, EntityType type, String kind, Location location) {
        super(uuid, type, kind, location);
    }

    @Override public double getHealth() { return health; }
    @Override public double getMaxHealth() { return maxHealth; }
    @Override public EntityEquipment getEquipment() { return equipment; }
    /** The stand-in despawns no mob for being far away, so the flag changes nothing. */
    @Override public void setRemoveWhenFarAway(boolean remove) { }

    @Override
    public void setHealth(double h) {
        if (h < 0 || h > maxHealth) {
            throw new IllegalArgumentException("Health must be between 0 and " + maxHealth + ", not " + h);
        }
        health = h;
        if (health <= 0 && !dead) die(null);
    }

    @Override
    public void setMaxHealth(double h) {
        if (h <= 0) throw new IllegalArgumentException("Max health must be greater than 0");
        maxHealth = h;
        if (health > h) health = h;
    }

    @Override
    public void damage(double amount) {
        hurt(new EntityDamageEvent(this, DamageCause.CUSTOM, amount));
    }

    @Override
    public void damage(double amount, Entity source) {
        hurt(new EntityDamageByEntityEvent(source, this, DamageCause.ENTITY_ATTACK, amount));
    }

    /** The player behind a damager (itself, or a projectile's shooter), or null. */
    static Player playerBehind(Entity damager) {
        if (damager instanceof Player p) return p;
        if (damager instanceof Projectile pr && pr.getShooter() instanceof Player p) return p;
        return null;
    }

    /**
     * Fires the damage event and, unless a handler cancels it, takes the (possibly changed)
     * damage off the health. Player-on-player damage in a world without PvP never happens.
     * Returns whether damage was done.
     */
    public boolean hurt(EntityDamageEvent event) {
        if (dead) return false;
        Entity damager = event instanceof EntityDamageByEntityEvent e ? e.getDamager() : null;
        Player attacker = playerBehind(damager);
        if (attacker != null && this instanceof Player && attacker != this && !world().getPVP()) return false;
        server().getPluginManager().callEvent(event);
        if (event.isCancelled() || dead) return false;
        double amount = Math.max(0, event.getDamage());
        health = Math.max(0, health - amount);
        render("damage " + describe() + " " + amount + " (" + event.getCause() + ") health " + health);
        // statistics count tenths of a heart point; a hit that does nothing (a snowball) counts nothing
        int tenths = (int) Math.round(amount * 10);
        if (attacker != null && tenths > 0) attacker.incrementStatistic(Statistic.DAMAGE_DEALT, tenths);
        if (this instanceof Player self && tenths > 0) self.incrementStatistic(Statistic.DAMAGE_TAKEN, tenths);
        if (health <= 0) die(damager);
        return true;
    }

    /** Health reached 0: a mob dies and leaves the world (its killer gets a kill). */
    protected void die(Entity damager) {
        Player killer = playerBehind(damager);
        if (killer != null) killer.incrementStatistic(Statistic.MOB_KILLS);
        detach();
        render("death " + describe() + " at " + location);
    }

    @Override
    public Location getEyeLocation() {
        return location.clone().add(0, EYE_HEIGHT, 0);
    }

    @Override
    public Block getTargetBlock(Set<Material> transparent, int maxDistance) {
        Location eye = getEyeLocation();
        Vector dir = eye.getDirection();
        double reach = Math.max(1, Math.min(maxDistance, 120));
        for (double d = 0; d <= reach; d += 0.1) {
            Location at = eye.clone().add(dir.clone().multiply(d));
            Material type = at.getY() < StandInWorld.GROUND ? Material.STONE : Material.AIR;
            // null: only air is see-through
            if (transparent == null ? type != Material.AIR : !transparent.contains(type)) return new StandInBlock(world(), at);
        }
        return new StandInBlock(world(), eye.clone().add(dir.clone().multiply(reach)));
    }

    @Override
    public <T extends Projectile> T launchProjectile(Class<? extends T> kind) {
        return StandInProjectile.launch(this, kind, 1.5);
    }

    @Override
    public boolean addPotionEffect(PotionEffect effect) {
        effects.put(effect.getType(), effect);
        effectEnds.put(effect.getType(), server().getScheduler().getCurrentTick() + effect.getDuration());
        render("potion " + effect.getType().getName() + " level " + (effect.getAmplifier() + 1) + " on " + describe()
                + " for " + effect.getDuration() + " ticks");
        return true;
    }

    @Override
    public void removePotionEffect(PotionEffectType type) {
        if (effects.remove(type) != null) render("potion " + type.getName() + " off " + describe());
        effectEnds.remove(type);
    }

    /** The amplifier of an active effect, or -1. */
    int amplifier(PotionEffectType type) {
        PotionEffect e = effects.get(type);
        return e == null ? -1 : e.getAmplifier();
    }

    void clearEffects() {
        effects.clear();
        effectEnds.clear();
    }

    @Override
    void tick() {
        super.tick();
        long now = server().getScheduler().getCurrentTick();
        for (PotionEffectType t : new ArrayList<>(effectEnds.keySet())) {
            if (effectEnds.get(t) <= now) removePotionEffect(t);
        }
    }

    /** Back to full health (a respawn). */
    void heal() {
        health = maxHealth;
    }
}
