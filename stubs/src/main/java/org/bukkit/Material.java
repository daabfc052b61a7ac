// Stand-in for the Paper server API.
package org.bukkit;

public enum Material {
    AIR(0), STONE(0), FISHING_ROD(64);

    private final short maxDurability;

    Material(int maxDurability) {
        this.maxDurability = (short) maxDurability;
    }

    public short getMaxDurability() {
        return maxDurability;
    }

    public boolean isSolid() {
        return this == STONE;
    }
}
