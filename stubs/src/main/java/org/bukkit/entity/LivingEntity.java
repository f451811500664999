// Stand-in for the Bukkit API: an entity with health, potion effects, equipment and a line of sight.
package org.bukkit.entity;

import java.util.Set;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.projectiles.ProjectileSource;

public interface LivingEntity extends Entity, ProjectileSource {
    double getHealth();

    void setHealth(double health);

    double getMaxHealth();

    void setMaxHealth(double health);

    void damage(double amount);

    void damage(double amount, Entity source);

    Location getEyeLocation();

    /** The first solid block along the line of sight, or the block at maxDistance; {@code transparent} is ignored (the stand-in worlds hold only air above the ground). */
    Block getTargetBlock(Set<Material> transparent, int maxDistance);

    <T extends Projectile> T launchProjectile(Class<? extends T> projectile);

    boolean addPotionEffect(PotionEffect effect);

    void removePotionEffect(PotionEffectType type);

    EntityEquipment getEquipment();

    void setRemoveWhenFarAway(boolean remove);
}
