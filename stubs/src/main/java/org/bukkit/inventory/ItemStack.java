// Stand-in for the Paper server API: a stack whose meta changes only through setItemMeta.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
    private final Material type;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this.type = type;
        if (type != Material.AIR) {
            meta = type.getMaxDurability() > 0 ? new Damageable() : new ItemMeta();
        }
    }

    public static ItemStack empty() {
        return new ItemStack(Material.AIR);
    }

    public Material getType() {
        return type;
    }

    public ItemMeta getItemMeta() {
        return meta == null ? null : meta.clone();
    }

    public void setItemMeta(ItemMeta meta) {
        // A null meta throws here, while Paper accepts null and clears the meta.
        this.meta = meta.clone();
    }
}
