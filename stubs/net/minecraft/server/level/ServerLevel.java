// Stand-in for Minecraft's ServerLevel: sends block updates and particles on to the connected client.
package net.minecraft.server.level;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private int particlePacketsSent;

    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    public void tick() {
        this.gameTime++;
        tickEntities();
    }

    /**
     * Mirrors the block to the client level and refreshes its block entity from the update packet.
     */
    @Override
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        ClientLevel client = clientLevel();
        if (client == null) {
            return;
        }
        if (!client.getBlockState(pos).equals(newState)) {
            client.setBlock(pos, newState, flags);
        }
        BlockEntity blockEntity = getBlockEntity(pos);
        ClientboundBlockEntityDataPacket packet = blockEntity == null ? null : blockEntity.getUpdatePacket();
        if (packet != null && client.getBlockEntity(pos) != null) {
            client.getBlockEntity(pos).loadWithComponents(packet.getTag(), client.registryAccess());
        }
    }

    /**
     * With a count of 0 one particle is spawned whose velocity is the distance times the speed; otherwise count
     * particles spread around the point. The options travel as bytes through their type's stream codec.
     */
    @SuppressWarnings("unchecked")
    public <T extends ParticleOptions> int sendParticles(T options, double x, double y, double z, int count, double xDist, double yDist, double zDist, double speed) {
        ClientLevel client = clientLevel();
        // Any present player gets the particles wherever it stands; the game skips players farther
        // than 32 blocks, or 512 for long-distance particles.
        if (client == null) {
            return 0;
        }
        StreamCodec<RegistryFriendlyByteBuf, ParticleOptions> codec = (StreamCodec<RegistryFriendlyByteBuf, ParticleOptions>) ((ParticleType<?>) options.getType()).streamCodec();
        RegistryFriendlyByteBuf buffer = RegistryFriendlyByteBuf.empty();
        codec.encode(buffer, options);
        ParticleOptions received = codec.decode(buffer);
        this.particlePacketsSent++;
        if (count == 0) {
            client.addParticle(received, x, y, z, xDist * speed, yDist * speed, zDist * speed);
        } else {
            for (int index = 0; index < count; index++) {
                client.addParticle(received, x + this.random.nextGaussian() * xDist, y + this.random.nextGaussian() * yDist,
                        z + this.random.nextGaussian() * zDist, this.random.nextGaussian() * speed, this.random.nextGaussian() * speed, this.random.nextGaussian() * speed);
            }
        }
        // Returns 1 whenever a player is present; the game returns how many players received the
        // particle packet.
        return 1;
    }

    public int particlePacketsSent() {
        return this.particlePacketsSent;
    }

    private ClientLevel clientLevel() {
        return this.server.getPlayers().isEmpty() ? null : Minecraft.getInstance().level;
    }
}
