// Stand-in for the Bukkit API: a mob that can take a target.
package org.bukkit.entity;

public interface Creature extends LivingEntity {
    void setTarget(LivingEntity target);
}
