// Stand-in for the game client: its level, player, open screen, font, particles and renderers. It joins the
// stand-in server in the same JVM (MinecraftServer.addPlayer).
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class Minecraft {
    /**
     * A fixed GUI size; the game takes it from the window's scaled width and height.
     */
    public static final int GUI_WIDTH = 480;
    public static final int GUI_HEIGHT = 320;
    private static final Minecraft INSTANCE = new Minecraft();
    public final Font font = new Font();
    public final ParticleEngine particleEngine = new ParticleEngine();
    public final MultiPlayerGameMode gameMode = new MultiPlayerGameMode();
    public ClientLevel level;
    public LocalPlayer player;
    public Screen screen;
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /**
     * Connects as the given player: a fresh client level that receives the server level's blocks.
     */
    public void joinServer(ServerLevel serverLevel, ServerPlayer serverPlayer) {
        this.screen = null;
        this.level = new ClientLevel();
        this.player = new LocalPlayer(this.level, serverPlayer);
        this.particleEngine.clearParticles();
        serverLevel.getBlockStates().forEach((pos, state) -> serverLevel.sendBlockUpdated(pos, state, state, 3));
    }

    /**
     * Null simply closes the screen; the game opens the title screen instead when no level is
     * loaded.
     */
    public void setScreen(Screen screen) {
        if (this.screen != null) {
            this.screen.removed();
        }
        this.screen = screen;
        if (screen != null) {
            screen.init(this, GUI_WIDTH, GUI_HEIGHT);
        }
    }

    public void tick() {
        if (this.screen != null) {
            this.screen.tick();
        }
        this.particleEngine.tick();
    }

    public ItemRenderer getItemRenderer() {
        return this.itemRenderer;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return this.entityRenderDispatcher;
    }

    public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() {
        return this.blockEntityRenderDispatcher;
    }
}
