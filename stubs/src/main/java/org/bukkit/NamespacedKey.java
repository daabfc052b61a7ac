// Stand-in for the Paper server API.
package org.bukkit;

import java.util.Locale;

import org.bukkit.plugin.java.JavaPlugin;

public record NamespacedKey(String namespace, String key) {
    public NamespacedKey(JavaPlugin plugin, String key) {
        // Unlike Bukkit, no check rejects invalid characters in the key.
        this(plugin.getPluginMeta().getName().toLowerCase(Locale.ROOT), key);
    }
}
