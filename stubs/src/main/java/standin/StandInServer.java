// Stand-in for the Minecraft server that hosts the plug-in. It loads the plug-in as a server does
// (plugin.yml, main class, onEnable), keeps one world, "world", and reads actions, one a line:
//   op <player>                   give that player every permission
//   <player> /<command> [args]    the player types a command
//   <player> break <x> <y> <z>    the player breaks that block
//   <player> tp <x> <y> <z>       moves the player (players start at 0 64 0)
//   <player> hold [texture]       a PLAYER_HEAD item in the main hand, with that texture if given
//   place <x> <y> <z> [texture]   a PLAYER_HEAD block at x y z, with that texture if given
//   wait <ticks>                  runs that many server ticks
//   stop                          disables the plug-in and exits; so does the end of input
// It prints messages to players as [<player>] lines, commands run from the console as
// [console] /<command>, and sounds, entities and broken blocks as [world] lines.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class StandInServer {
    private final File folder;
    private final Consumer<String> out;
    private final World world;
    private final ConsoleCommandSender console;
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, Player> players = new HashMap<>();
    private JavaPlugin plugin;

    /** folder is the server's working folder: plug-ins keep their data in folder/plugins/<name>. */
    public StandInServer(File folder, Consumer<String> out) {
        this.folder = folder;
        this.out = out;
        this.world = new World("world", out);
        this.console = new ConsoleCommandSender(out);
        Bukkit.setServer(this);
    }

    public static void main(String[] args) throws Exception {
        if (args.length == 0) {
            System.err.println("usage: StandInServer <plugin jar> [server folder]");
            System.exit(2);
        }
        PrintStream stdout = new PrintStream(System.out, true, StandardCharsets.UTF_8);
        StandInServer server = new StandInServer(new File(args.length > 1 ? args[1] : "server"), stdout::println);
        server.load(new URLClassLoader(new URL[]{new File(args[0]).toURI().toURL()},
                StandInServer.class.getClassLoader()));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            try {
                server.run(line);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        server.stop();
    }

    /** Loads the plug-in whose plugin.yml the class loader holds, and enables it. */
    public JavaPlugin load(ClassLoader loader) throws Exception {
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) throw new IllegalArgumentException("no plugin.yml");
            description = new Yaml().load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        String name = (String) description.get("name");
        plugin = (JavaPlugin) Class.forName((String) description.get("main"), true, loader)
                .getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(folder, "plugins/" + name));
        // Only the names are taken: aliases and the permission that a real server checks before
        // the executor are ignored.
        if (description.get("commands") instanceof Map<?, ?> declared) {
            for (Object command : declared.keySet()) {
                commands.put(command.toString().toLowerCase(), new PluginCommand(command.toString()));
            }
        }
        // onLoad is never called; a real server calls it before onEnable.
        plugin.onEnable();
        return plugin;
    }

    /** Disables the plug-in. */
    public void stop() {
        if (plugin != null) plugin.onDisable();
        plugin = null;
    }

    /** Carries out one action line; see the top of this file. */
    public void run(String line) {
        String[] words = line.trim().split("\\s+");
        switch (words[0]) {
            case "" -> { }
            case "op" -> player(words[1]).setOp(true);
            case "wait" -> {
                // Ticks pass only here; a real server runs twenty a second.
                for (int i = Integer.parseInt(words[1]); i > 0; i--) scheduler.tick();
            }
            case "place" -> world.setBlockAt(Integer.parseInt(words[1]), Integer.parseInt(words[2]),
                    Integer.parseInt(words[3]), Material.PLAYER_HEAD, words.length > 4 ? profile(words[4]) : null);
            default -> {
                Player player = player(words[0]);
                String action = words.length > 1 ? words[1] : "";
                if (action.startsWith("/")) {
                    runCommand(player, line.trim().substring(words[0].length()).trim().substring(1));
                    return;
                }
                switch (action) {
                    case "break" -> breakBlock(player, world.getBlockAt(Integer.parseInt(words[2]),
                            Integer.parseInt(words[3]), Integer.parseInt(words[4])));
                    case "tp" -> player.teleport(new Location(world, Double.parseDouble(words[2]),
                            Double.parseDouble(words[3]), Double.parseDouble(words[4])));
                    case "hold" -> {
                        ItemStack head = new ItemStack(Material.PLAYER_HEAD, 1);
                        if (words.length > 2) head.setItemMeta(new HeadMeta(profile(words[2])));
                        player.getInventory().setItemInMainHand(head);
                    }
                    default -> out.accept("[server] unknown action: " + line);
                }
            }
        }
    }

    /** The player of that name, who joins at 0 64 0 the first time they are named. */
    public Player player(String name) {
        return players.computeIfAbsent(name, key -> new Player(key, new Location(world, 0, 64, 0)));
    }

    public World getWorld(String name) {
        return world.getName().equals(name) ? world : null;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    /** Runs a command line, without its slash; the console's are printed as [console] lines. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        if (sender == console) out.accept("[console] /" + commandLine);
        return runCommand(sender, commandLine);
    }

    private boolean runCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split("\\s+");
        PluginCommand command = getPluginCommand(words[0]);
        if (command == null) {
            if (sender != console) sender.sendMessage("Unknown command.");
            return false;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    private void breakBlock(Player player, Block block) {
        BlockBreakEvent event = new BlockBreakEvent(block, player);
        pluginManager.callEvent(event);
        if (event.isCancelled()) return;
        Location location = block.getLocation();
        world.setBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ(), Material.AIR, null);
        out.accept("[world] " + player.getName() + " broke " + block.getType() + " at " + location);
    }

    private static GameProfile profile(String texture) {
        GameProfile profile = new GameProfile(UUID.randomUUID(), null);
        profile.getProperties().put("textures", new Property("textures", texture));
        return profile;
    }
}
