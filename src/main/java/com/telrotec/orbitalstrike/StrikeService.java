/*
 * Builds tagged rods and carries out the two strike patterns. Rods are fishing rods that carry a
 * type byte under the shared key and are set close to breaking. raycastStrikeGround finds the
 * aimed block. strikeNuke lays a centre charge plus concentric rings of primed TNT at a fixed
 * height above the surface. strikeStab stacks charges in one column from build height to the world
 * floor. Both estimate each charge's fall with a per-tick gravity simulation and set the fuses
 * from the longest fall, so the charges go off together after landing.
 */
package com.telrotec.orbitalstrike;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.FluidCollisionMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;

public final class StrikeService {
    /**
     * These bytes are stored on rods and compared by RodListener; changing them makes rods that
     * already exist stop matching.
     */
    public static final byte TYPE_NUKE = 1;
    public static final byte TYPE_STAB = 2;

    /**
     * Uses left on a new rod; with a max durability of 64, a new rod starts at damage 62.
     */
    private static final int ROD_DURABILITY_REMAINING = 2;

    /** Radii of the concentric nuke rings around the impact point. */
    private static final int[] NUKE_RING_RADII = {1, 3, 5, 7, 9, 11, 13, 15, 17, 19, 21, 22};
    /**
     * With 12 radii this gives 1 + 12 × 48 = 577 charges per nuke, which is the list capacity and
     * the count in the rod's lore.
     */
    private static final int POINTS_IN_RING = 48;

    /** Height above the surface at which nuke charges are spawned. */
    private static final int NUKE_DROP_ABOVE_SURFACE = 72;

    /** Explosion yield of each nuke charge. */
    private static final float NUKE_TNT_YIELD = 4.0f;

    /** Extra fuse ticks after the latest estimated touchdown, so all nuke charges detonate together. */
    private static final int NUKE_SYNC_TOUCHDOWN_PADDING = 14;


    /** Number of charges in the stab column, spread from build height to the world floor. */
    private static final int STAB_CHARGE_COUNT = 800;
    private static final float STAB_YIELD = 4.0f;
    /**
     * Extra fuse ticks added to the longest estimated fall of the column.
     */
    private static final int STAB_TOUCHDOWN_PAD = 14;

    /**
     * spawnDelay is 0 for every spawn built here, so each fuse is peak plus padding.
     */
    private record NukeSpawn(Location loc, int spawnDelay, int fallTicks) {}

    private final NamespacedKey rodTypeKey;

    public StrikeService(NamespacedKey rodTypeKey) {
        this.rodTypeKey = rodTypeKey;
    }

