/*
 * Drives the plug-in through StandInServer and also reads back inventory.yml, which is expected to
 * hold each save under Inventories.<target UUID> with Items, Armor and "Inventory Saver", and to
 * list that UUID under Players. startServer builds the server and joins the op Staff, then start
 * adds Bob and fills his inventory. startServer stands alone so that a test can stop the server
 * and start another on the same folder, to see a save outlive it. Here assertTold takes a
 * messages.yml key, while assertPrinted checks a literal line.
 */
package io.github.minedex.InventorySaveCard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.StandInServer;

/** Each job of part 002, run through the stand-in server as the typed lines run it. */
public class InventorySaveCardMainTest {
    /**
     * These are the non-empty stacks of Bob's inventory in slot order; the saved Items list is
     * compared with exactly these two, so empty slots are expected to be left out.
     */
    private static final List<ItemStack> ITEMS = Arrays.asList(new ItemStack(Material.DIAMOND, 5),
            new ItemStack(Material.STONE, 20));
    private static final ItemStack HELMET = new ItemStack(Material.IRON_HELMET, 1);

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private StandInServer server;
    private File dataFolder;
    private Player staff;
    private Player bob;
    private ItemStack[] bobsItems;

    @Before
    public void start() throws Exception {
        startServer();
        bob = server.join("Bob");
        server.give("Bob", Material.DIAMOND, 5);
        server.give("Bob", Material.STONE, 20);
        server.wear("Bob", Material.IRON_HELMET);
        bobsItems = bob.getInventory().getContents();
    }

    /**
     * Makes a new server on the same temporary root, so a call after stop reads the files the
     * first server wrote; only Staff is joined, and Bob must join again.
     */
    private void startServer() throws Exception {
        server = new StandInServer(folder.getRoot(), new PrintStream(printed, true, "UTF-8"));
        dataFolder = server.load(getClass().getClassLoader()).getDataFolder();
        staff = server.join("Staff", "op");
    }

    private String message(String key) {
        String text = YamlConfiguration.loadConfiguration(new File(dataFolder, "messages.yml")).getString(key);
        return ChatColor.translateAlternateColorCodes('&', text).replace("%player%", "Bob");
    }

    private String output() {
        return new String(printed.toByteArray(), StandardCharsets.UTF_8);
    }

    private void assertPrinted(String line) {
        assertTrue(output(), output().contains(line + System.lineSeparator()));
    }

    private void assertTold(String name, String key) {
        assertPrinted("[" + name + "] " + message(key));
    }

    /**
     * Reads from disk on every call, so assertions see what the plug-in last wrote; a missing file
     * gives an empty configuration, on which contains is false.
     */
    private FileConfiguration saved() {
        return YamlConfiguration.loadConfiguration(new File(dataFolder, "inventory.yml"));
    }

    /**
     * For example Inventories.<Bob's UUID>; the Items, Armor and Inventory Saver keys are appended
     * after a dot.
     */
    private String entry() {
        return "Inventories." + bob.getUniqueId();
    }

    /**
     * Both the entry and Bob's UUID in Players must be gone; getStringList also gives an empty
     * list when Players is absent.
     */
    private void assertNothingSaved() {
        assertFalse(saved().contains(entry()));
        assertEquals(Collections.emptyList(), saved().getStringList("Players"));
    }

