// Stand-in for Bukkit's PluginDescriptionFile: a plug-in's plugin.yml, read with snakeyaml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile
{
	final Map<String, Object> yaml;
	public PluginDescriptionFile(InputStream in)
	{
		yaml = new Yaml().load(in);
	}
	public String getName()
	{
		// A missing key gives the text "null" here, while Bukkit rejects a plugin.yml without
		// name, version or main.
		return String.valueOf(yaml.get("name"));
	}
	public String getVersion()
	{
		return String.valueOf(yaml.get("version"));
	}
	public String getMain()
	{
		return String.valueOf(yaml.get("main"));
	}
	/** Each command's name, with its description, usage and permission. */
	@SuppressWarnings("unchecked")
	public Map<String, Map<String, Object>> getCommands()
	{
		return (Map<String, Map<String, Object>>) yaml.getOrDefault("commands", Map.of());
	}
}
