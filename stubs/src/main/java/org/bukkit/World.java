// Stand-in for the Bukkit API: a world (the stand-in server's are flat, ground at y 64).
package org.bukkit;

import java.util.List;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

public interface World {
    String getName();

    /** A new, modifiable list of the entities in this world (players included). */
    List<Entity> getEntities();

    Location getSpawnLocation();

    boolean createExplosion(double x, double y, double z, float power, boolean setFire, boolean breakBlocks);

    Entity spawnEntity(Location location, EntityType type);

    Entity strikeLightning(Location location);

    long getTime();

    void setTime(long time);

    boolean getPVP();

    void setPVP(boolean pvp);
}
