/*
 * Registers a PluginEvent listener with the server's plugin manager when the plugin is enabled.
 */
package raldelin.bukkit.expbottle;

import org.bukkit.plugin.java.JavaPlugin;

public class PluginMain extends JavaPlugin {

	@Override
	public void onEnable() {
		getServer().getPluginManager().registerEvents(new PluginEvent(), this);
	}
	
}
