// Stand-in for the Bukkit API: whatever can shoot a projectile.
package org.bukkit.projectiles;

/**
 * Bukkit's launchProjectile methods are absent from this stub.
 */
public interface ProjectileSource {
}
