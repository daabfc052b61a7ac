/*
 * Turns right-clicks with a tagged fishing rod into strikes. onInteract filters by action, the use
 * permission, the item type and the rod-type byte. It then allows at most one strike per player
 * per server tick, ray-traces the aim through StrikeService, fires the matching strike and costs
 * the rod one use. The per-player tick map is the only state kept between events.
 */
package com.telrotec.orbitalstrike;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public final class RodListener implements Listener {
    private final StrikeService strikes;
    private final NamespacedKey rodTypeKey;
    /** One strike per player per server tick, so main and off hand firing in the same tick strike only once. */
    private final Map<UUID, Integer> strikeServerTick = new ConcurrentHashMap<>();

    public RodListener(StrikeService strikes, NamespacedKey rodTypeKey) {
        this.strikes = strikes;
        this.rodTypeKey = rodTypeKey;
    }

    /**
     * ignoreCancelled is false, so the handler still runs for events that an earlier handler
     * already cancelled.
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = false)
    public void onInteract(PlayerInteractEvent event) {
        Action action = event.getAction();
        if (action != Action.RIGHT_CLICK_AIR && action != Action.RIGHT_CLICK_BLOCK) {
            return;
        }

        Player player = event.getPlayer();
        if (!player.hasPermission("orbitalstrike.use")) {
            return;
        }

        ItemStack item = event.getItem();
        // Plain fishing rods without the tag return at the type check below, so normal fishing is
        // left alone.
        if (item == null || item.getType() != Material.FISHING_ROD) {
            return;
        }

        Byte type = readRodType(item);
        if (type == null) {
            return;
        }

        // Example: a main-hand event at tick 1000 stores 1000; an off-hand event in that same tick
        // is cancelled here, and a click at tick 1001 goes through.
        int tick = Bukkit.getCurrentTick();
        Integer lastTick = strikeServerTick.get(player.getUniqueId());
        if (lastTick != null && lastTick == tick) {
            event.setCancelled(true);
            return;
        }

        // A null result means no block was hit within reach; the event is still cancelled so the
        // rod does not cast a line.
        Location hit = strikes.raycastStrikeGround(player);
        if (hit == null) {
            player.sendMessage(ChatColor.RED + "Aim at a block.");
            event.setCancelled(true);
            return;
        }

        // Cancelling stops the vanilla cast. The tick is recorded only after a valid aim, so a
        // miss does not block the other hand in that tick.
        event.setCancelled(true);
        strikeServerTick.put(player.getUniqueId(), tick);

        // A type byte other than the two constants fires nothing, but the rod is still damaged
        // below.
        if (type == StrikeService.TYPE_NUKE) {
            strikes.strikeNuke(player, hit);
            player.sendActionBar(Component.text("Nuke", NamedTextColor.RED)
                    .append(Component.text(" — flat ring strike at aim (not a vertical tower).", NamedTextColor.GRAY)));
        } else if (type == StrikeService.TYPE_STAB) {
            strikes.strikeStab(player, hit);
            player.sendActionBar(Component.text("Stab", NamedTextColor.LIGHT_PURPLE)
                    .append(Component.text(" — instant vertical column (sky → floor).", NamedTextColor.GRAY)));
        }

        // A null hand falls back to the main hand.
        EquipmentSlot slot = event.getHand() != null ? event.getHand() : EquipmentSlot.HAND;
        damageRodOneUse(player, slot);
    }

    /**
     * Re-reads the stack from the slot and stops if it is no longer a fishing rod. Example with a
     * max durability of 64: a new rod starts at damage 62, so the first use sets it to 63 and the
     * second reaches 64, which removes the rod with a break sound.
     */
    private static void damageRodOneUse(Player player, EquipmentSlot hand) {
        ItemStack stack = hand == EquipmentSlot.OFF_HAND
                ? player.getInventory().getItemInOffHand()
                : player.getInventory().getItemInMainHand();
        if (stack.getType() != Material.FISHING_ROD) {
            return;
        }
        ItemMeta meta = stack.getItemMeta();
        if (!(meta instanceof Damageable damageable)) {
            return;
        }

        int max = stack.getType().getMaxDurability();
        int next = damageable.getDamage() + 1;

        if (next >= max) {
            player.playSound(player.getLocation(), Sound.ENTITY_ITEM_BREAK, 1f, 1f);
            if (hand == EquipmentSlot.OFF_HAND) {
                player.getInventory().setItemInOffHand(ItemStack.empty());
            } else {
                player.getInventory().setItemInMainHand(ItemStack.empty());
            }
            return;
        }

        damageable.setDamage(next);
        // Writing the meta back is what stores the new damage on the stack.
        stack.setItemMeta(meta);
    }

    /**
     * Returns null when the item has no meta or when the key is absent from its data container.
     */
    private Byte readRodType(ItemStack stack) {
        ItemMeta meta = stack.getItemMeta();
        if (meta == null) {
            return null;
        }
        return meta.getPersistentDataContainer().get(rodTypeKey, PersistentDataType.BYTE);
    }
}
