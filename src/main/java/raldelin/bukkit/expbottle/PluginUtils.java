/*
 * Small static helpers. setIcon builds a one-item stack of a material whose display name is the
 * given name after a fixed prefix. msg forwards text to a player.
 */
package raldelin.bukkit.expbottle;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class PluginUtils {

	public static ItemStack setIcon(String name, Material mat) {
		ItemStack is = new ItemStack(mat);
		ItemMeta im = is.getItemMeta();
		im.setDisplayName(new StringBuilder("\ue738").append(name).toString());
		
		is.setItemMeta(im);
		return is;
	}
	
	public static void msg(String s, Player p) {
		p.sendMessage(s);
	}
	
}
