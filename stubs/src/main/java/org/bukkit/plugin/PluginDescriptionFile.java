// Stand-in for the Minecraft server's API (stubs/): only what the plugins call; not part of the product.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Collections;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/** plugin.yml: name, version, main, commands and permissions (names kept whole, dots and all). */
public class PluginDescriptionFile {
	private final Map<String, Object> yml;

	@SuppressWarnings("unchecked")
	public PluginDescriptionFile(InputStream in) { yml = (Map<String, Object>) new Yaml().load(in); }

	public String getName() { return String.valueOf(yml.get("name")); }
	public String getVersion() { return String.valueOf(yml.get("version")); }
	public String getMain() { return String.valueOf(yml.get("main")); }

	/** A section of plugin.yml: its entries' names to their settings. */
	@SuppressWarnings("unchecked")
	public Map<String, Map<String, Object>> get(String section) {
		Object o = yml.get(section);
		return o instanceof Map ? (Map<String, Map<String, Object>>) o : Collections.<String, Map<String, Object>>emptyMap();
	}
}
