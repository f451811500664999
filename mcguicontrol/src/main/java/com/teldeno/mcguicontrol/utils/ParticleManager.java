/*
 * Two static methods that take a Location; both bodies are empty, so calls do nothing.
 */
package com.teldeno.mcguicontrol.utils;

import org.bukkit.Location;

public class ParticleManager {

    public static void circleUpAnimation(Location location) {

    }

    public static void openMysteryChest(Location location) {

    }

}
