/*
 * Static helpers for file creation with a console notice, building and renaming item stacks,
 * converting text and summing numbers. The class has no fields, so no state is shared between
 * calls.
 */
package com.teldeno.mcguicontrol.utils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class Utils {

	/**
	 * Returns true only when the file was absent and createNewFile threw nothing. An existing file
	 * or an IOException gives false.
	 */
	public static boolean createFileIfDoesntExist(File file) {
		if (!file.exists()) {
			try {
				file.createNewFile();
				printMessage("Created file " + file.getName());
				return true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	public static void printMessage(String msg) {
		System.out.println("        [+] " + msg);
	}

	public static void giveAll(ItemStack item) {
	}

	/**
	 * Unlike createFileIfDoesntExist, this returns true when the file already exists or was
	 * created, and false only on IOException.
	 */
	public boolean ifFileDoesntExistCreate(File file) {
		if (!file.exists()) {
			try {
				file.createNewFile();
				Utils.printMessage("Created file " + file.getName());
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	public static ItemStack createItem(Material material, String name, String... lore) {
		ItemStack item = new ItemStack(material, 1);
		ItemMeta meta = item.getItemMeta();
		meta.setDisplayName(name);
		// Lore is set only when at least one line is given, so empty varargs leave the meta's lore
		// untouched.
		if (lore.length > 0)
			meta.setLore(Arrays.asList(lore));
		item.setItemMeta(meta);
		return item;
	}

	/**
	 * A null item is left alone.
	 */
	public static void setItemName(ItemStack item, String name) {
		if (item == null)
			return;
		ItemMeta meta = item.getItemMeta();
		meta.setDisplayName(name);
		item.setItemMeta(meta);
	}

	/**
	 * Turns '&' colour codes into the '§' codes the client renders.
	 */
	public static String colorize(String str) {
		// replaceAll takes a regex, but "&" has no special meaning there, so every ampersand is
		// replaced.
		return str.replaceAll("&", "§");
	}

	public static String translateToUrlCode(String str) {
		// URL-encodes the given string
		String encoded = str;
		try {
			// URLEncoder writes a space as '+' and a literal '+' as %2B, so the next step changes
			// only spaces: "a b+c" becomes "a+b%2Bc", then "a%20b%2Bc".
			encoded = URLEncoder.encode(encoded, "UTF-8");
			// replace all plus to the correct % code for space
			encoded = encoded.replaceAll("\\+", "%20");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return encoded;
	}

	public static List<String> getChat() {
		return null;
	}

	public static int getSum(List<Integer> list) {
		// get the sum of a whole list
		int sum = 0;
		// A null list sums to 0, and the int total wraps on overflow.
		if (list != null) {
			for (int i : list) {
				sum += i;
			}
		}
		return sum;
	}
}
