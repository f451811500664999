/*
 * Turns projectile hits by players into explosions chosen by the shooter's inventory at hit time:
 * a blaze rod anywhere in it triggers a staggered series of ten large blasts; otherwise a bone
 * plus a held bow triggers one small blast. Blasts neither set fire nor break blocks, and living
 * entities near the projectile take damage credited to the shooter.
 */
package com.teldeno.mcguicontrol.commands.additional.weapons;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.plugin.Plugin;

public class ExplodeListener implements Listener{

	Plugin plugin;
	
	private double BOW_EXPLOSION_DAMAGE = 200;
	private double NUKE_EXPLOSION_DAMAGE = 200;
	
	public ExplodeListener(Plugin main) {
		plugin = main;
	}

	@EventHandler
	public void onHit(ProjectileHitEvent e) {
		if (e.getEntity().getShooter() instanceof Player) {
			Player shooter = (Player) e.getEntity().getShooter();
			Location loc = e.getEntity().getLocation();
			// The blaze rod check comes first, so a shooter carrying both a blaze rod and a bone
			// always gets the larger blast.
			if (shooter.getInventory().contains(Material.BLAZE_ROD)) {
				// contains BLAZE_ROD = NUKE
				shooter.updateInventory();
				nuke(e.getEntity(), shooter);

			} else if (shooter.getInventory().contains(Material.BONE)
					&& shooter.getItemInHand().getType().equals(Material.BOW)) {
				// ExplodeMunition
				e.getEntity().getWorld().createExplosion(loc.getX(), loc.getY(), loc.getZ(), 1, false, false);
				// Entities within 1 block on each axis of the projectile take BOW_EXPLOSION_DAMAGE
				// on top of the explosion itself.
				List<Entity> entities = e.getEntity().getNearbyEntities(1, 1, 1);
				for(int i = 0; i < entities.size(); i++) {
					Entity entity = entities.get(i);
					if(!(entity instanceof LivingEntity)){
						continue;
					}
					LivingEntity livingEntity = (LivingEntity) entity;
					livingEntity.damage(BOW_EXPLOSION_DAMAGE, shooter);
				}
			}
		}
	}
	
	private void nuke(final Entity entity, final Player shooter) {
		// Ten blasts, each 5 ticks apart (0, 5, ... 45), and each one 3 blocks higher than the
		// last, starting at the projectile's height; each blast keeps its own height.
		for (int i = 0; i < 10; i++) {
			final int heightOffset = 3 * i;
			entity.getServer().getScheduler()
					.scheduleSyncDelayedTask(plugin, new Runnable() {
						@Override
						public void run() {
							// The location and nearby entities are read when each task runs, so
							// each later blast uses the projectile's position at that tick and
							// hits what is within 7 blocks on each axis then.
							Location loc = entity.getLocation();
							List<Entity> entities = entity.getNearbyEntities(7, 7, 7);
							entity.getWorld().createExplosion(loc.getX(), loc.getY() + heightOffset, loc.getZ(), 6, false, false);
							for(int i = 0; i < entities.size(); i++) {
								Entity entity = entities.get(i);
								if(!(entity instanceof LivingEntity)){
									continue;
								}
								LivingEntity livingEntity = (LivingEntity) entity;
								livingEntity.damage(NUKE_EXPLOSION_DAMAGE, shooter);
							}
						}
					}, 5 * i);
		}
	}

}
