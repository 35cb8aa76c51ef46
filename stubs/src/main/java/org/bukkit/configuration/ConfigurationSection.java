// Stand-in for the Minecraft server's API (stubs/): only what the plugins call; not part of the product.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.inventory.ItemStack;

/** Values under string keys; a path's dots go into subsections. */
public class ConfigurationSection {
	protected final Map<String, Object> map = new LinkedHashMap<String, Object>();

	public Object get(String path) {
		int dot = path.indexOf('.');
		if (dot < 0) return map.get(path);
		Object sub = map.get(path.substring(0, dot));
		return sub instanceof ConfigurationSection ? ((ConfigurationSection) sub).get(path.substring(dot + 1)) : null;
	}

	/** null removes the path; a map becomes a section. */
	public void set(String path, Object value) {
		int dot = path.indexOf('.');
		if (dot < 0) {
			if (value instanceof Map) {
				ConfigurationSection s = new ConfigurationSection();
				for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) s.set(String.valueOf(e.getKey()), e.getValue());
				value = s;
			}
			if (value == null) map.remove(path);
			else map.put(path, value);
			return;
		}
		Object sub = map.get(path.substring(0, dot));
		if (!(sub instanceof ConfigurationSection)) {
			if (value == null) return;
			sub = createSection(path.substring(0, dot));
		}
		((ConfigurationSection) sub).set(path.substring(dot + 1), value);
	}

	public ConfigurationSection createSection(String path) {
		ConfigurationSection s = new ConfigurationSection();
		set(path, s);
		return s;
	}

	public ConfigurationSection getConfigurationSection(String path) {
		Object o = get(path);
		return o instanceof ConfigurationSection ? (ConfigurationSection) o : null;
	}

	/** With deep, the paths of every subsection's keys too. */
	public Set<String> getKeys(boolean deep) {
		Set<String> keys = new LinkedHashSet<String>();
		for (Map.Entry<String, Object> e : map.entrySet()) {
			keys.add(e.getKey());
			if (deep && e.getValue() instanceof ConfigurationSection) {
				for (String k : ((ConfigurationSection) e.getValue()).getKeys(true)) keys.add(e.getKey() + "." + k);
			}
		}
		return keys;
	}

	public String getString(String path) {
		Object o = get(path);
		return o == null ? null : o.toString();
	}

	public int getInt(String path) { return (int) getLong(path); }

	public long getLong(String path) {
		Object o = get(path);
		return o instanceof Number ? ((Number) o).longValue() : 0;
	}

	public double getDouble(String path) {
		Object o = get(path);
		return o instanceof Number ? ((Number) o).doubleValue() : 0;
	}

	public boolean getBoolean(String path) { return Boolean.TRUE.equals(get(path)); }

	/** Empty where the path holds no list. */
	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<String>();
		Object o = get(path);
		if (o instanceof List) {
			for (Object x : (List<?>) o) list.add(String.valueOf(x));
		}
		return list;
	}

	/** An item as it was set, or as a file keeps it (see ItemStack.serialize); null where there is none. */
	public ItemStack getItemStack(String path) {
		Object o = get(path);
		if (o instanceof ConfigurationSection) return ItemStack.deserialize((ConfigurationSection) o);
		return o instanceof ItemStack ? (ItemStack) o : null;
	}

	/** Sections and items as plain maps, for writing. */
	protected Map<String, Object> toMap() {
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, Object> e : map.entrySet()) {
			Object v = e.getValue();
			if (v instanceof ItemStack) v = ((ItemStack) v).serialize();
			out.put(e.getKey(), v instanceof ConfigurationSection ? ((ConfigurationSection) v).toMap() : v);
		}
		return out;
	}
}
