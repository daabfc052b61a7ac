// Stand-in for the Paper server API.
package org.bukkit;

public enum ChatColor {
    GREEN('a'), LIGHT_PURPLE('d'), YELLOW('e'), WHITE('f'), GRAY('7'), DARK_GRAY('8'), RED('c');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "§" + code;
    }
}
