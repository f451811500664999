// Stand-in server: a flat world (ground at y 64) with its folder, entities, time of day and PvP flag.
package standin;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntitySpawnEvent;
import org.yaml.snakeyaml.Yaml;

public class StandInWorld implements World {
    /** Height of the ground surface: blocks below are solid, entities stand at this y. */
    public static final double GROUND = 64;

    private final StandInServer server;
    private final String name;
    private final File folder;
    private final List<StandInEntity> entities = new ArrayList<>();
    private long time;
    private boolean pvp = true;

    /** Makes the world's folder under the working directory and reads its level.yml if there is one. */
    StandInWorld(StandInServer server, String name) {
        this.server = server;
        this.name = name;
        this.folder = new File(name);
        folder.mkdirs();
        File level = new File(folder, "level.yml");
        if (level.isFile()) {
            try (Reader r = new FileReader(level, StandardCharsets.UTF_8)) {
                Object o = new Yaml().load(r);
                if (o instanceof Map<?, ?> m) {
                    if (m.get("time") instanceof Number n) time = n.longValue();
                    if (m.get("pvp") instanceof Boolean b) pvp = b;
                }
            } catch (IOException | RuntimeException e) {
                StandInLog.write("Could not read " + level + ": " + e.getMessage(), true);
            }
        }
    }

    /** Writes time and PvP to the world's level.yml. */
    void save() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("name", name);
        m.put("time", time);
        m.put("pvp", pvp);
        try (Writer w = new FileWriter(new File(folder, "level.yml"), StandardCharsets.UTF_8)) {
            new Yaml().dump(m, w);
        } catch (IOException e) {
            StandInLog.write("Could not save world " + name + ": " + e.getMessage(), true);
        }
    }

    @Override public String getName() { return name; }
    /**
     * The spawn point is fixed at x 0, z 0 on the ground in this stub, whereas Bukkit returns the
     * world's own spawn location, which can be moved.
     */
    @Override public Location getSpawnLocation() { return new Location(this, 0, GROUND, 0); }
    @Override public synchronized long getTime() { return time; }
    @Override public synchronized boolean getPVP() { return pvp; }
    @Override public synchronized void setPVP(boolean pvp) { this.pvp = pvp; }

    @Override
    public synchronized void setTime(long t) {
        time = Math.floorMod(t, 24000L);
        StandInEntity.render("time " + name + " " + time);
    }

    @Override
    public synchronized List<Entity> getEntities() {
        return new ArrayList<>(entities);
    }

    synchronized void add(StandInEntity e) {
        if (!entities.contains(e)) entities.add(e);
    }

    synchronized void remove(StandInEntity e) {
        entities.remove(e);
    }

    /** Adds a new entity unless a handler cancels its EntitySpawnEvent (it is then dead). */
    boolean spawn(StandInEntity e) {
        EntitySpawnEvent event = new EntitySpawnEvent(e);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            e.dead = true;
            return false;
        }
        add(e);
        StandInEntity.render("spawn " + e.describe() + " at " + e.location);
        return true;
    }

    @Override
    public Entity spawnEntity(Location location, EntityType type) {
        Location at = location.clone();
        at.setWorld(this);
        // Only these five types can be spawned in this stub; every other type throws
        // IllegalArgumentException, although Bukkit can spawn many more.
        StandInEntity e = switch (type.name()) {
            case "ZOMBIE" -> new StandInCreature.ZombieImpl(at);
            case "CREEPER" -> new StandInCreature.CreeperImpl(at);
            case "ARROW" -> new StandInProjectile.ArrowImpl(at);
            case "SNOWBALL" -> new StandInProjectile.SnowballImpl(at);
            case "EGG" -> new StandInProjectile.EggImpl(at);
            default -> throw new IllegalArgumentException("Cannot spawn an entity of type " + type);
        };
        spawn(e);
        return e;
    }

    /** The other entities inside the box of these half-sizes around {@code center}. */
    synchronized List<Entity> near(Entity self, Location center, double dx, double dy, double dz) {
        List<Entity> out = new ArrayList<>();
        for (StandInEntity e : entities) {
            if (e == self) continue;
            Location l = e.location;
            if (Math.abs(l.getX() - center.getX()) <= dx && Math.abs(l.getY() - center.getY()) <= dy
                    && Math.abs(l.getZ() - center.getZ()) <= dz) out.add(e);
        }
        return out;
    }

    /** A living entity (not {@code self}, not {@code exclude}) whose body (0.6 wide, 1.8 high) holds the point. */
    synchronized Entity hitAt(Location at, Entity self, Entity exclude) {
        for (StandInEntity e : entities) {
            if (e == self || e == exclude || !(e instanceof LivingEntity) || e.dead) continue;
            Location l = e.location;
            if (Math.abs(l.getX() - at.getX()) <= 0.5 && Math.abs(l.getZ() - at.getZ()) <= 0.5
                    && at.getY() >= l.getY() - 0.2 && at.getY() <= l.getY() + 2.0) return e;
        }
        return null;
    }

    /** Damages the living entities within 2 x power blocks, the more the nearer (block breaking is not simulated). */
    @Override
    public boolean createExplosion(double x, double y, double z, float power, boolean setFire, boolean breakBlocks) {
        // The breakBlocks argument is ignored in this stub and no blocks change, unlike Bukkit,
        // which can break blocks.
        StandInEntity.render("explosion at " + new Location(this, x, y, z) + " power " + power
                + (setFire ? " with fire" : ""));
        double radius = 2 * power;
        Location center = new Location(this, x, y, z);
        for (Entity e : getEntities()) {
            if (!(e instanceof StandInLivingEntity le)) continue;
            double dist = le.location.distance(center);
            if (dist >= radius) continue;
            double impact = 1 - dist / radius;
            double damage = Math.floor((impact * impact + impact) / 2 * 7 * radius + 1);
            if (setFire) le.setFireTicks(100);
            le.hurt(new EntityDamageEvent(le, DamageCause.BLOCK_EXPLOSION, damage));
        }
        // This stub returns true even when nothing was hurt, while Bukkit returns false if the
        // explosion was cancelled.
        return true;
    }

    /** A bolt: 5 damage and 8 seconds of fire to the living entities within 3 blocks. */
    @Override
    public Entity strikeLightning(Location location) {
        StandInEntity.render("lightning at " + new Location(this, location.getX(), location.getY(), location.getZ()));
        // The bolt is never added to this world's entity list, so getEntities and near never
        // return it, unlike Bukkit, where the struck lightning joins the world.
        StandInEntity bolt = new StandInEntity(java.util.UUID.randomUUID(), null, "LightningStrike", location);
        for (Entity e : near(null, location, 3, 3, 3)) {
            if (e instanceof StandInLivingEntity le) {
                le.setFireTicks(160);
                le.hurt(new EntityDamageEvent(le, DamageCause.LIGHTNING, 5));
            }
        }
        return bolt;
    }

    /** One tick: the clock runs, every entity moves on. */
    void tick() {
        synchronized (this) {
            time = (time + 1) % 24000;
        }
        for (Entity e : getEntities()) {
            StandInEntity se = (StandInEntity) e;
            if (!se.dead) se.tick();
        }
    }

    @Override
    public String toString() {
        return "World " + name;
    }
}
