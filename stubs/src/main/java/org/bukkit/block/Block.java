// Stand-in for the Bukkit API: one block of a world.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public interface Block {
    World getWorld();

    Location getLocation();

    Material getType();

    /** Whether something can stand on it (the stand-in worlds are solid below y 64). */
    boolean isSolid();
}
