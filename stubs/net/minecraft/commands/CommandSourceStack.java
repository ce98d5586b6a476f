// Stand-in for Minecraft's CommandSourceStack: who runs a command, a player or the console, and its permission level.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final ServerPlayer player;
    private final int permissionLevel;

    public CommandSourceStack(ServerPlayer player, int permissionLevel) {
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    public boolean hasPermission(int level) {
        return this.permissionLevel >= level;
    }

    public ServerPlayer getPlayer() {
        return this.player;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (this.player == null) {
            throw new CommandSyntaxException("A player is required to run this command here");
        }
        return this.player;
    }

    /**
     * broadcastToOps is ignored; Minecraft also relays the message to operators.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) {
        send(message.get());
    }

    /**
     * Sent unstyled; Minecraft colours failure messages red.
     */
    public void sendFailure(Component message) {
        send(message);
    }

    private void send(Component message) {
        if (this.player != null) {
            this.player.sendSystemMessage(message);
        } else {
            System.out.println("[Server] " + message.getString());
        }
    }
}
