/*
 * Handles the admin command and its tab completion. Every entry point first checks canUseAdmin.
 * execute then dispatches on the first argument to a help screen, a version line, a reload notice,
 * or give, which asks the shared StrikeService to build a nuke or stab rod and puts it in the
 * player's inventory. suggest offers completions only to admins, filtered by what has been typed
 * so far.
 */
package com.telrotec.orbitalstrike;

import io.papermc.paper.command.brigadier.BasicCommand;
import io.papermc.paper.command.brigadier.CommandSourceStack;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.jspecify.annotations.Nullable;

/** Admin command registered through the Paper lifecycle commands API. */
public final class OrbitalCommand implements BasicCommand {
    /**
     * Node checked by canUseAdmin and returned from permission(); the plugin also registers it at
     * enable with an op-only default.
     */
    public static final String PERMISSION_ADMIN = "orbitalstrike.admin";

    private final StrikeService strikes;
    private final String pluginVersion;

    public OrbitalCommand(StrikeService strikes, String pluginVersion) {
        this.strikes = strikes;
        // A null or blank version becomes "?", so the help and version lines never print "null" or
        // an empty string.
        this.pluginVersion = pluginVersion == null || pluginVersion.isBlank() ? "?" : pluginVersion;
    }

    /**
     * The console always passes; any other sender needs the admin node.
     */
    private static boolean canUseAdmin(CommandSender sender) {
        if (sender instanceof ConsoleCommandSender) {
            return true;
        }
        return sender.hasPermission(PERMISSION_ADMIN);
    }

    @Override
    public void execute(CommandSourceStack source, String[] args) {
        CommandSender sender = source.getSender();
        if (!canUseAdmin(sender)) {
            sender.sendMessage(ChatColor.RED + "You need permission " + PERMISSION_ADMIN + " (default — op).");
            return;
        }

        // With no arguments the sender gets the help screen instead of an error.
        if (args.length == 0) {
            sender.sendMessage(ChatColor.LIGHT_PURPLE + "Orbital cannon " + ChatColor.WHITE + pluginVersion);
            sender.sendMessage(ChatColor.GRAY + "/orbital give <nuke|stab>");
            sender.sendMessage(ChatColor.DARK_GRAY + "Rods: aim at a block, right-click — stab is a vertical column; nuke is ring strike.");
            sender.sendMessage(ChatColor.DARK_GRAY + "/orbital version  ·  aliases: /ocannon /oc5");
            return;
        }

        // Subcommand names are matched case-insensitively, so "VERSION" and "Give" work too.
        if ("version".equalsIgnoreCase(args[0])) {
            sender.sendMessage(ChatColor.GRAY + "Orbital cannon v" + pluginVersion + " — built for Paper 1.21.x");
            return;
        }

        if ("reload".equalsIgnoreCase(args[0])) {
            sender.sendMessage(ChatColor.YELLOW + "No config file — nothing to reload.");
            return;
        }

        if ("give".equalsIgnoreCase(args[0])) {
            // give needs a Player because the rod is added to the sender's own inventory.
            if (!(sender instanceof Player player)) {
                sender.sendMessage(ChatColor.RED + "From console use other tools; in-game operators run /orbital give.");
                return;
            }
            if (args.length < 2) {
                player.sendMessage(ChatColor.GRAY + "Usage: /orbital give nuke|stab");
                player.sendMessage(ChatColor.DARK_GRAY + "Then cast with right-click at the ground.");
                return;
            }
            // Locale.ROOT keeps the lowercasing independent of the server locale; any arguments
            // after the second are ignored.
            String type = args[1].toLowerCase(Locale.ROOT);
            if ("nuke".equals(type)) {
                player.getInventory().addItem(strikes.createNukeRod());
                player.sendMessage(ChatColor.GREEN + "Nuke rod — right-click a block to call the strike.");
            } else if ("stab".equals(type)) {
                player.getInventory().addItem(strikes.createStabRod());
                player.sendMessage(ChatColor.GREEN + "Stab rod — right-click a block (vertical column, build height → bedrock floor).");
            } else {
                player.sendMessage(ChatColor.RED + "Use nuke or stab.");
            }
            return;
        }

        // An unrecognised first argument falls through to this usage line.
        sender.sendMessage(ChatColor.GRAY + "Usage: /orbital give <nuke|stab>");
    }

    @Override
    public Collection<String> suggest(CommandSourceStack source, String[] args) {
        CommandSender sender = source.getSender();
        if (!canUseAdmin(sender)) {
            return Collections.emptyList();
        }
        // An empty argument array yields no completions.
        if (args.length == 0) {
            return Collections.emptyList();
        }
        if (args.length == 1) {
            return filterPrefix(args[0], List.of("give", "reload", "version"));
        }
        // A second-position completion is offered only after "give".
        if (args.length == 2 && "give".equalsIgnoreCase(args[0])) {
            return filterPrefix(args[1], List.of("nuke", "stab"));
        }
        return Collections.emptyList();
    }

    @Override
    public boolean canUse(CommandSender sender) {
        return canUseAdmin(sender);
    }

    @Override
    public @Nullable String permission() {
        return PERMISSION_ADMIN;
    }

    /**
     * Lowercases only the typed text, so the options must already be lowercase; for example "G"
     * becomes "g" and keeps "give", and an empty string keeps every option.
     */
    private static List<String> filterPrefix(String typed, List<String> options) {
        String p = typed.toLowerCase(Locale.ROOT);
        List<String> out = new ArrayList<>();
        for (String o : options) {
            if (o.startsWith(p)) {
                out.add(o);
            }
        }
        return out;
    }
}
