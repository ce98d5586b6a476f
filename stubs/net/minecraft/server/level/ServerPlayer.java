// Stand-in for Minecraft's ServerPlayer: opens menus on both sides and receives chat.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import io.netty.buffer.Unpooled;

import java.util.OptionalInt;
import java.util.function.Consumer;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

/**
 * Builds menus and the client screen in one process and prints chat to standard output, unlike the
 * game, whose server player sends both to its client as packets.
 */
public class ServerPlayer extends Player {
    private final MinecraftServer server;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile gameProfile) {
        super(level, gameProfile, null);
        this.server = server;
    }

    public MinecraftServer getServer() {
        return this.server;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, this.server.getProfilePermissions(getGameProfile()));
    }

    /**
     * Prints to standard output, where the game's player sends the message to its client as a chat
     * packet.
     */
    public void sendSystemMessage(Component message) {
        System.out.println("[Chat] " + message.getString());
    }

    /**
     * Creates the menu here, then sends the extra data as bytes to the client, which builds its menu and screen
     * through the menu type's factory and the registered screen constructor.
     */
    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        this.containerCounter = this.containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(this.containerCounter, getInventory(), this);
        if (menu == null) {
            return OptionalInt.empty();
        }
        // A menu already open is not closed before this one replaces it, unlike the game, which
        // closes it first.
        this.containerMenu = menu;
        RegistryFriendlyByteBuf buffer = RegistryFriendlyByteBuf.empty();
        extraData.accept(buffer);
        byte[] bytes = new byte[buffer.readableBytes()];
        buffer.source().readBytes(bytes);
        // The client menu and screen are opened by a direct call here rather than through a
        // network packet.
        MenuScreens.openFromServer(menu.getType(), this.containerCounter, provider.getDisplayName(),
                new RegistryFriendlyByteBuf(Unpooled.wrappedBuffer(bytes), level().registryAccess()));
        return OptionalInt.of(this.containerCounter);
    }
}
