// Stand-in for the game's server: one overworld, its players and operators, its commands and its tick. The stand-in host runs it
// in the same JVM as the client (Minecraft.getInstance()), which joins when a player is added.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public class MinecraftServer {
    private final ServerLevel overworld = new ServerLevel(this);
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Set<UUID> operators = new HashSet<>();
    private final Commands commands = new Commands();

    public MinecraftServer() {
        ServerLifecycleHooks.setCurrentServer(this);
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(this.commands.getDispatcher()));
    }

    public ServerLevel overworld() {
        return this.overworld;
    }

    public Commands getCommands() {
        return this.commands;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(null, 4);
    }

    /**
     * Makes the profile an operator, at the game's default operator level 4.
     */
    public void op(GameProfile profile) {
        this.operators.add(profile.getId());
    }

    public int getProfilePermissions(GameProfile profile) {
        return this.operators.contains(profile.getId()) ? 4 : 0;
    }

    /**
     * Adds a player at the origin of the overworld, and connects the local client as that player.
     */
    public ServerPlayer addPlayer(String name) {
        ServerPlayer player = new ServerPlayer(this, this.overworld, new GameProfile(UUID.nameUUIDFromBytes(name.getBytes()), name));
        this.players.add(player);
        Minecraft.getInstance().joinServer(this.overworld, player);
        return player;
    }

    public ServerPlayer getPlayer(UUID id) {
        return this.players.stream().filter(player -> player.getUUID().equals(id)).findFirst().orElse(null);
    }

    public List<ServerPlayer> getPlayers() {
        return this.players;
    }

    public void tickServer() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        this.overworld.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
    }
}
