// Stand-in for the Paper server API: a flat 1.21 overworld, solid up to y 63, that keeps what it spawns.
// No physics: nothing falls or explodes.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.bukkit.block.Block;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;

public class World {
    private static final int FLOOR_TOP = 63;

    private final Map<List<Integer>, Material> placed = new HashMap<>();
    private final List<TNTPrimed> spawned = new ArrayList<>();

    public int getMinHeight() {
        return -64;
    }

    public int getMaxHeight() {
        return 320;
    }

    public Material getType(int x, int y, int z) {
        Material floor = y >= getMinHeight() && y <= FLOOR_TOP ? Material.STONE : Material.AIR;
        return placed.getOrDefault(List.of(x, y, z), floor);
    }

    public void setType(int x, int y, int z, Material type) {
        placed.put(List.of(x, y, z), type);
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    public int getHighestBlockYAt(int x, int z) {
        int y = getMaxHeight() - 1;
        while (y > getMinHeight() && !getType(x, y, z).isSolid()) {
            y--;
        }
        return y;
    }

    public int getHighestBlockYAt(Location location) {
        return getHighestBlockYAt(location.getBlockX(), location.getBlockZ());
    }

    /** Walks the ray in steps of 1/100 block and returns the first solid block, or null. */
    public RayTraceResult rayTraceBlocks(Location start, Vector direction, double maxDistance,
            FluidCollisionMode fluidCollisionMode, boolean ignorePassableBlocks) {
        // fluidCollisionMode and ignorePassableBlocks are ignored; Bukkit uses them to decide
        // whether fluids and passable blocks stop the ray.
        Vector d = direction.clone().normalize();
        for (int step = 0; step <= maxDistance * 100; step++) {
            double t = step / 100.0;
            int x = (int) Math.floor(start.getX() + d.getX() * t);
            int y = (int) Math.floor(start.getY() + d.getY() * t);
            int z = (int) Math.floor(start.getZ() + d.getZ() * t);
            if (getType(x, y, z).isSolid()) {
                return new RayTraceResult(getBlockAt(x, y, z));
            }
        }
        return null;
    }

    public <T> T spawn(Location location, Class<T> type, boolean randomizeData, Consumer<? super T> function) {
        // A TNTPrimed is made whatever class is asked for, so other types fail the cast, and
        // randomizeData is ignored; Bukkit spawns the requested entity.
        TNTPrimed tnt = new TNTPrimed(location.clone());
        T entity = type.cast(tnt);
        function.accept(entity);
        spawned.add(tnt);
        return entity;
    }

    public List<TNTPrimed> getSpawned() {
        return spawned;
    }
}
