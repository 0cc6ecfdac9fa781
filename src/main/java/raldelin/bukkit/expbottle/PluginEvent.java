/*
 * Turns the experience a player gains into experience bottles while they hold glass bottles. Slot
 * changes decide who is tracked in the shared players list. Switching to glass bottles with the
 * "bottleexp.xp" permission adds an entry with zero stored xp, and switching to anything else
 * removes it. While a player is tracked, each experience gain is taken from the bar into the
 * stored count and exchanged for bottles at 8 xp each. Tracking also ends when the held bottles
 * run out.
 */
package raldelin.bukkit.expbottle;

import java.util.ArrayList;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerExpChangeEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.inventory.ItemStack;

public class PluginEvent implements Listener {
	
	/**
	 * Both handlers share this list and look players up by name with a full scan.
	 */
	ArrayList<PluginUser> players = new ArrayList<PluginUser>();
	
	@EventHandler
	public void onPlayerExpEvent(PlayerExpChangeEvent event) {
		for(PluginUser user: players) {
			if(user.username.equals(event.getPlayer().getName())) {
				// Refresh the stored Player from the event before its hand and inventory are read.
				user.p = event.getPlayer();
				// Bottles gone from the hand without a slot change end the tracking as a switch does.
				if(user.p.getItemInHand().getType() != Material.GLASS_BOTTLE) {
					players.remove(user);
					// Breaking right after the removal stops the for-each loop before its iterator
					// is used again on the changed list.
					break;
				}
				user.xp += event.getAmount();
				// Zeroing the amount keeps the gain off the experience bar, so it exists only in
				// the stored count.
				event.setAmount(0);
				// every 8 collected xp fill one glass bottle in hand
				if(user.xp > 7) {
					// For example, 19 stored xp gives 2 bottles and leaves 3 xp.
					int reduce = user.xp / 8;
					int able = user.p.getItemInHand().getAmount();
					// The check is strictly greater, so a hand holding exactly as many bottles as
					// can be filled takes the else branch and is emptied. With 5 in hand and 2 to
					// fill, 3 stay.
					if(able > reduce) {
						user.p.getItemInHand().setAmount(able - reduce);
						user.p.getInventory().addItem(
								new ItemStack(Material.EXP_BOTTLE, reduce));
						user.xp -= (reduce * 8);
					}else {
						user.p.setItemInHand(null);
						user.p.getInventory().addItem(
								new ItemStack(Material.EXP_BOTTLE, able));
						// With 2 bottles in hand and 19 stored xp, 16 xp is used and 3 is given
						// back.
						user.xp -= (able * 8);
						// The leftover stored xp goes to the bar and the player is no longer tracked.
						user.p.giveExp(user.xp);
						players.remove(user);
						break;
					}
				}
			}
		}
	}
	
	@EventHandler
	public void onPlayerHoldChange(PlayerItemHeldEvent event) {
		if(!(event.getPlayer() instanceof Player)) {
			return;
		}
		if(event.getPlayer() == null || event.getPlayer().getInventory() == null 
				|| event.getPlayer().getInventory().getContents() == null) {
			return;
		}
		// The bounds check keeps the slot index from indexing outside the contents array.
		if(event.getNewSlot() >= 0 && event.getNewSlot() < event.getPlayer().getInventory().getSize()) {
			if(event.getPlayer().getInventory().getContents()[event.getNewSlot()] != null) {
				ItemStack item = event.getPlayer().getInventory().getContents()[event.getNewSlot()];
				if(item.getType() == Material.GLASS_BOTTLE) {
					boolean contain = false;
					for(PluginUser pu: players) {
						if(pu.username.equals(event.getPlayer().getName())) {
							contain = true;
						}
					}
					// The check keeps a second entry from being added, which would otherwise reset
					// nothing but duplicate the name.
					if(!contain) {
						if(event.getPlayer().hasPermission("bottleexp.xp")) {
							players.add(new PluginUser(event.getPlayer().getName(), 0, event.getPlayer()));
						}
					}
				}else {
					boolean contain = false;
					PluginUser containUser = null;
					for(PluginUser pu: players) {
						if(pu.username.equals(event.getPlayer().getName())) {
							contain = true;
							containUser = pu;
						}
					}
					if(contain) {
						players.remove(containUser);
					}
				}
			}else {
				// An empty slot ends tracking just as a non-bottle item does.
				boolean contain = false;
				PluginUser containUser = null;
				for(PluginUser pu: players) {
					if(pu.username.equals(event.getPlayer().getName())) {
						contain = true;
						containUser = pu;
					}
				}
				if(contain) {
					players.remove(containUser);
				}
			}
		}
	}
	
}
