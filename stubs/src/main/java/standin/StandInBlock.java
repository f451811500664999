// Stand-in server: a block position of a flat world (stone below y 64, air above), or a block of a given material there.
package standin;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;

/**
 * A block whose type is fixed at construction; isSolid is true only for stone, unlike Bukkit,
 * where many materials are solid.
 */
public class StandInBlock implements Block {
    private final World world;
    private final int x, y, z;
    private final Material type;

    public StandInBlock(World world, Location at) {
        this(world, at, at.getBlockY() < StandInWorld.GROUND ? Material.STONE : Material.AIR);
    }

    public StandInBlock(World world, Location at, Material type) {
        this.world = world;
        this.x = at.getBlockX();
        this.y = at.getBlockY();
        this.z = at.getBlockZ();
        this.type = type;
    }

    @Override public World getWorld() { return world; }
    @Override public Location getLocation() { return new Location(world, x, y, z); }
    @Override public Material getType() { return type; }
    @Override public boolean isSolid() { return type == Material.STONE; }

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
