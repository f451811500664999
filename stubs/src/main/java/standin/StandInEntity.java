// Stand-in server: an entity in a world (position, velocity, fire, passenger, custom name).
package standin;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.util.Vector;

public class StandInEntity implements Entity {
    private static final AtomicInteger IDS = new AtomicInteger(1);

    protected final int id = IDS.getAndIncrement();
    protected final UUID uuid;
    private final EntityType type;
    private final String kind;
    protected Location location;
    protected Vector velocity = new Vector();
    protected volatile boolean dead;
    protected int fireTicks;
    protected StandInEntity passenger;
    protected StandInEntity vehicle;
    private String customName;

    /** {@code kind} names the entity in render lines ("Zombie" -> "Zombie#7"). */
    protected StandInEntity(UUID uuid, EntityType type, String kind, Location location) {
        this.uuid = uuid;
        this.type = type;
        this.kind = kind;
        this.location = location.clone();
    }

    protected static void render(String what) {
        StandInLog.log("[render] " + what);
    }

    /** How render lines name this entity. */
    public String describe() {
        return kind + "#" + id;
    }

    protected StandInWorld world() {
        return (StandInWorld) location.getWorld();
    }

    protected StandInServer server() {
        return (StandInServer) Bukkit.getServer();
    }

    @Override public int getEntityId() { return id; }
    @Override public UUID getUniqueId() { return uuid; }
    @Override public String getName() { return customName != null ? customName : kind; }
    @Override public EntityType getType() { return type; }
    @Override public Server getServer() { return Bukkit.getServer(); }
    @Override public World getWorld() { return location.getWorld(); }
    @Override public Location getLocation() { return location.clone(); }
    @Override public Vector getVelocity() { return velocity.clone(); }
    @Override public boolean isDead() { return dead; }
    @Override public int getFireTicks() { return fireTicks; }
    @Override public Entity getPassenger() { return passenger; }
    @Override public String getCustomName() { return customName; }
    @Override public void setCustomName(String name) { customName = name; }
    /** The stand-in draws no name tags, so the flag changes nothing. */
    @Override public void setCustomNameVisible(boolean visible) { }

    @Override
    public boolean isOnGround() {
        return location.getY() <= StandInWorld.GROUND + 1e-6;
    }

    @Override
    public void setVelocity(Vector v) {
        velocity = v.clone();
        render("velocity " + describe() + " " + Location.format(v.getX()) + " " + Location.format(v.getY()) + " "
                + Location.format(v.getZ()));
    }

    @Override
    public boolean teleport(Location to) {
        // Bukkit refuses to teleport an entity that carries a passenger and returns false; here
        // the passenger is moved along.
        if (dead || to.getWorld() == null) return false;
        moveTo(to);
        render("teleport " + describe() + " to " + location);
        return true;
    }

    @Override
    public boolean teleport(Entity destination) {
        return teleport(destination.getLocation());
    }

    /** Moves without a render line, changing worlds if needed; a passenger comes along. */
    protected void moveTo(Location to) {
        StandInWorld from = world();
        location = to.clone();
        if (from != to.getWorld()) {
            from.remove(this);
            ((StandInWorld) to.getWorld()).add(this);
        }
        if (passenger != null) passenger.moveTo(location.clone().add(0, 1.8, 0));
    }

    @Override
    public List<Entity> getNearbyEntities(double x, double y, double z) {
        return world().near(this, location, x, y, z);
    }

    @Override
    public void setFireTicks(int ticks) {
        fireTicks = Math.max(0, ticks);
        if (fireTicks > 0) render("fire " + describe() + " for " + fireTicks + " ticks");
    }

    @Override
    public boolean setPassenger(Entity e) {
        if (e == this || !(e instanceof StandInEntity p)) return false;
        eject();
        if (p.vehicle != null) p.vehicle.eject();
        passenger = p;
        p.vehicle = this;
        p.moveTo(location.clone().add(0, 1.8, 0));
        render("ride " + p.describe() + " on " + describe());
        return true;
    }

    @Override
    public boolean eject() {
        if (passenger == null) return false;
        render("dismount " + passenger.describe() + " from " + describe());
        passenger.vehicle = null;
        passenger = null;
        return true;
    }

    @Override
    public void remove() {
        if (dead) return;
        detach();
        render("remove " + describe() + " at " + location);
    }

    /** Leaves the world: drops the passenger, gets off the vehicle, becomes dead. */
    protected void detach() {
        dead = true;
        eject();
        if (vehicle != null) vehicle.eject();
        world().remove(this);
    }

    /** One server tick: burning hurts a living entity once a second. */
    void tick() {
        if (fireTicks > 0) {
            fireTicks--;
            if (fireTicks % 20 == 0 && this instanceof StandInLivingEntity le) {
                le.hurt(new org.bukkit.event.entity.EntityDamageEvent(this,
                        org.bukkit.event.entity.EntityDamageEvent.DamageCause.FIRE_TICK, 1));
            }
        }
    }

    @Override
    public String toString() {
        return describe();
    }
}
