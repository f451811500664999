// Stand-in for the Bukkit API: anything that lives in a world.
package org.bukkit.entity;

import java.util.List;
import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.util.Vector;

public interface Entity {
    int getEntityId();

    UUID getUniqueId();

    String getName();

    EntityType getType();

    Server getServer();

    World getWorld();

    /** A copy of the entity's location. */
    Location getLocation();

    boolean teleport(Location location);

    boolean teleport(Entity destination);

    Vector getVelocity();

    void setVelocity(Vector velocity);

    boolean isOnGround();

    /** The other entities inside the box of these half-sizes around this one (a new, modifiable list). */
    List<Entity> getNearbyEntities(double x, double y, double z);

    int getFireTicks();

    void setFireTicks(int ticks);

    Entity getPassenger();

    boolean setPassenger(Entity passenger);

    boolean eject();

    String getCustomName();

    void setCustomName(String name);

    void setCustomNameVisible(boolean visible);

    boolean isDead();

    void remove();
}
