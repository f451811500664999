// Stand-in server: a mob that walks to its target and hits it (3 damage a second when within reach).
package standin;

import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.entity.Creeper;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Zombie;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.entity.Creature;

/**
 * Each tick, the mob drops a target that is dead, offline or in another world, walks straight
 * toward a live one in x and z while taking its y, and hurts it every 20 ticks once within reach;
 * unlike a Bukkit server, a creeper here hits like a zombie instead of exploding.
 */
public class StandInCreature extends StandInLivingEntity implements Creature {
    static final double SPEED = 0.1;
    static final double REACH = 1.5;
    static final double ATTACK_DAMAGE = 3;

    private LivingEntity target;
    private int cooldown;

    protected StandInCreature(EntityType type, String kind, Location location) {
        super(UUID.randomUUID(), type, kind, location);
    }

    @Override
    public void setTarget(LivingEntity target) {
        this.target = target;
        if (target != null) render("target " + describe() + " -> " + ((StandInEntity) target).describe());
    }

    @Override
    void tick() {
        super.tick();
        if (dead || target == null) return;
        if (target.isDead() || target.getWorld() != getWorld()
                || target instanceof StandInPlayer p && !p.isOnline()) {
            target = null;
            return;
        }
        if (cooldown > 0) cooldown--;
        Location to = target.getLocation();
        double dx = to.getX() - location.getX(), dz = to.getZ() - location.getZ();
        double dist = Math.sqrt(dx * dx + dz * dz);
        if (dist > REACH) {
            double step = Math.min(dist - REACH / 2, SPEED * (1 + 0.2 * (amplifier(PotionEffectType.SPEED) + 1)));
            Location next = location.clone().add(dx / dist * step, 0, dz / dist * step);
            next.setY(to.getY());
            next.setYaw((float) Math.toDegrees(Math.atan2(-dx, dz)));
            moveTo(next);
        } else if (cooldown == 0) {
            cooldown = 20;
            ((StandInLivingEntity) target).hurt(
                    new EntityDamageByEntityEvent(this, target, DamageCause.ENTITY_ATTACK, ATTACK_DAMAGE));
        }
    }

    /** A zombie. */
    public static class ZombieImpl extends StandInCreature implements Zombie {
        public ZombieImpl(Location location) {
            super(EntityType.ZOMBIE, "Zombie", location);
        }
    }

    /** A creeper (it walks and hits like any mob; exploding is left to whoever fires the event). */
    public static class CreeperImpl extends StandInCreature implements Creeper {
        public CreeperImpl(Location location) {
            super(EntityType.CREEPER, "Creeper", location);
        }
    }
}
