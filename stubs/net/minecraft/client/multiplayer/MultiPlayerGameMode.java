// Stand-in for Minecraft's MultiPlayerGameMode: a right-click on a block runs on the client, then on the server
// for that player, as the use-item-on packet does.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.server.ServerLifecycleHooks;

public class MultiPlayerGameMode {
    public InteractionResult useItemOn(LocalPlayer player, InteractionHand hand, BlockHitResult hitResult) {
        InteractionResult result = Minecraft.getInstance().level.getBlockState(hitResult.getBlockPos()).useWithoutItem(Minecraft.getInstance().level, player, hitResult);
        ServerPlayer serverPlayer = ServerLifecycleHooks.getCurrentServer().getPlayer(player.getUUID());
        serverPlayer.level().getBlockState(hitResult.getBlockPos()).useWithoutItem(serverPlayer.level(), serverPlayer, hitResult);
        return result;
    }
}
