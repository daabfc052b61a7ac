// Stand-in for the Paper server API.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.util.Vector;

public class TNTPrimed {
    private final Location location;
    private Vector velocity = new Vector(0, 0, 0);
    private Player source;
    /**
     * Yield and fuse start at 0 unless set; Bukkit's primed TNT starts at yield 4 with an 80-tick
     * fuse.
     */
    private float yield;
    private int fuseTicks;

    public TNTPrimed(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location.clone();
    }

    public Vector getVelocity() {
        return velocity.clone();
    }

    public void setVelocity(Vector velocity) {
        this.velocity = velocity.clone();
    }

    public Player getSource() {
        return source;
    }

    public void setSource(Player source) {
        this.source = source;
    }

    public float getYield() {
        return yield;
    }

    public void setYield(float yield) {
        this.yield = yield;
    }

    public int getFuseTicks() {
        return fuseTicks;
    }

    public void setFuseTicks(int fuseTicks) {
        this.fuseTicks = fuseTicks;
    }
}
