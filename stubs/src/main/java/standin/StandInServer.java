// Stand-in for a Minecraft server: loads one plug-in by its plugin.yml and is driven by typed lines.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server {
    private final File root;
    private final PrintStream out;
    private final PluginManager pluginManager;
    private final World world;
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final CommandSender console = new CommandSender() {
        public void sendMessage(String message) {
            out.println("[console] " + message);
        }

        public boolean hasPermission(String permission) {
            return true;
        }
    };
    private JavaPlugin plugin;

    /** A server whose plugins/ folder lies in root and that prints to out. */
    public StandInServer(File root, PrintStream out) {
        this.root = root;
        this.out = out;
        this.pluginManager = new PluginManager(out);
        this.world = new World(out);
        Bukkit.setServer(this);
    }

    /** java -jar stand-in.jar PLUGIN.jar: lines from standard input until "stop" or its end. */
    public static void main(String[] args) throws Exception {
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
        StandInServer server = new StandInServer(new File("."), out);
        server.load(new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()},
                StandInServer.class.getClassLoader()));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            server.run(line);
        }
        server.stop();
    }

    /** Reads plugin.yml from the loader, makes plugins/NAME/, creates the main class and enables it. */
    @SuppressWarnings("unchecked")
    public JavaPlugin load(ClassLoader loader) throws Exception {
        Map<String, Object> description;
        try (InputStream in = loader.getResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }
        Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.get("commands");
        if (declared != null) {
            for (Map.Entry<String, Map<String, Object>> entry : declared.entrySet()) {
                // Only usage is read, so plugin.yml aliases and permission keys do nothing here,
                // while Bukkit registers aliases and refuses a sender who lacks the permission.
                Object usage = entry.getValue() == null ? null : entry.getValue().get("usage");
                commands.put(entry.getKey(), new PluginCommand(entry.getKey(), (String) usage));
            }
        }
        File dataFolder = new File(root, "plugins/" + description.get("name"));
        dataFolder.mkdirs();
        plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, dataFolder, commands);
        plugin.onEnable();
        return plugin;
    }

    /** One typed line; blank lines and lines starting with # are skipped. */
    public void run(String line) {
        String[] words = line.trim().split("\\s+");
        if (words[0].isEmpty() || words[0].startsWith("#")) {
            return;
        }
        try {
            switch (words[0]) {
                case "join":
                    join(words[1], Arrays.copyOfRange(words, 2, words.length));
                    break;
                case "give":
                    give(words[1], Material.valueOf(words[2]), words.length > 3 ? Integer.parseInt(words[3]) : 1);
                    break;
                case "wear":
                    wear(words[1], Material.valueOf(words[2]));
                    break;
                case "hold":
                    player(words[1]).getInventory().setHeldItemSlot(Integer.parseInt(words[2]));
                    break;
                case "cmd":
                    command(words[1], words[2], Arrays.copyOfRange(words, 3, words.length));
                    break;
                case "rightclick":
                    rightClick(words[1]);
                    break;
                case "click":
                    click(words[1], Integer.parseInt(words[2]));
                    break;
                case "drop":
                    drop(words[1]);
                    break;
                case "inv":
                    out.println("[" + words[1] + "] inventory" + player(words[1]).getInventory());
                    break;
                case "quit":
                    quit(words[1]);
                    break;
                default:
                    out.println("Unknown line: " + line);
            }
        } catch (RuntimeException e) {
            e.printStackTrace(out);
        }
    }

    /** A player joins with an empty inventory; "op" among the permissions gives every permission. */
    public Player join(String name, String... permissions) {
        List<String> granted = new ArrayList<>(Arrays.asList(permissions));
        boolean op = granted.remove("op");
        Player player = new Player(name, op, granted, world, out);
        // No PlayerJoinEvent is fired, unlike Bukkit, so join handlers never run here.
        players.put(name.toLowerCase(), player);
        out.println(name + " joined");
        return player;
    }

    public void give(String name, Material type, int amount) {
        player(name).getInventory().addItem(new ItemStack(type, amount));
    }

    /** Puts an armour piece in the slot its name says. */
    public void wear(String name, Material type) {
        PlayerInventory inventory = player(name).getInventory();
        ItemStack piece = new ItemStack(type, 1);
        if (type.name().endsWith("HELMET")) {
            inventory.setHelmet(piece);
        } else if (type.name().endsWith("CHESTPLATE")) {
            inventory.setChestplate(piece);
        } else if (type.name().endsWith("LEGGINGS")) {
            inventory.setLeggings(piece);
        } else if (type.name().endsWith("BOOTS")) {
            inventory.setBoots(piece);
        } else {
            throw new IllegalArgumentException(type + " is no armour piece");
        }
    }

    /** Runs a command as the player, or as the console for "console"; false from the executor shows the usage. */
    public void command(String sender, String label, String... args) {
        CommandSender who = sender.equalsIgnoreCase("console") ? console : player(sender);
        String name = label.startsWith("/") ? label.substring(1) : label;
        PluginCommand command = commands.get(name);
        if (command == null) {
            who.sendMessage("Unknown command: " + name);
        } else if (!command.getExecutor().onCommand(who, command, name, args)) {
            // Bukkit sends nothing when the usage is empty and puts the label in place of
            // <command>; this line sends getUsage() as one message.
            who.sendMessage(command.getUsage());
        }
    }

    public void rightClick(String name) {
        Player player = player(name);
        PlayerInventory inventory = player.getInventory();
        // Fires even with an empty hand, giving a null item; Bukkit fires no RIGHT_CLICK_AIR event
        // when the hand is empty.
        pluginManager.callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR,
                inventory.getItem(inventory.getHeldItemSlot())));
    }

    /** Clicks a slot of the open inventory; unless cancelled the stack moves to the player's inventory. */
    public void click(String name, int slot) {
        Player player = player(name);
        Inventory open = player.getOpenInventory();
        if (open == null) {
            out.println("[" + name + "] has no inventory open");
            return;
        }
        InventoryClickEvent event = new InventoryClickEvent(player, open, slot);
        pluginManager.callEvent(event);
        ItemStack item = open.getItem(slot);
        if (event.isCancelled()) {
            out.println("[" + name + "] click on slot " + slot + " cancelled");
        } else {
            // An uncancelled click moves the whole stack straight into the player's inventory, as
            // a shift-click would; in Bukkit a plain click puts it on the cursor.
            if (item != null) {
                open.setItem(slot, null);
                player.getInventory().addItem(item);
            }
            out.println("[" + name + "] click on slot " + slot + " took " + item);
        }
    }

    /** The held stack leaves the inventory; it comes back when the drop is cancelled. */
    public void drop(String name) {
        Player player = player(name);
        PlayerInventory inventory = player.getInventory();
        int slot = inventory.getHeldItemSlot();
        ItemStack stack = inventory.getItem(slot);
        if (stack == null) {
            out.println("[" + name + "] holds nothing");
            return;
        }
        inventory.setItem(slot, null);
        // The whole held stack is dropped; in Bukkit the drop key throws a single item unless the
        // whole stack is asked for.
        PlayerDropItemEvent event = new PlayerDropItemEvent(player, new Item(stack));
        pluginManager.callEvent(event);
        if (event.isCancelled()) {
            inventory.setItem(slot, stack);
            out.println("[" + name + "] drop cancelled");
        } else {
            out.println("[" + name + "] dropped " + stack);
        }
    }

    /** PlayerQuitEvent fires while the player is online, then the player leaves. */
    public void quit(String name) {
        Player player = player(name);
        pluginManager.callEvent(new PlayerQuitEvent(player));
        players.remove(name.toLowerCase());
        out.println(name + " left");
    }

    /** Disables the plug-in while the players are still online. */
    public void stop() {
        plugin.onDisable();
        out.println("Server stopped");
    }

    private Player player(String name) {
        Player player = getPlayer(name);
        if (player == null) {
            throw new IllegalArgumentException("No player " + name + " online");
        }
        return player;
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public Player getPlayer(String name) {
        // Exact, case-insensitive match only; Bukkit's getPlayer(String) also falls back to a
        // player whose name starts with the given text.
        return players.get(name.toLowerCase());
    }

    @Override
    public Player getPlayer(UUID id) {
        for (Player player : players.values()) {
            if (player.getUniqueId().equals(id)) {
                return player;
            }
        }
        return null;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return new ArrayList<>(players.values());
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        // Any size is accepted and the owner is dropped; Bukkit requires a multiple of 9 from 9 to
        // 54 and keeps the holder.
        return new Inventory(size, title);
    }
}
