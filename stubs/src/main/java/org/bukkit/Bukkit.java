// Stand-in for the Paper server API.
package org.bukkit;

public final class Bukkit {
    private static Server server;

    private Bukkit() {}

    static void setServer(Server running) {
        // Each new Server replaces the last here, whereas Bukkit's setServer refuses a second
        // server.
        server = running;
    }

    public static int getCurrentTick() {
        return server.getCurrentTick();
    }
}
