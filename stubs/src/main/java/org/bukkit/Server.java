// Stand-in for the Paper server, which no registry here serves: it loads the plug-in that plugin.yml
// names into one flat world with one player, Steve, and runs the lines typed on standard input.
// It is no game engine: nothing falls or explodes.
package org.bukkit;

import io.papermc.paper.command.brigadier.BasicCommand;
import io.papermc.paper.command.brigadier.Commands;
import io.papermc.paper.plugin.configuration.PluginMeta;
import io.papermc.paper.plugin.lifecycle.event.registrar.ReloadableRegistrarEvent;
import io.papermc.paper.plugin.lifecycle.event.types.LifecycleEvents;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.DoubleSummaryStatistics;
import java.util.IntSummaryStatistics;
import java.util.List;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.Vector;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final PluginManager pluginManager = new PluginManager();
    private final Commands commands = new Commands();
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    private final World world = new World();
    private final Player player = new Player("Steve", new Location(world, 0.5, 64, 0.5), pluginManager);
    private int currentTick;

    public Server() {
        lookAt(0.5, 64, 5.5);
        Bukkit.setServer(this);
    }

    /** Creates the plug-in that plugin.yml names, enables it, then fires the COMMANDS lifecycle event. */
    public JavaPlugin load() throws ReflectiveOperationException {
        Map<String, Object> yml = new Yaml().load(Server.class.getClassLoader().getResourceAsStream("plugin.yml"));
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) yml.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, new PluginMeta(String.valueOf(yml.get("name")), String.valueOf(yml.get("version"))));
        plugin.onEnable();
        plugin.getLifecycleManager().fire(LifecycleEvents.COMMANDS, new ReloadableRegistrarEvent<>(commands));
        return plugin;
    }

    /** Runs a command line without its slash; the console also knows op and deop. */
    public void dispatch(CommandSender sender, String line) {
        String[] words = line.trim().split(" +");
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        // Only op and deop for Steve are built in; any other console line goes to the registered
        // commands, unlike a real server with its own commands.
        if (sender == console && List.of("op", "deop").contains(words[0])
                && args.length == 1 && args[0].equals(player.getName())) {
            player.setOp(words[0].equals("op"));
            console.sendMessage(player.getName() + (player.isOp() ? " is now" : " is no longer") + " a server operator");
            return;
        }
        BasicCommand command = commands.get(words[0]);
        if (command == null || !command.canUse(sender)) {
            sender.sendMessage("Unknown or incomplete command");
        } else {
            command.execute(() -> sender, args);
        }
    }

    /** What the command suggests for a partly typed line; a trailing space starts an empty last word. */
    public Collection<String> suggest(CommandSender sender, String partial) {
        String[] words = partial.split(" ", -1);
        BasicCommand command = commands.get(words[0]);
        // canUse is never checked here, while Paper also hides a command whose canUse fails from
        // suggestions.
        return command == null ? List.of() : command.suggest(() -> sender, Arrays.copyOfRange(words, 1, words.length));
    }

    public void lookAt(double x, double y, double z) {
        Location eye = player.getEyeLocation();
        player.teleport(player.getLocation().setDirection(new Vector(x - eye.getX(), y - eye.getY(), z - eye.getZ())));
    }

    /** The player right-clicks: the main hand, then the off hand when it holds an item. Returns the TNT spawned. */
    public List<TNTPrimed> click() {
        int before = world.getSpawned().size();
        Location eye = player.getEyeLocation();
        boolean onBlock = world.rayTraceBlocks(eye, eye.getDirection(), 5, FluidCollisionMode.NEVER, true) != null;
        Action action = onBlock ? Action.RIGHT_CLICK_BLOCK : Action.RIGHT_CLICK_AIR;
        ItemStack main = player.getInventory().getItemInMainHand();
        pluginManager.callEvent(new PlayerInteractEvent(player, action,
                main.getType() == Material.AIR ? null : main, EquipmentSlot.HAND));
        ItemStack off = player.getInventory().getItemInOffHand();
        if (off.getType() != Material.AIR) {
            pluginManager.callEvent(new PlayerInteractEvent(player, action, off, EquipmentSlot.OFF_HAND));
        }
        return world.getSpawned().subList(before, world.getSpawned().size());
    }

    public void tick() {
        // Only the counter moves; unlike a server tick, no scheduled task runs and no entity
        // moves.
        currentTick++;
    }

    public int getCurrentTick() {
        return currentTick;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public ConsoleCommandSender getConsole() {
        return console;
    }

    public World getWorld() {
        return world;
    }

    public Player getPlayer() {
        return player;
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server();
        server.load();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            server.run(line);
            server.tick();
        }
    }

    private void run(String line) {
        String[] words = line.trim().split(" +");
        if (line.startsWith("tab /")) {
            System.out.println(suggest(player, line.substring(5)));
        } else if (words[0].equals("look") && words.length == 4) {
            lookAt(Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]));
        } else if (words[0].equals("click")) {
            report(click());
        } else if (words[0].startsWith("/")) {
            dispatch(player, line.trim().substring(1));
        } else if (!line.isBlank()) {
            dispatch(console, line);
        }
    }

    private void report(List<TNTPrimed> spawned) {
        if (!spawned.isEmpty()) {
            DoubleSummaryStatistics y = spawned.stream().mapToDouble(tnt -> tnt.getLocation().getY()).summaryStatistics();
            IntSummaryStatistics fuse = spawned.stream().mapToInt(TNTPrimed::getFuseTicks).summaryStatistics();
            System.out.printf("Spawned %d primed TNT, y %.2f to %.2f, fuse %d to %d ticks, yield %s%n", spawned.size(),
                    y.getMin(), y.getMax(), fuse.getMin(), fuse.getMax(), spawned.get(0).getYield());
        }
        ItemStack held = player.getInventory().getItemInMainHand();
        String damage = held.getItemMeta() instanceof Damageable meta
                ? " at damage " + meta.getDamage() + " of " + held.getType().getMaxDurability() : "";
        System.out.println(player.getName() + " holds " + (held.getType() == Material.AIR ? "nothing" : held.getType() + damage));
    }
}
