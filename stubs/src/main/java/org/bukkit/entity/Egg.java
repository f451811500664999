// Stand-in for the Bukkit API: a projectile kind.
package org.bukkit.entity;

public interface Egg extends Projectile {
}
