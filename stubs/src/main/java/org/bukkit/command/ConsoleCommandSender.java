// Stand-in for the Paper server API: the console, which has every permission.
package org.bukkit.command;

public class ConsoleCommandSender extends CommandSender {
    public ConsoleCommandSender() {
        super("CONSOLE");
    }

    @Override
    public boolean hasPermission(String name) {
        // True even for a FALSE-default permission, which a Bukkit console is refused.
        return true;
    }
}
