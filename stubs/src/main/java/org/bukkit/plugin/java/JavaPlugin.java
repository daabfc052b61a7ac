// Stand-in for the Paper server API.
package org.bukkit.plugin.java;

import io.papermc.paper.plugin.configuration.PluginMeta;
import io.papermc.paper.plugin.lifecycle.event.LifecycleEventManager;

import java.util.logging.Logger;

import org.bukkit.Server;

public abstract class JavaPlugin {
    private final LifecycleEventManager lifecycleManager = new LifecycleEventManager();
    private Server server;
    private PluginMeta pluginMeta;
    private Logger logger;

    /** Called by the server before onEnable. */
    public final void init(Server server, PluginMeta pluginMeta) {
        // Server, meta and logger stay null until this runs, whereas Paper sets them while
        // constructing the plugin.
        this.server = server;
        this.pluginMeta = pluginMeta;
        this.logger = Logger.getLogger(pluginMeta.getName());
    }

    public void onEnable() {}

    public Server getServer() {
        return server;
    }

    public PluginMeta getPluginMeta() {
        return pluginMeta;
    }

    public Logger getLogger() {
        return logger;
    }

    public LifecycleEventManager getLifecycleManager() {
        return lifecycleManager;
    }
}
