// Stand-in for the Bukkit API: a help topic, here just a named entry (a server makes one per command, e.g. "/warp").
package org.bukkit.help;

/**
 * Abstract in Bukkit.
 */
public class HelpTopic {
	private final String name;

	public HelpTopic(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
