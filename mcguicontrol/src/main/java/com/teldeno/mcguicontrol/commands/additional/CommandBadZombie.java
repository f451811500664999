/*
 * Spawns a fast, heavily equipped zombie, either where the sending player is looking or at a named
 * online player, who then becomes its target. onCommand only picks the location and target and
 * reports back; spawnBadZombie does all the spawning and outfitting.
 */
package com.teldeno.mcguicontrol.commands.additional;

import com.teldeno.mcguicontrol.main.Main;

import java.util.EnumSet;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class CommandBadZombie extends GUICommand {
	
	public CommandBadZombie(Main plugin) {	
		super("badzombie", plugin);
		addAlias("bz");
	}
	
	@Override
	public String getDescription() {
		return "Spawn a strong zombie which is fast and deals much damage";
	}

	@Override
	public String getHelp() {
		return "/badzombie [player_to_attack]";
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

		if (sender.hasPermission(getPermission())) {

			if (args.length == 0) {

				if (sender instanceof Player) {

					Player player = (Player) sender;
					// Only air counts as see-through; with nothing within 30 blocks the zombie
					// spawns at the air block at that distance.
					spawnBadZombie(player.getTargetBlock(EnumSet.of(Material.AIR), 30).getLocation(), null);
					player.sendMessage(Main.PLUGIN_NAME + "§eYou have spawned a bad zombie");

				} else {
					// Console senders have no line of sight, so they must name a player.
					sender.sendMessage(Main.PLUGIN_NAME + "§e/badzombie (player)");
				}

			} else if(args.length == 1) {
				
				Player target = Bukkit.getPlayer(args[0]);
				
				if(target != null) {
					
					// This also works from the console; the zombie appears at the target's own
					// location.
					spawnBadZombie(target.getLocation(), target);
					
					target.sendMessage(Main.PLUGIN_NAME + "§eA bad zombie is chasing you");
					sender.sendMessage(Main.PLUGIN_NAME + "§eYou have sent a bad zombie to chase §c" + target.getName());
					
				}else {
					sender.sendMessage(Main.PLUGIN_NAME + notOnlineMessage(args[0]));
				}
			
			}else {
				sender.sendMessage(Main.PLUGIN_NAME + getHelp());
			}

		} else {
			sender.sendMessage(Main.PLUGIN_NAME + NO_PERM);
		}

		return true;
	}

	/**
	 * Covers the deprecated Bukkit calls used below, such as setMaxHealth.
	 */
	@SuppressWarnings("deprecation")
	public void spawnBadZombie(Location loc, LivingEntity target) {

		// The cast relies on spawnEntity with ZOMBIE returning a Zombie, and loc must belong to a
		// world.
		Zombie zombie = (Zombie) loc.getWorld().spawnEntity(loc, EntityType.ZOMBIE);
		
		// With a null target, the zombie chooses targets on its own.
		if(target != null) {
			zombie.setTarget(target);
		}
		
		// Max health is raised before health, because health cannot exceed the maximum. 100 is
		// five times a normal zombie's 20.
		zombie.setMaxHealth(100);
		zombie.setHealth(100);
		// Duration is in ticks, so 99999 ticks is about 83 minutes. Amplifier 2 means Speed level
		// III.
		zombie.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 99999, 2));
		zombie.setCustomName("§4§lBad§e§lZombie");
		zombie.setCustomNameVisible(true);
		// Keeps the zombie from despawning when no player is near.
		zombie.setRemoveWhenFarAway(false);
		ItemStack sword = new ItemStack(Material.DIAMOND_SWORD);
		// Unsafe enchanting allows Knockback 4, which is above the normal maximum of 2. DAMAGE_ALL
		// is Sharpness.
		sword.addUnsafeEnchantment(Enchantment.KNOCKBACK, 4);
		sword.addUnsafeEnchantment(Enchantment.DAMAGE_ALL, 2);
		zombie.getEquipment().setItemInHand(sword);
		zombie.getEquipment().setHelmet(new ItemStack(Material.DIAMOND_HELMET));
		zombie.getEquipment().setChestplate(new ItemStack(Material.DIAMOND_CHESTPLATE));
		zombie.getEquipment().setLeggings(new ItemStack(Material.DIAMOND_LEGGINGS));
		zombie.getEquipment().setBoots(new ItemStack(Material.DIAMOND_BOOTS));
	}

}
