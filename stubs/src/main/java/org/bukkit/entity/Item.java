// Stand-in for the Bukkit API: an item dropped on the ground (marker type of an entity kind).
package org.bukkit.entity;

public interface Item extends Entity {
}
