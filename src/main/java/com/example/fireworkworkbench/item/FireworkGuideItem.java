package com.example.fireworkworkbench.item;

import com.example.fireworkworkbench.ModReleaseFeatures;
import com.example.fireworkworkbench.client.screen.FireworkGuideScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Opens the in-game guide on the client while the release switch allows it.
 */
public class FireworkGuideItem extends Item {
    public FireworkGuideItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // The switch is a compile-time constant, so while it is false this branch is not compiled at all and the
        // server never touches the client classes.
        if (ModReleaseFeatures.IN_GAME_GUIDE_ENABLED && level.isClientSide()) {
            Minecraft.getInstance().setScreen(new FireworkGuideScreen());
        }
        return super.use(level, player, hand);
    }
}
