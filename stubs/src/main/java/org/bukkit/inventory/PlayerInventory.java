// Stand-in for the Paper server API: 36 slots, the first held in the main hand, and the off hand.
package org.bukkit.inventory;

import java.util.Arrays;

import org.bukkit.Material;

public class PlayerInventory {
    private static final int HELD_SLOT = 0;

    private final ItemStack[] slots = new ItemStack[36];
    private ItemStack offHand = ItemStack.empty();

    public PlayerInventory() {
        Arrays.fill(slots, ItemStack.empty());
    }

    /**
     * Unlike Paper, this merges no stacks and returns nothing, so a full inventory drops the item.
     */
    public void addItem(ItemStack item) {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i].getType() == Material.AIR) {
                slots[i] = item;
                return;
            }
        }
    }

    public ItemStack getItemInMainHand() {
        return slots[HELD_SLOT];
    }

    public void setItemInMainHand(ItemStack item) {
        slots[HELD_SLOT] = item;
    }

    public ItemStack getItemInOffHand() {
        return offHand;
    }

    public void setItemInOffHand(ItemStack item) {
        offHand = item;
    }
}
