// Stand-in for Minecraft (not its code): something in a world at a position, known by UUID.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

public abstract class Entity {
    protected final ServerLevel level;
    private final UUID uuid;
    protected double x, y, z;

    protected Entity(ServerLevel level, UUID uuid) {
        this.level = level;
        this.uuid = uuid;
    }

    public UUID getUUID() { return uuid; }

    public String getStringUUID() { return uuid.toString(); }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public BlockPos blockPosition() {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    /**
     * Only takes the entity out of its level's map; Minecraft's discard also marks it as removed.
     */
    public void discard() { level.getAllEntities().remove(this); }

    protected String position() { return String.format(java.util.Locale.ROOT, "%.2f %.2f %.2f", x, y, z); }
}
