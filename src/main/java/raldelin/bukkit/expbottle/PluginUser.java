/*
 * Holds one tracked player's name, Player reference and stored xp that has not yet become bottles.
 * Equality and hashing use only the name, so list removal matches by name.
 */
package raldelin.bukkit.expbottle;

import org.bukkit.entity.Player;

public class PluginUser {

	public String username;
	public int xp;
	public Player p;
	
	public PluginUser(String username, int xp, Player p) {
		this.username = username;
		this.xp = xp;
		this.p = p;
	}
	
	@Override
	public boolean equals(Object o) {
		if(!(o instanceof PluginUser)) {
			return false;
		}
		PluginUser user = (PluginUser) o;
		if(user.username.equals(username)) {
			return true;
		}else {
			return false;
		}
	}
	
	@Override
	public int hashCode() {
		return username.hashCode();
	}
	
}
