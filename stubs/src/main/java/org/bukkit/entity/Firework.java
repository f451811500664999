// Stand-in for the Bukkit API: marker type of an entity kind.
package org.bukkit.entity;

public interface Firework extends Entity {
}
