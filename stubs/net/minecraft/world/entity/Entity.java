// Stand-in for Minecraft's Entity: position, motion, its level, and removal.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static int nextId;
    private final int id = ++nextId;
    private final Level level;
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private boolean removed;

    protected Entity(Level level) {
        this.level = level;
    }

    public int getId() {
        return this.id;
    }

    public Level level() {
        return this.level;
    }

    public Vec3 position() {
        return this.position;
    }

    public double getX() {
        return this.position.x;
    }

    public double getY() {
        return this.position.y;
    }

    public double getZ() {
        return this.position.z;
    }

    public void setPos(double x, double y, double z) {
        this.position = new Vec3(x, y, z);
    }

    public BlockPos blockPosition() {
        return new BlockPos((int) Math.floor(getX()), (int) Math.floor(getY()), (int) Math.floor(getZ()));
    }

    public Vec3 getDeltaMovement() {
        return this.deltaMovement;
    }

    public void setDeltaMovement(Vec3 deltaMovement) {
        this.deltaMovement = deltaMovement;
    }

    public double distanceToSqr(Vec3 point) {
        return this.position.distanceToSqr(point);
    }

    /**
     * Only a water block at the entity's own block position counts, so bubble columns do not,
     * unlike the game, which tracks fluid contact and bubble columns.
     */
    public boolean isInWaterOrBubble() {
        return this.level.getBlockState(blockPosition()).is(Blocks.WATER);
    }

    /**
     * Empty here, where the game's Entity.tick runs the base tick.
     */
    public void tick() {
    }

    public boolean isRemoved() {
        return this.removed;
    }

    public void discard() {
        if (!this.removed) {
            this.removed = true;
            this.level.removeEntity(this);
        }
    }
}
