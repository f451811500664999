// Stand-in server: a flying projectile; it falls, hits the first living entity on its path (then the ground) and fires the events.
package standin;

import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Egg;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.Snowball;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.projectiles.ProjectileSource;
import org.bukkit.util.Vector;

public abstract class StandInProjectile extends StandInEntity implements Projectile {
    static final int LIFETIME = 1200;

    private ProjectileSource shooter;
    private final double gravity;
    private int age;
    private boolean stuck;

    protected StandInProjectile(EntityType type, String kind, Location location, double gravity) {
        super(UUID.randomUUID(), type, kind, location);
        this.gravity = gravity;
    }

    @Override public ProjectileSource getShooter() { return shooter; }
    @Override public boolean isOnGround() { return stuck; }

    /** Damage dealt to an entity hit at this speed. */
    protected abstract double hitDamage(double speed);

    /** Spawns a projectile of the kind at the shooter's eyes, flying where it looks at {@code speed} blocks a tick. */
    static <T extends Projectile> T launch(StandInLivingEntity from, Class<? extends T> kind, double speed) {
        Location eye = from.getEyeLocation();
        StandInProjectile p;
        if (kind.isAssignableFrom(ArrowImpl.class)) p = new ArrowImpl(eye);
        else if (kind.isAssignableFrom(SnowballImpl.class)) p = new SnowballImpl(eye);
        else if (kind.isAssignableFrom(EggImpl.class)) p = new EggImpl(eye);
        else throw new IllegalArgumentException("cannot launch " + kind.getName());
        p.shooter = from;
        p.velocity = eye.getDirection().multiply(speed);
        from.world().spawn(p);
        return kind.cast(p);
    }

    @Override
    void tick() {
        super.tick();
        if (dead) return;
        if (++age > LIFETIME) {
            remove();
            return;
        }
        if (stuck) return;
        Vector v = velocity;
        double len = v.length();
        int steps = Math.max(1, (int) Math.ceil(len / 0.25));
        for (int i = 1; i <= steps; i++) {
            Location at = location.clone().add(v.clone().multiply((double) i / steps));
            // the shooter is not hit during the first ticks, while the projectile leaves it
            Entity hit = world().hitAt(at, this, age <= 5 && shooter instanceof Entity e ? e : null);
            if (hit != null) {
                location = at;
                ((StandInLivingEntity) hit).hurt(
                        new EntityDamageByEntityEvent(this, hit, DamageCause.PROJECTILE, hitDamage(len)));
                server().getPluginManager().callEvent(new ProjectileHitEvent(this));
                if (!dead) remove();
                return;
            }
            if (at.getY() <= StandInWorld.GROUND) {
                at.setY(StandInWorld.GROUND);
                location = at;
                velocity = new Vector();
                landed();
                server().getPluginManager().callEvent(new ProjectileHitEvent(this));
                if (!stuck && !dead) remove();
                return;
            }
        }
        location.add(v);
        velocity = v.clone().multiply(0.99).add(new Vector(0, -gravity, 0));
    }

    /** What happens on the ground: an arrow sticks, anything else breaks. */
    protected void landed() {
    }

    /** An arrow: damage grows with its speed; it stays stuck in the ground. */
    public static class ArrowImpl extends StandInProjectile implements Arrow {
        public ArrowImpl(Location location) {
            super(EntityType.ARROW, "Arrow", location, 0.05);
        }

        @Override
        protected double hitDamage(double speed) {
            return Math.ceil(2 * speed);
        }

        @Override
        protected void landed() {
            ((StandInProjectile) this).stuck = true;
        }
    }

    /** A snowball: no damage. */
    public static class SnowballImpl extends StandInProjectile implements Snowball {
        public SnowballImpl(Location location) {
            super(EntityType.SNOWBALL, "Snowball", location, 0.03);
        }

        @Override
        protected double hitDamage(double speed) {
            // Always 0 in this stub; in Minecraft a snowball deals 3 damage to a blaze.
            return 0;
        }
    }

    /** An egg: no damage. */
    public static class EggImpl extends StandInProjectile implements Egg {
        public EggImpl(Location location) {
            // No chicken ever hatches and no PlayerEggThrowEvent is fired, unlike Minecraft and
            // Bukkit.
            super(EntityType.EGG, "Egg", location, 0.03);
        }

        @Override
        protected double hitDamage(double speed) {
            return 0;
        }
    }
}
