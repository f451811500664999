/*
 * Abstract base that keeps the plugin reference for subclasses, which decide permission by name.
 */
package com.teldeno.mcguicontrol.communication;

import com.teldeno.mcguicontrol.main.Main;

public abstract class Module {
		
		Main plugin;
		public Module(Main plugin){
			this.plugin = plugin;
		}
		
		public abstract boolean hasPermission(String name);
}
