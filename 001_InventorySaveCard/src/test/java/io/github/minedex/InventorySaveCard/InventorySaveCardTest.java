/*
 * Runs the InventorySaveCard plug-in inside StandInServer and checks each command, menu click,
 * drop, quit and shutdown by its effect on players' inventories and on the captured output. Before
 * every test, start builds a new server in a fresh temporary folder, joins the op Staff and then
 * Bob, gives Bob 5 diamonds, 20 stone and an iron helmet, and keeps a snapshot of his slots. Every
 * line the server prints goes into printed, and assertTold looks there for a whole "[name] text"
 * line. Expected texts are read from messages.yml, so they follow that file's wording. Settings
 * are changed by editing a file and then running /invcard reload.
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
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.StandInServer;

/** Each job of part 001, run through the stand-in server as the typed lines run it. */
public class InventorySaveCardTest {
    /**
     * The menu title is compared character for character with getName(), with colour codes already
     * turned into section signs, and it fits only Bob's menu.
     */
    private static final String MENU = "§2§lInventory of: §cBob";

    /**
     * Each test gets a fresh root, so files written in one test never reach the next; the plug-in
     * writes under plugins/InventorySaveCard inside it.
     */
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
        // Autoflush puts each line in the buffer before an assertion reads it; the UTF-8 here must
        // match output(), or the section signs in messages would not compare equal.
        server = new StandInServer(folder.getRoot(), new PrintStream(printed, true, "UTF-8"));
        dataFolder = server.load(getClass().getClassLoader()).getDataFolder();
        // Staff joins with op and issues every command expected to work; Bob joins with no
        // permission and is only ever the target.
        staff = server.join("Staff", "op");
        bob = server.join("Bob");
        // Diamonds go in before stone, so the diamonds take slot 0, where the view and give-back
        // tests look for them.
        server.give("Bob", Material.DIAMOND, 5);
        server.give("Bob", Material.STONE, 20);
        server.wear("Bob", Material.IRON_HELMET);
        bobsItems = bob.getInventory().getContents();
    }

    /**
     * Re-reads messages.yml on each call, so edited wording is what gets expected after a reload;
     * & codes become section signs and %player% becomes Bob, so a text "&c%player% left" would
     * become "§cBob left". A missing key gives null, and the translation then throws instead of
     * failing an assertion.
     */
    private String message(String key) {
        String text = YamlConfiguration.loadConfiguration(new File(dataFolder, "messages.yml")).getString(key);
        return ChatColor.translateAlternateColorCodes('&', text).replace("%player%", "Bob");
    }

    private String output() {
        return new String(printed.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * Needs "[name] text" followed by the platform line separator, so a text that is only the
     * start of a printed line does not match; assertTold("Staff", "§cNobody is away.") needs
     * "[Staff] §cNobody is away." to end a line. On failure the whole output is shown.
     */
    private void assertTold(String name, String text) {
        assertTrue(output(), output().contains("[" + name + "] " + text + System.lineSeparator()));
    }

    /**
     * Replaces every occurrence as plain text and rewrites the file in UTF-8; an absent from
     * leaves the file unchanged without error, and the plug-in sees a change only after /invcard
     * reload.
     */
    private void edit(String file, String from, String to) throws Exception {
        Path path = new File(dataFolder, file).toPath();
        Files.write(path, new String(Files.readAllBytes(path), StandardCharsets.UTF_8).replace(from, to)
                .getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A card is paper whose display name starts with Bob's card name, so any text after the name
     * is allowed; empty slots come back as null and are skipped.
     */
    private boolean holdsCard(Player player) {
        for (ItemStack item : player.getInventory().getContents()) {
            if (item != null && item.getType() == Material.PAPER
                    && item.getItemMeta().getDisplayName().startsWith("§aInventory of: §cBob")) {
                return true;
            }
        }
        return false;
    }

    /** Bob's inventory saved by Staff, the menu opened from the card in Staff's hand. */
    private void saveAndOpenMenu(String keep) {
        server.command("Staff", "invcard", "Bob", keep);
        server.rightClick("Staff");
        // getOpenInventory gives null while nothing is open, so this line throws if the right
        // click opened no menu.
        assertEquals(MENU, staff.getOpenInventory().getName());
    }

    /** Bo, whose name is contained in Bob's, saved too; Staff's menu for Bob stays open. */
    private Player saveBo() {
        Player bo = server.join("Bo");
        server.give("Bo", Material.BREAD, 3);
        server.command("Staff", "invcard", "Bo", "false");
        return bo;
    }

    @Test
    public void enableWritesTheFilesAndRegistersTheCommand() {
        assertTrue(new File(folder.getRoot(), "plugins/InventorySaveCard/config.yml").isFile());
        assertTrue(new File(dataFolder, "messages.yml").isFile());
        server.command("Staff", "invcard");
        assertTold("Staff", message("help-commands"));
    }

    @Test
    public void invcardAloneShowsHelpOrRefusesOrGivesTheConsoleTheUsage() {
        server.join("Guest");
        server.command("Guest", "invcard");
        assertTold("Guest", message("no-permission"));
        // The console gets a fixed usage line that is not taken from messages.yml.
        server.command("console", "invcard");
        assertTold("console", "/invcard <player> true|false|restore, /invcard reload");
    }

    @Test
    public void reloadRereadsBothFiles() throws Exception {
        // Changes the offline text in the file; the expected line below shows the new wording used
        // after reload, with Nobody filled in and & codes translated.
        edit("messages.yml", "is not online", "is away");
        server.command("Staff", "invcard", "reload");
        assertTold("Staff", message("files-reloaded"));
        server.command("Staff", "invcard", "Nobody", "true");
        assertTold("Staff", "§cNobody is away.");
        server.command("Staff", "invcard", "other");
        assertTold("Staff", message("help-commands"));
    }

    @Test
    public void saveTrueKeepsTheItemsAndHandsOutACard() {
        server.command("Staff", "invcard", "Bob", "true");
        assertTold("Staff", message("inventory-saved"));
        assertArrayEquals(bobsItems, bob.getInventory().getContents());
        assertTrue(holdsCard(staff));
        // The name is matched regardless of case, so "bob" finds the save made for "Bob".
        server.command("Staff", "invcard", "bob", "true");
        assertTold("Staff", message("already-saved-inventory"));
        server.command("Staff", "invcard", "Nobody", "true");
        assertTold("Staff", "§cNobody is not online.");
    }

    @Test
    public void saveFalseEmptiesInventoryAndArmour() {
        server.command("Staff", "invcard", "Bob", "false");
        assertTold("Staff", message("inventory-saved"));
        assertArrayEquals(new ItemStack[36], bob.getInventory().getContents());
        assertArrayEquals(new ItemStack[4], bob.getInventory().getArmorContents());
        assertTrue(holdsCard(staff));
    }

    @Test
    public void restoreOpensTheMenuOrSaysNothingIsSaved() {
        // With nothing saved, restore only sends the message and opens no menu; after a save it
        // opens the menu directly, without the card.
        server.command("Staff", "invcard", "Bob", "restore");
        assertTold("Staff", message("no-saved-inventory"));
        assertNull(staff.getOpenInventory());
        server.command("Staff", "invcard", "Bob", "true");
        server.command("Staff", "invcard", "Bob", "restore");
        assertEquals(MENU, staff.getOpenInventory().getName());
        assertEquals("§a§lGIVE", staff.getOpenInventory().getItem(10).getItemMeta().getDisplayName());
    }

    @Test
    public void rightClickingTheCardOpensTheMenu() {
        saveAndOpenMenu("true");
    }

    @Test
    public void giveHandsTheItemsBackAndTakesTheCard() {
        saveAndOpenMenu("false");
        Player bo = saveBo();
        // This bread must be gone after GIVE, because with clear-players-inventory: true the saved
        // items replace what Bob holds instead of being added.
        server.give("Bob", Material.BREAD, 1);
        server.click("Staff", 10);
        assertArrayEquals(bobsItems, bob.getInventory().getContents());
        assertArrayEquals(new ItemStack[36], bo.getInventory().getContents());
        assertFalse(holdsCard(staff));
        assertNull(staff.getOpenInventory());
        assertTold("Staff", message("inventory-given-back"));
        server.command("Staff", "invcard", "Bob", "restore");
        assertTold("Staff", message("no-saved-inventory"));
    }

    @Test
    public void viewShowsTheSavedItemsAndClicksTakeNothing() {
        saveAndOpenMenu("false");
        saveBo();
        server.click("Staff", 13);
        assertEquals("§2§lViewing §cBob§c's §2§linventory", staff.getOpenInventory().getName());
        // No view of Bo's save appears in the output, so the menu picked Bob's save and not the
        // one whose name is contained in his.
        assertFalse(output().contains("Viewing §cBo§c"));
        assertEquals(new ItemStack(Material.DIAMOND, 5), staff.getOpenInventory().getItem(0));
        // The click is cancelled: the diamonds stay in slot 0 of the view, the card stays with
        // Staff, and nothing reaches Staff's slot 2.
        server.click("Staff", 0);
        assertTold("Staff", "click on slot 0 cancelled");
        assertEquals(new ItemStack(Material.DIAMOND, 5), staff.getOpenInventory().getItem(0));
        assertTrue(holdsCard(staff));
        assertNull(staff.getInventory().getItem(2));
    }

    @Test
    public void discardDropsTheSaveAndTakesTheCard() {
        saveAndOpenMenu("false");
        saveBo();
        server.click("Staff", 16);
        assertTold("Staff", message("deleted-inventory"));
        assertFalse(holdsCard(staff));
        assertArrayEquals(new ItemStack[36], bob.getInventory().getContents());
        server.command("Staff", "invcard", "Bob", "restore");
        assertTold("Staff", message("no-saved-inventory"));
        // Bo's save is left alone, so discarding removed only the save the menu belonged to.
        server.command("Staff", "invcard", "Bo", "restore");
        assertEquals("§2§lInventory of: §cBo", staff.getOpenInventory().getName());
    }

    @Test
    public void aCardCannotBeDroppedWhenDropEventIsOn() throws Exception {
        server.command("Staff", "invcard", "Bob", "true");
        server.drop("Staff");
        assertTold("Staff", message("cant-drop-item"));
        assertTrue(holdsCard(staff));
        // Once drop-event is off and reloaded, the same drop takes the card out of Staff's
        // inventory.
        edit("config.yml", "drop-event: true", "drop-event: false");
        server.command("Staff", "invcard", "reload");
        server.drop("Staff");
        assertFalse(holdsCard(staff));
    }

    @Test
    public void aTargetWhoQuitsGetsTheItemsAndTheSaverLosesTheCards() {
        server.join("Ann");
        server.command("Staff", "invcard", "Ann", "true");
        server.command("Staff", "invcard", "Bob", "false");
        server.quit("Bob");
        assertArrayEquals(bobsItems, bob.getInventory().getContents());
        assertTold("Staff", message("player-left"));
        // Staff's slots end empty, so both cards went, including Ann's, although Ann stayed
        // online.
        assertArrayEquals(new ItemStack[36], staff.getInventory().getContents());
    }

    @Test
    public void stopGivesEveryOnlineTargetTheItemsBack() {
        server.command("Staff", "invcard", "Bob", "false");
        server.stop();
        assertArrayEquals(bobsItems, bob.getInventory().getContents());
    }

    @Test
    public void stopDropsWhatNoLongerFitsWithoutClearPlayersInventory() throws Exception {
        edit("config.yml", "clear-players-inventory: true", "clear-players-inventory: false");
        server.command("Staff", "invcard", "reload");
        server.command("Staff", "invcard", "Bob", "true");
        // Full bread stacks in all 36 slots leave no room for the saved items to come back.
        for (int i = 0; i < 36; i++) {
            bob.getInventory().setItem(i, new ItemStack(Material.BREAD, 64));
        }
        server.stop();
        // The diamonds that no longer fit are dropped in the world at Bob, as the world's "[world]
        // dropped" line shows.
        assertTold("world", "dropped DIAMOND x5 at Bob");
    }

    @Test
    public void eachOptionNeedsItsPermission() {
        server.join("Helper", "invcard.use");
        for (String[] args : new String[][] {{"reload"}, {"other"}, {"Bob", "true"}, {"Bob", "false"}, {"Bob", "restore"}}) {
            printed.reset();
            server.command("Helper", "invcard", args);
            assertTold("Helper", message("no-permission"));
        }
        assertArrayEquals(bobsItems, bob.getInventory().getContents());
        server.command("Staff", "invcard", "Bob", "maybe");
        assertTold("Staff", message("help-commands"));
    }

    @Test
    public void aSaverWithAFullInventoryGetsNoCardButTheSaveStands() {
        for (int i = 0; i < 36; i++) {
            staff.getInventory().setItem(i, new ItemStack(Material.STONE, 64));
        }
        server.command("Staff", "invcard", "Bob", "false");
        assertTold("Staff", message("inventory-saved"));
        assertFalse(holdsCard(staff));
        server.command("Staff", "invcard", "Bob", "restore");
        assertEquals(MENU, staff.getOpenInventory().getName());
    }

    @Test
    public void withoutClearPlayersInventoryTheItemsComeOnTop() throws Exception {
        edit("config.yml", "clear-players-inventory: true", "clear-players-inventory: false");
        server.command("Staff", "invcard", "reload");
        saveAndOpenMenu("true");
        // GIVE adds the saved items on top of the kept ones, so slot 0 goes from 5 diamonds to 5 +
        // 5 = 10.
        server.click("Staff", 10);
        assertEquals(new ItemStack(Material.DIAMOND, 10), bob.getInventory().getItem(0));
        assertEquals(new ItemStack(Material.IRON_HELMET, 1), bob.getInventory().getArmorContents()[3]);
    }
}
