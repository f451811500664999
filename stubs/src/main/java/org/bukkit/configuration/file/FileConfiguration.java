// Stand-in for the Bukkit API: a configuration that is written to a file as text.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;

import org.bukkit.configuration.ConfigurationSection;

public abstract class FileConfiguration extends ConfigurationSection {

	protected FileConfiguration() {
		super(new LinkedHashMap<>());
	}

	/** The whole configuration as file text. */
	public abstract String saveToString();

	/** Writes saveToString() to the file in UTF-8, making its missing parent folders. */
	public void save(File file) throws IOException {
		File parent = file.getAbsoluteFile().getParentFile();
		if (parent != null) Files.createDirectories(parent.toPath());
		Files.writeString(file.toPath(), saveToString(), StandardCharsets.UTF_8);
	}
}
