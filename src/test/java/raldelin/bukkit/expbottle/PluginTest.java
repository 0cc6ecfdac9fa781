/*
 * Loads the main class named in plugin.yml as a partial mock and enables it, so its listeners
 * register in a fresh SimplePluginManager before each test. Tests then fire held-item and
 * exp-change events for a mocked player whose inventory holds three glass bottles, a stone and an
 * empty slot. They check the xp each event keeps, the bottle count, the exp bottles added and the
 * xp given back.
 */
package raldelin.bukkit.expbottle;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.*;

import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.craftbukkit.v1_8_R3.inventory.CraftItemFactory;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerExpChangeEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.SimplePluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;
import org.junit.Before;
import org.junit.Test;

public class PluginTest {

	/**
	 * Bukkit.setServer accepts one server per JVM, so the mock is static and installed once in the
	 * static block.
	 */
	static Server server = mock(Server.class);
	SimplePluginManager manager;
	ItemStack bottles = new ItemStack(Material.GLASS_BOTTLE, 3);
	ItemStack[] contents = {bottles, new ItemStack(Material.STONE), null};
	PlayerInventory inventory = mock(PlayerInventory.class);
	/**
	 * Field initializers run in order, so join() sees inventory and bottles already built.
	 */
	Player player = join();

	static {
		when(server.getLogger()).thenReturn(Logger.getGlobal());
		when(server.getItemFactory()).thenReturn(CraftItemFactory.instance());
		Bukkit.setServer(server);
	}

	@Before
	public void enable() throws Exception {
		// HandlerList is static; without this, listeners of earlier tests' plugins would also
		// handle events.
		HandlerList.unregisterAll();
		manager = new SimplePluginManager(server, new SimpleCommandMap(server));
		when(server.getPluginManager()).thenReturn(manager);
		PluginDescriptionFile description = new PluginDescriptionFile(getClass().getResourceAsStream("/plugin.yml"));
		// CALLS_REAL_METHODS runs the real onEnable while the stubs below supply what the plugin
		// loader would; registerEvents refuses a plugin that is not enabled.
		JavaPlugin plugin = (JavaPlugin) mock(Class.forName(description.getMain()), withSettings().defaultAnswer(CALLS_REAL_METHODS));
		doReturn(server).when(plugin).getServer();
		doReturn(true).when(plugin).isEnabled();
		doReturn(new JavaPluginLoader(server)).when(plugin).getPluginLoader();
		doReturn(description).when(plugin).getDescription();
		plugin.onEnable();
		when(inventory.getContents()).thenReturn(contents);
		when(inventory.getSize()).thenReturn(36);
	}

	Player join() {
		Player player = mock(Player.class);
		when(player.getName()).thenReturn("Steve");
		when(player.getInventory()).thenReturn(inventory);
		when(player.getItemInHand()).thenReturn(bottles);
		return player;
	}

	int orb(int amount) {
		PlayerExpChangeEvent event = new PlayerExpChangeEvent(player, amount);
		manager.callEvent(event);
		return event.getAmount();
	}

	void hold(int slot) {
		manager.callEvent(new PlayerItemHeldEvent(player, 1, slot));
	}

	@Test
	public void bottlesGatheredXp() {
		when(player.hasPermission("bottleexp.xp")).thenReturn(true);
		hold(0);
		// The fresh mock lacks the permission and resets giveExp counts, yet xp is still taken, so
		// tracking is settled by hold(0). Trace: 19 xp yields two exp bottles; 13 more uses the
		// last bottle and returns 8; then 5 passes through.
		player = join();
		assertEquals(0, orb(19));
		assertEquals(1, bottles.getAmount());
		verify(inventory).addItem(new ItemStack(Material.EXP_BOTTLE, 2));
		assertEquals(0, orb(13));
		verify(player).setItemInHand(null);
		verify(inventory).addItem(new ItemStack(Material.EXP_BOTTLE, 1));
		verify(player).giveExp(8);
		assertEquals(5, orb(5));
		verify(player, times(1)).giveExp(anyInt());
	}

	@Test
	public void leavesUntrackedPlayersAlone() {
		hold(0);
		assertEquals(19, orb(19));
		when(player.hasPermission("bottleexp.xp")).thenReturn(true);
		// Moving from the bottles to the stone or the empty slot must stop tracking.
		for(int slot: new int[] {1, 2}) {
			hold(0);
			hold(slot);
			assertEquals(19, orb(19));
		}
		hold(0);
		when(player.getItemInHand()).thenReturn(contents[1]);
		assertEquals(19, orb(19));
		assertEquals(3, bottles.getAmount());
		verify(inventory, never()).addItem(any());
		verify(player, never()).giveExp(anyInt());
	}

	@Test
	public void utilsNameIconsAndMessagePlayers() {
		assertEquals("\ue738Bottle", PluginUtils.setIcon("Bottle", Material.EXP_BOTTLE).getItemMeta().getDisplayName());
		PluginUtils.msg("hi", player);
		verify(player).sendMessage("hi");
	}

}
