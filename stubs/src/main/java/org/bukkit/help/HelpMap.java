// Stand-in for the Bukkit API: the server's help topics, one per name (case-insensitive), in name order.
// The server constructs it with new HelpMap() and adds a topic per command with addTopic.
package org.bukkit.help;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

/**
 * In Bukkit, HelpMap is an interface.
 */
public class HelpMap {
	private final Map<String, HelpTopic> topics = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

	/** Adds the topic, replacing one of the same name. */
	public void addTopic(HelpTopic topic) {
		topics.put(topic.getName(), topic);
	}

	public Collection<HelpTopic> getHelpTopics() {
		return Collections.unmodifiableCollection(new ArrayList<>(topics.values()));
	}
}