    /**
     * The card name must match in full, including the " §7(Right click)" suffix, so plain paper is
     * never counted.
     */
    private boolean holdsCard(Player player) {
        for (ItemStack item : player.getInventory().getContents()) {
            if (item != null && item.getType() == Material.PAPER
                    && "§aInventory of: §cBob §7(Right click)".equals(item.getItemMeta().getDisplayName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The helmet is checked on its own because getContents covers only the 36 main slots, as the
     * false-save test shows by comparing it with new ItemStack[36].
     */
    private void assertBobHasAllBack() {
        assertArrayEquals(bobsItems, bob.getInventory().getContents());
        assertEquals(HELMET, bob.getInventory().getArmorContents()[3]);
    }

    private void saveAndOpenMenu(String keep) {
        server.command("Staff", "invcard", "Bob", keep);
        server.rightClick("Staff");
        assertEquals("§2§lInventory of: §cBob", staff.getOpenInventory().getName());
    }

    @Test
    public void enableWritesTheFilesAndRegistersTheCommand() {
        for (String file : new String[] {"config.yml", "messages.yml", "inventory.yml"}) {
            assertTrue(file, new File(folder.getRoot(), "plugins/InventorySaveCard/" + file).isFile());
        }
        server.command("Staff", "invcard");
        assertTold("Staff", "usage");
    }

    @Test
    public void onlyPlayersWithAPermissionGetTheUsage() {
        server.command("console", "invcard");
        assertPrinted("[console] §cOnly players can use this command.");
        server.join("Guest");
        server.command("Guest", "invcard");
        assertTold("Guest", "nopermission");
        // Saver has only invcard.save, and that one permission is enough to get the usage text.
        server.join("Saver", "invcard.save");
        server.command("Saver", "invcard");
        assertTold("Saver", "usage");
    }

    @Test
    public void reloadNeedsItsPermission() {
        server.command("Staff", "invcard", "reload");
        assertTold("Staff", "reloaded");
        server.join("Saver", "invcard.save");
        // invcard.save alone does not allow a reload.
        server.command("Saver", "invcard", "reload");
        assertTold("Saver", "nopermission");
    }

    @Test
    public void saveTrueWritesTheEntryAndHandsOutACard() {
        server.command("Staff", "invcard", "Bob", "true");
        assertTold("Staff", "got_players_inventory");
        assertEquals(ITEMS, saved().getList(entry() + ".Items"));
        // Empty armour slots are written as nulls, with the helmet at index 3 as in
        // getArmorContents.
        assertEquals(Arrays.asList(null, null, null, HELMET), saved().getList(entry() + ".Armor"));
        assertEquals("Staff", saved().getString(entry() + ".Inventory Saver"));
        assertEquals(Collections.singletonList(bob.getUniqueId().toString()), saved().getStringList("Players"));
        assertBobHasAllBack();
        assertTrue(holdsCard(staff));
        // While the first save stands, a second save of Bob is refused with either option; the
        // refused false save must not empty his inventory.
        server.command("Staff", "invcard", "Bob", "true");
        assertTold("Staff", "already_have_inventory");
        server.command("Staff", "invcard", "Bob", "false");
        assertBobHasAllBack();
    }

    @Test
    public void saveFalseAlsoEmptiesInventoryAndArmour() {
        server.command("Staff", "invcard", "Bob", "false");
        assertTold("Staff", "got_players_inventory");
        assertEquals(ITEMS, saved().getList(entry() + ".Items"));
        assertArrayEquals(new ItemStack[36], bob.getInventory().getContents());
        assertArrayEquals(new ItemStack[4], bob.getInventory().getArmorContents());
        assertTrue(holdsCard(staff));
    }

    @Test
    public void rightClickingTheCardOpensTheMenu() {
        saveAndOpenMenu("true");
        assertEquals("§a§lGIVE", staff.getOpenInventory().getItem(10).getItemMeta().getDisplayName());
    }

    @Test
    public void giveHandsItemsAndArmourBack() {
        saveAndOpenMenu("false");
        Player bo = server.join("Bo");
        server.give("Bo", Material.BREAD, 3);
        server.click("Staff", 10);
        assertBobHasAllBack();
        // Bo's bread stays in slot 0, so GIVE touched only Bob's save.
        assertEquals(new ItemStack(Material.BREAD, 3), bo.getInventory().getItem(0));
        assertNothingSaved();
        assertFalse(holdsCard(staff));
        assertNull(staff.getOpenInventory());
        assertTold("Staff", "successfully_gave_back");
    }

    @Test
    public void viewShowsTheSavedItemsAndArmour() {
        saveAndOpenMenu("false");
        server.join("Bo");
        server.click("Staff", 13);
        // No exception text appears even with a second player online who has nothing saved.
        assertFalse(output(), output().contains("Exception"));
        assertEquals("§2§lViewing §cBob§c's §2§linventory", staff.getOpenInventory().getName());
        // The view lists the two saved stacks first, with the helmet right after them.
        assertEquals(Arrays.asList(ITEMS.get(0), ITEMS.get(1), HELMET),
                Arrays.asList(staff.getOpenInventory().getContents()).subList(0, 3));
    }

    @Test
    public void discardDropsTheEntryAndTakesTheCard() {
        saveAndOpenMenu("false");
        server.click("Staff", 16);
        assertNothingSaved();
        assertFalse(holdsCard(staff));
        assertArrayEquals(new ItemStack[36], bob.getInventory().getContents());
        assertTold("Staff", "got_rid_of");
    }

    @Test
    public void aCardFromEitherOptionCannotBeDropped() {
        server.join("Ann");
        server.command("Staff", "invcard", "Ann", "true");
        server.command("Staff", "invcard", "Bob", "false");
        for (int slot = 0; slot < 2; slot++) {
            // Ann's and Bob's cards sit in slots 0 and 1; each is held in turn and its drop
            // refused.
            staff.getInventory().setHeldItemSlot(slot);
            server.drop("Staff");
            assertTold("Staff", "can_not_drop");
        }
        assertTrue(holdsCard(staff));
        assertEquals(Material.PAPER, staff.getInventory().getItem(0).getType());
        // A stone with lore but no display name, held and dropped, must not raise an exception in
        // the drop check.
        ItemStack withLore = new ItemStack(Material.STONE, 1);
        ItemMeta meta = withLore.getItemMeta();
        meta.setLore(Collections.singletonList("no name"));
        withLore.setItemMeta(meta);
        staff.getInventory().setItem(2, withLore);
        staff.getInventory().setHeldItemSlot(2);
        server.drop("Staff");
        assertFalse(output(), output().contains("Exception"));
    }

    @Test
    public void aTargetWhoQuitsGetsItemsAndArmourBack() {
        server.command("Staff", "invcard", "Bob", "true");
        server.give("Bob", Material.BREAD, 1);
        // Staff also gets plain paper, which holdsCard does not count, and Bob gets bread after
        // the save, which must be gone once he has quit.
        server.give("Staff", Material.PAPER, 1);
        server.quit("Bob");
        assertBobHasAllBack();
        assertNothingSaved();
        assertFalse(holdsCard(staff));
        assertTold("Staff", "player_left");
    }

    @Test
    public void aSaveOutlivesARestart() throws Exception {
        server.command("Staff", "invcard", "Bob", "false");
        server.stop();
        // A new server starts on the same folder, and the entry written before stop is still in
        // inventory.yml.
        startServer();
        assertEquals(ITEMS, saved().getList(entry() + ".Items"));
        // Bob joins the new server and quits; getting his items back and Staff's player_left line
        // show that the save loaded from the file is acted on.
        bob = server.join("Bob");
        server.quit("Bob");
        assertBobHasAllBack();
        assertNothingSaved();
        assertTold("Staff", "player_left");
    }

    @Test
    public void savingRefusesOfflineNamesUnknownOptionsAndMissingPermission() {
        server.command("Staff", "invcard", "Nobody", "true");
        assertPrinted("[Staff] §cNobody is not online.");
        server.command("Staff", "invcard", "Bob", "maybe");
        assertTold("Staff", "usage");
        // Helper has invcard.use and invcard.reload but not invcard.save, so saving is refused and
        // nothing is written.
        server.join("Helper", "invcard.use", "invcard.reload");
        server.command("Helper", "invcard", "Bob", "true");
        assertTold("Helper", "nopermission");
        assertFalse(saved().contains(entry()));
        assertBobHasAllBack();
    }
}
