/*
 * Wires the plugin up on enable. It registers permissions, then creates one rod-type key and one
 * StrikeService that are shared by the interact listener and the command. The same command handler
 * is registered under three labels through the Paper lifecycle COMMANDS event.
 */
package com.telrotec.orbitalstrike;

import io.papermc.paper.command.brigadier.Commands;
import io.papermc.paper.plugin.lifecycle.event.types.LifecycleEvents;

import java.util.Map;

import org.bukkit.NamespacedKey;
import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionDefault;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public final class OrbitalStrikePlugin extends JavaPlugin {
    private StrikeService strikeService;
    private NamespacedKey rodTypeKey;

    @Override
    public void onEnable() {
        // Runs first so the nodes exist before the listener and command start checking them.
        ensureLuckPermsVisiblePermissions();

        // The same key must reach both the service, which writes it onto rods, and the listener,
        // which reads it back; with different keys, no rod would be recognised.
        rodTypeKey = new NamespacedKey(this, "rod_type");
        strikeService = new StrikeService(rodTypeKey);
        getServer().getPluginManager().registerEvents(new RodListener(strikeService, rodTypeKey), this);

        OrbitalCommand handler = new OrbitalCommand(strikeService, getPluginMeta().getVersion());
        // One handler instance serves all three labels; the lambda runs when the lifecycle fires
        // the event, not at this point.
        getLifecycleManager().registerEventHandler(LifecycleEvents.COMMANDS, event -> {
            Commands registrar = event.registrar();
            registrar.register("orbital", handler);
            registrar.register("ocannon", handler);
            registrar.register("oc5", handler);
        });

        getLogger().info("Orbital cannon v" + getPluginMeta().getVersion()
                + " — registered /orbital /ocannon /oc5 (Paper commands API). Perm: " + OrbitalCommand.PERMISSION_ADMIN);
    }

    /** Registers the plugin's permissions with the server so permission plugins can list and grant them. */
    private void ensureLuckPermsVisiblePermissions() {
        PluginManager pm = getServer().getPluginManager();
        // The admin node defaults to ops, while the use node defaults to true, so every player can
        // fire rods unless denied.
        addPerm(pm, OrbitalCommand.PERMISSION_ADMIN, PermissionDefault.OP, "Orbital cannon — /orbital give nuke|stab, reload");
        addPerm(pm, "orbitalstrike.use", PermissionDefault.TRUE, "Orbital cannon — use nuke/stab rods (right-click)");

        // The wildcard is added only if absent; its default FALSE means nobody holds it
        // implicitly, and granting it gives both child nodes.
        if (pm.getPermission("orbitalstrike.*") == null) {
            Permission wildcard = new Permission(
                    "orbitalstrike.*",
                    "All Orbital cannon permissions",
                    PermissionDefault.FALSE,
                    Map.of(
                            OrbitalCommand.PERMISSION_ADMIN, true,
                            "orbitalstrike.use", true
                    )
            );
            pm.addPermission(wildcard);
        }
    }

    /**
     * Skips names that are already registered, so another registration of the same node is never
     * attempted.
     */
    private static void addPerm(PluginManager pm, String name, PermissionDefault def, String description) {
        if (pm.getPermission(name) != null) {
            return;
        }
        pm.addPermission(new Permission(name, description, def));
    }

    public StrikeService getStrikeService() {
        return strikeService;
    }

    public NamespacedKey getRodTypeKey() {
        return rodTypeKey;
    }
}
