// Stand-in for the Paper server API.
package org.bukkit.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.PluginManager;

public class Player extends CommandSender {
    private final UUID uniqueId;
    private final PluginManager pluginManager;
    private final PlayerInventory inventory = new PlayerInventory();
    private final Map<String, Boolean> permissions = new HashMap<>();
    private Location location;
    private boolean op;

    public Player(String name, Location location, PluginManager pluginManager) {
        super(name);
        this.uniqueId = UUID.randomUUID();
        this.location = location.clone();
        this.pluginManager = pluginManager;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public World getWorld() {
        return location.getWorld();
    }

    public Location getLocation() {
        return location.clone();
    }

    public Location getEyeLocation() {
        return location.clone().add(0, 1.62, 0);
    }

    public void teleport(Location to) {
        location = to.clone();
    }

    public boolean isOp() {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    /** Sets a permission for this player alone, as a permission plug-in would. */
    public void setPermission(String name, boolean value) {
        permissions.put(name, value);
    }

    @Override
    public boolean hasPermission(String name) {
        if (permissions.containsKey(name)) {
            return permissions.get(name);
        }
        // Only parents set true pass their children down, and only one level. Bukkit recurses and
        // hands inverted child values down from a parent set false.
        for (Map.Entry<String, Boolean> set : permissions.entrySet()) {
            Permission parent = pluginManager.getPermission(set.getKey());
            if (set.getValue() && parent != null && parent.getChildren().containsKey(name)) {
                return parent.getChildren().get(name);
            }
        }
        Permission registered = pluginManager.getPermission(name);
        if (registered == null) {
            return op;
        }
        return switch (registered.getDefault()) {
            case TRUE -> true;
            case FALSE -> false;
            case OP -> op;
        };
    }

    public void sendActionBar(Component message) {
        // The action bar text is logged as an ordinary chat message, unlike the client's bar above
        // the hotbar.
        sendMessage("[action bar] " + PlainTextComponentSerializer.plainText().serialize(message));
    }

    public void playSound(Location where, Sound sound, float volume, float pitch) {
        // Place, volume and pitch are ignored; Bukkit plays the sound, while here it is only
        // logged as a message.
        sendMessage("[sound] " + sound);
    }
}