    public ItemStack createNukeRod() {
        ItemStack item = new ItemStack(Material.FISHING_ROD);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName("§c§lOrbital§r §8· §7Skyforge §8· §fNuke");
            meta.setLore(List.of(
                    "§8Compact disk · ~577 primed · r≤22",
                    "§8Tip: §7/orbital version §8= loaded plugin"
            ));
            // This tag is what RodListener reads; rods without it are ignored.
            meta.getPersistentDataContainer().set(rodTypeKey, PersistentDataType.BYTE, TYPE_NUKE);
            applyNearBrokenDurability(item, meta);
            item.setItemMeta(meta);
        }
        return item;
    }

    public ItemStack createStabRod() {
        ItemStack item = new ItemStack(Material.FISHING_ROD);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName("§5§lOrbital§r §8· §7Skyforge §8· §fStab");
            meta.setLore(null);
            meta.getPersistentDataContainer().set(rodTypeKey, PersistentDataType.BYTE, TYPE_STAB);
            applyNearBrokenDurability(item, meta);
            item.setItemMeta(meta);
        }
        return item;
    }

    /**
     * The clamp keeps the damage within 0..max; if max is below 2, the damage becomes 0 rather
     * than negative.
     */
    private static void applyNearBrokenDurability(ItemStack item, ItemMeta meta) {
        if (meta instanceof Damageable damageable) {
            int max = item.getType().getMaxDurability();
            damageable.setDamage(Math.max(0, Math.min(max, max - ROD_DURABILITY_REMAINING)));
        }
    }

    /** Returns the center of the block the player is looking at, or null if no block is hit. */
    public Location raycastStrikeGround(Player player) {
        Location eye = player.getEyeLocation();
        Vector dir = eye.getDirection();
        World world = player.getWorld();
        // Reach is 256 blocks. Fluids are never hit, so the trace passes through water, and
        // passable blocks are ignored.
        RayTraceResult trace = world.rayTraceBlocks(eye, dir, 256.0, FluidCollisionMode.NEVER, true);
        if (trace == null || trace.getHitBlock() == null) {
            return null;
        }
        Block b = trace.getHitBlock();
        return b.getLocation().add(0.5, 0.5, 0.5);
    }

    /**
     * Flattens the look vector onto the horizontal plane; looking straight up or down leaves
     * almost nothing, so it falls back to +Z. right is (-z, 0, x), so a forward of (0,0,1) gives a
     * right of (-1,0,0).
     */
    private static AimBasis horizontalAimBasis(Player player) {
        Vector forward = player.getEyeLocation().getDirection().clone();
        forward.setY(0);
        if (forward.lengthSquared() < 1.0e-6) {
            forward = new Vector(0, 0, 1);
        } else {
            forward.normalize();
        }
        Vector right = new Vector(-forward.getZ(), 0.0, forward.getX());
        return new AimBasis(forward, right);
    }

    private record AimBasis(Vector forward, Vector right) {}

    public void strikeNuke(Player player, Location impact) {
        World world = impact.getWorld();
        if (world == null) {
            return;
        }

        AimBasis aim = horizontalAimBasis(player);
        Vector fwd = aim.forward;
        Vector right = aim.right;

        double cx = impact.getX();
        double cz = impact.getZ();
        int surfaceY = world.getHighestBlockYAt(impact);
        // Example: a surface at 64 gives spawnY 136, unless that is within 5 blocks of max height.
        int spawnY = Math.min(world.getMaxHeight() - 5, surfaceY + NUKE_DROP_ABOVE_SURFACE);

        List<NukeSpawn> spawns = new ArrayList<>(1 + NUKE_RING_RADII.length * POINTS_IN_RING);

        Location center = new Location(world, cx, spawnY, cz);
        spawns.add(new NukeSpawn(center, 0, fallTicksForDrop(world, center)));

        for (int ring = 0; ring < NUKE_RING_RADII.length; ring++) {
            int radius = NUKE_RING_RADII[ring];
            for (int i = 0; i < POINTS_IN_RING; i++) {
                // The angle steps by 2π/48, or 7.5°. Offsets are built from the player's right and
                // forward axes, which only rotates where each circle starts.
                double ang = 2 * Math.PI * i / POINTS_IN_RING;
                double ox = radius * (Math.cos(ang) * right.getX() + Math.sin(ang) * fwd.getX());
                double oz = radius * (Math.cos(ang) * right.getZ() + Math.sin(ang) * fwd.getZ());
                Location loc = new Location(world, cx + ox, spawnY, cz + oz);
                // Each point uses the surface of its own column, so uneven terrain gives each
                // charge its own fall estimate.
                spawns.add(new NukeSpawn(loc, 0, fallTicksForDrop(world, loc)));
            }
        }

        int peak = 0;
        for (NukeSpawn s : spawns) {
            peak = Math.max(peak, s.spawnDelay + s.fallTicks);
        }
        for (NukeSpawn s : spawns) {
            // Fuses are clamped to 45..1200 ticks; a 71-block drop lands at about tick 75, which
            // gives a fuse of about 89.
            int fuse = Math.min(1200, Math.max(45,
                    peak + NUKE_SYNC_TOUCHDOWN_PADDING - s.spawnDelay));
            spawnPrimedTnt(world, s.loc.clone(), fuse, NUKE_TNT_YIELD);
        }
    }

    /**
     * Ground top is one above the highest block, the height at which a falling charge comes to
     * rest.
     */
    private static int fallTicksForDrop(World world, Location dropFrom) {
        int surface = world.getHighestBlockYAt(dropFrom.getBlockX(), dropFrom.getBlockZ());
        double groundTopY = surface + 1.0;
        return estimateTicksToReachGround(dropFrom.getY(), groundTopY);
    }

    public void strikeStab(Player player, Location hit) {
        World world = hit.getWorld();
        if (world == null) {
            return;
        }

        int bx = hit.getBlockX();
        int bz = hit.getBlockZ();
        int surface = world.getHighestBlockYAt(bx, bz);
        double groundTopY = surface + 1.0;
        double ax = bx + 0.5;
        double az = bz + 0.5;

        // The column runs from the top buildable row down to the world's minimum height.
        int yHi = world.getMaxHeight() - 1;
        int yLo = world.getMinHeight();
        double dy = yHi - yLo;

        List<StrikePlan> plans = new ArrayList<>(STAB_CHARGE_COUNT);
        for (int i = 0; i < STAB_CHARGE_COUNT; i++) {
            // t runs evenly from 0 to 1, so i = 0 is at yHi and i = 799 is at yLo; with max 320
            // and min -64, the spacing is 383/799 ≈ 0.48 blocks.
            double t = i / (double) (STAB_CHARGE_COUNT - 1);
            double y = yHi - t * dy;
            // Charges at or below ground top get the minimum estimate of 5 ticks.
            int fall = estimateTicksToReachGround(y, groundTopY);
            plans.add(new StrikePlan(y, fall));
        }

        int peak = 0;
        for (StrikePlan p : plans) {
            peak = Math.max(peak, p.fallTicks());
        }
        for (StrikePlan p : plans) {
            // The fuse is the same for every charge, so the whole column detonates in one tick.
            int fuse = Math.min(1200, Math.max(45, peak + STAB_TOUCHDOWN_PAD));
            Location where = new Location(world, ax, p.y(), az);
            spawnStabEntity(world, where, fuse);
        }
    }

    private static void spawnStabEntity(World world, Location where, int fuseTicks) {
        // The consumer runs before the entity is added to the world, so the velocity, yield and
        // fuse are in place before its first tick.
        world.spawn(where, TNTPrimed.class, false, tnt -> {
            tnt.setVelocity(new Vector(0, 0, 0));
            tnt.setSource(null);
            tnt.setYield(STAB_YIELD);
            tnt.setFuseTicks(fuseTicks);
        });
    }

    private static void spawnPrimedTnt(World world, Location dropFrom, int fuseTicks, float yield) {
        world.spawn(dropFrom, TNTPrimed.class, false, tnt -> {
            tnt.setVelocity(new Vector(0, 0, 0));
            tnt.setSource(null);
            tnt.setYield(yield);
            tnt.setFuseTicks(fuseTicks);
        });
    }

    /** Simulates gravity and drag per tick to estimate how long a drop from startY takes to land. */
    private static int estimateTicksToReachGround(double startY, double groundTopY) {
        if (startY <= groundTopY) {
            return 5;
        }
        double vy = 0.0;
        int t = 0;
        double y = startY;
        while (y > groundTopY && t < 1200) {
            vy -= 0.04;
            vy *= 0.98;
            y += vy;
            t++;
        }
        return Math.max(5, t);
    }

}
