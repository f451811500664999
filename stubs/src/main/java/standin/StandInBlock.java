// Stand-in server: a block position of a flat world (solid below y 64, air above).
package standin;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;

public class StandInBlock implements Block {
    private final World world;
    private final int x, y, z;

    public StandInBlock(World world, Location at) {
        this.world = world;
        this.x = at.getBlockX();
        this.y = at.getBlockY();
        this.z = at.getBlockZ();
    }

    @Override public World getWorld() { return world; }
    @Override public Location getLocation() { return new Location(world, x, y, z); }
    @Override public boolean isSolid() { return y < StandInWorld.GROUND; }

    @Override
    public boolean equals(Object o) {
        return o instanceof StandInBlock b && b.world == world && b.x == x && b.y == y && b.z == z;
    }

    @Override
    public int hashCode() {
        return (x * 31 + y) * 31 + z;
    }

    @Override
    public String toString() {
        return "Block " + world.getName() + " " + x + " " + y + " " + z;
    }
}
