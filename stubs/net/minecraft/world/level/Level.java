// Stand-in for Minecraft's Level: block states, block entities and entities of one side. Chunks within
// LOADED_CHUNK_RADIUS of the origin count as loaded.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;

public abstract class Level {
    public static final int LOADED_CHUNK_RADIUS = 8;
    public final Random random = new Random();
    private final boolean clientSide;
    private final Map<BlockPos, BlockState> blockStates = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    protected long gameTime;

    protected Level(boolean clientSide) {
        this.clientSide = clientSide;
    }

    public boolean isClientSide() {
        return this.clientSide;
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.EMPTY;
    }

    public long getGameTime() {
        return this.gameTime;
    }

    /**
     * This stub counts as loaded only chunks -8 to 8 on each axis around the origin. For example,
     * x = 143 is chunk 8 (loaded) and x = -129 is chunk -9 (not loaded). Minecraft instead checks
     * the chunks that are actually loaded.
     */
    public boolean hasChunkAt(BlockPos pos) {
        return Math.abs(pos.getX() >> 4) <= LOADED_CHUNK_RADIUS && Math.abs(pos.getZ() >> 4) <= LOADED_CHUNK_RADIUS;
    }

    public BlockState getBlockState(BlockPos pos) {
        return this.blockStates.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    /**
     * This stub always returns true. Minecraft returns false when the position is outside the
     * build height or the state does not change.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        BlockState old = getBlockState(pos);
        this.blockStates.put(pos, state);
        this.blockEntities.remove(pos);
        if (state.getBlock() instanceof EntityBlock entityBlock) {
            BlockEntity blockEntity = entityBlock.newBlockEntity(pos, state);
            blockEntity.setLevel(this);
            this.blockEntities.put(pos, blockEntity);
        }
        sendBlockUpdated(pos, old, state, flags);
        return true;
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return this.blockEntities.get(pos);
    }

    public Map<BlockPos, BlockState> getBlockStates() {
        return this.blockStates;
    }

    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    public List<Entity> getEntities() {
        return List.copyOf(this.entities);
    }

    public boolean addFreshEntity(Entity entity) {
        this.entities.add(entity);
        MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this));
        return true;
    }

    public void removeEntity(Entity entity) {
        if (this.entities.remove(entity)) {
            MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, this));
        }
    }

    public void tickEntities() {
        for (Entity entity : getEntities()) {
            if (!entity.isRemoved()) {
                entity.tick();
            }
        }
    }

    /**
     * The explosion event is drawn by the game's own renderer, which the stand-in does not rebuild.
     */
    public void broadcastEntityEvent(Entity entity, byte event) {
    }

    public void addParticle(ParticleOptions options, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
    }

    /**
     * The stand-in has no sound device.
     */
    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
    }
}
