/*
 * Applies per-entity-type settings from customMobs.yml to living mobs. When a mob of a type marked
 * active spawns, its max health, custom name, held item, armor and speed effect are set. When such
 * a mob damages a living entity, the damage is replaced by the configured amount. getMobData turns
 * a top-level section into a CustomMobData, and setMobData writes one back, saves the file,
 * rebuilds the cached list and re-applies the settings to every loaded entity of that type. The
 * event handlers read the YAML config on each lookup rather than the list.
 */
package com.teldeno.mcguicontrol.listeners;

import com.teldeno.mcguicontrol.classes.CustomMobData;
import com.teldeno.mcguicontrol.main.Main;
import com.teldeno.mcguicontrol.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntitySpawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class CustomMobManager implements Listener
{
	/**
	 * Static, so it is shared by all instances; each construction appends the config entries to it
	 * again.
	 */
	private static List<CustomMobData> data = new ArrayList<CustomMobData>();
	private File file;
	
	private Main plugin;
	
	/**
	 * Loaded once at construction and changed in place by setMobData, so every lookup sees the
	 * edits without reloading the file.
	 */
	private YamlConfiguration cfg;
	public CustomMobManager(Main main)
	{
		plugin = main;
		file = new File(main.getDataFolder(), "customMobs.yml");
		
		Utils.createFileIfDoesntExist(file);
		
		
		cfg = YamlConfiguration.loadConfiguration(file);
		
		readDataFromConfig();
		
		
		Utils.printMessage("Activated Custom Mob Listener");
	}
	
	private void readDataFromConfig()
	{
		// Top-level keys are entity type names, as updateExistingEntities passes them to
		// EntityType.valueOf.
		for (String mobName : cfg.getKeys(false))
		{
			data.add(getMobData(mobName));
		}
	}
	public CustomMobData getMobData(String mobName)
	{
		// Returns null for a type with no section; the callers here pass only keys that exist or
		// whose active flag was just found true.
		if (!cfg.getKeys(false).contains(mobName))
		{
			return null;
		}
		
		boolean active = cfg.getBoolean(mobName + ".active");
		double health = cfg.getDouble(mobName + ".health");
		String name = cfg.getString(mobName + ".name");
		
		Material primary_weapon;
		
		try
		{
			// valueOf throws NullPointerException for a missing value and IllegalArgumentException
			// for an unknown name; both fall back to AIR.
			primary_weapon = Material.valueOf(cfg.getString(mobName + ".primary_weapon"));
		}
		catch (Exception e)
		{
			primary_weapon = Material.AIR;
		}
		
		Material[] armor;
		
		try
		{
			// All four pieces share one try block, so one missing or unknown piece turns the whole
			// set into AIR; the indices are 0 helmet, 1 chestplate, 2 leggings, 3 boots.
			armor = new Material[] {Material.valueOf(cfg.getString(mobName + ".armor.helmet")),Material.valueOf(cfg.getString(mobName + ".armor.chestplate")), Material.valueOf(cfg.getString(mobName + ".armor.leggings")), Material.valueOf(cfg.getString(mobName + ".armor.boots"))};
		}
		catch (Exception e)
		{
			armor = new Material[] {Material.AIR, Material.AIR, Material.AIR, Material.AIR};
		}
		
		double speed = cfg.getDouble(mobName + ".speed");
		
		boolean glowing = cfg.getBoolean(mobName + ".glowing");
		
		boolean no_drops = cfg.getBoolean(mobName + ".no_drops");
		
		double damage = cfg.getDouble(mobName + ".damage");
		
		return new CustomMobData(active, health, name, primary_weapon, armor, speed, glowing, no_drops, mobName, damage);
		
		
	}
	
	public void setMobData(CustomMobData mobData)
	{
		String name = mobData.getEntityName();
		cfg.set(name + ".active", mobData.isActive());
		cfg.set(name + ".health", mobData.getHealth());
		cfg.set(name + ".name", mobData.getName());
		cfg.set(name + ".primary_weapon", mobData.getPrimary_weapon().toString());
		cfg.set(name + ".armor.helmet", mobData.getArmor()[0].toString());
		cfg.set(name + ".armor.chestplate", mobData.getArmor()[1].toString());
		cfg.set(name + ".armor.leggings", mobData.getArmor()[2].toString());
		cfg.set(name + ".armor.boots", mobData.getArmor()[3].toString());
		cfg.set(name + ".speed", mobData.getSpeed());
		cfg.set(name + ".glowing", mobData.isGlowing());
		cfg.set(name + ".no_drops", mobData.isNo_drops());
		// getMobData takes the entity name from the section key, not from this field.
		cfg.set(name + ".entityName", mobData.getEntityName());
		cfg.set(name + ".damage", mobData.getDamage());
		
		this.save();
		
		// The list is cleared before it is re-read; without that, every entry would appear twice
		// after each save.
		data.clear();
		readDataFromConfig();
		
		updateExistingEntities(mobData.getEntityName());
	}
	
	private void updateExistingEntities(String entityName)
	{
		// Throws IllegalArgumentException if the name is not an EntityType constant.
		EntityType type = EntityType.valueOf(entityName);
		
		for (World world : Bukkit.getWorlds())
		{
			for (Entity entity : world.getEntities())
			{
				if (entity.getType().equals(type))
				{
					if (entity instanceof LivingEntity)
					{
						LivingEntity livingEntity = (LivingEntity) entity;
						updateEntity(livingEntity, livingEntity.getType());
					}
				}
			}
		}
	}
	
	/**
	 * A type counts as configured only when its active flag is true; a missing section reads as
	 * false.
	 */
	public boolean doesCustomMobDataExist(String mobType)
	{
		return cfg.getBoolean(mobType + ".active");
	}
	
	private void save()
	{
		try
		{
			cfg.save(file);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	@EventHandler
	public void onSpawn(EntitySpawnEvent event)
	{
		
		
		
		EntityType type = event.getEntityType();
		
		if (doesCustomMobDataExist(type.name()))
		{
			if (event.getEntity() instanceof LivingEntity)
			{
				updateEntity((LivingEntity) event.getEntity(), type);
			}
		}
	}
	
	@EventHandler
	public void onAttack(EntityDamageByEntityEvent event)
	{
		Entity attacker = event.getDamager();
		Entity victim = event.getEntity();
		EntityType type = attacker.getType();
		// The lookup uses the attacker's type, so it is the damaging mob's settings that apply.
		if (doesCustomMobDataExist(type.name()))
		{
			if (event.getEntity() instanceof LivingEntity)
			{
				if (victim instanceof LivingEntity)
				{
					// Replaces the event's damage with the configured value; for example, a damage
					// of 4.0 makes every hit by that type deal 4.0, whatever the mob holds.
					event.setDamage(getMobData(type.name()).getDamage());
				}
			}
		}
	}
	

	
	private void updateEntity(LivingEntity livingEntity, EntityType type)
	{
		CustomMobData cmd = getMobData(type.name());
		
		double health = cmd.getHealth();
		String name = cmd.getName();
		Material primary_weapon = cmd.getPrimary_weapon();
		Material[] armor = cmd.getArmor();
		double speed = cmd.getSpeed();
		boolean glowing = cmd.isGlowing();
		boolean no_drops = cmd.isNo_drops();
		
		// A health of -1 leaves the entity's max health unchanged.
		if (health != -1)
		{
			livingEntity.setMaxHealth(health);
		}
		
		// An entry without a name keeps the entity's own name.
		if (name != null && !name.isEmpty())
		{
			livingEntity.setCustomName(name);
			livingEntity.setCustomNameVisible(true);
		}
		
		if (primary_weapon != null && primary_weapon != Material.AIR)
		{
			livingEntity.getEquipment().setItemInHand(new ItemStack(primary_weapon));
		}
		
		
		// Armor is set only when all four pieces are non-AIR; otherwise all four slots are
		// cleared, so a partial set leaves the mob with no armor.
		if (armor[0] != Material.AIR && armor[1] != Material.AIR && armor[2] != Material.AIR && armor[3] != Material.AIR)
		{
			// setArmorContents takes boots first, so the stored helmet-to-boots order is reversed
			// here.
			livingEntity.getEquipment().setArmorContents(new ItemStack[] {new ItemStack(armor[3]),new ItemStack(armor[2]), new ItemStack(armor[1]), new ItemStack(armor[0])});
		}
		else
		{
			livingEntity.getEquipment().setArmorContents(new ItemStack[] {new ItemStack(Material.AIR),new ItemStack(Material.AIR), new ItemStack(Material.AIR), new ItemStack(Material.AIR)});
		}
		
		// 0 removes any speed effect. Any other value becomes a truncated amplifier with a
		// 9,999,999-tick duration: 1.7 gives amplifier 1 (Speed II), and 0.5 gives amplifier 0
		// (Speed I).
		if (speed == 0)
		{
			livingEntity.removePotionEffect(PotionEffectType.SPEED);
		}
		else
		{
			livingEntity.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 9999999, (int) speed));
		}
		
		
	}
	
	public void saveList()
	{
		// Iterates over a copy because setMobData clears and refills data on each call, which
		// would break iteration over the list itself.
		for (CustomMobData cmd : new ArrayList<>(data))
		{
			setMobData(cmd);
		}
		// The list is left empty afterwards.
		data.clear();
	}
}
