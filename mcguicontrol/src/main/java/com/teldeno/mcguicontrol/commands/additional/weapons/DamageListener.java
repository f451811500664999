/*
 * Overrides the damage of tracked projectiles: addDamageEntry stores a value under a projectile's
 * UUID, and the first damage event whose damager has that UUID uses the value and drops the entry.
 */
package com.teldeno.mcguicontrol.commands.additional.weapons;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.ProjectileHitEvent;

public class DamageListener implements Listener{
	
	private Map<UUID, Double> damageByProjectile = new HashMap<UUID, Double>();
	
	@EventHandler
	public void onHit(EntityDamageByEntityEvent event){
		UUID uuid = event.getDamager().getUniqueId();
		if(damageByProjectile.containsKey(uuid)){
			double val = damageByProjectile.get(uuid);
			event.setDamage(val);
			damageByProjectile.remove(uuid);
		}
	}

	@EventHandler
	public void onHit(ProjectileHitEvent event){
		UUID uuid = event.getEntity().getUniqueId();
		if(damageByProjectile.containsKey(uuid)){
			damageByProjectile.remove(uuid);
		}
	}

	public void addDamageEntry(UUID uuid, double value){
		damageByProjectile.put(uuid, value);
	}
}
