/*
 * Wires Forge game-bus events to the firework helpers in CustomFireworkEffects and
 * FireworkDescriptions, and registers two operator commands that give a test box of fireworks.
 * Rocket motion tracking starts when a rocket joins a server level and ends when it leaves, with a
 * gradient burst fired on leave. Each server tick drives the scheduled work in a fixed order, and
 * impacts of qualifying rockets in water are stopped and turned into an underwater burst.
 */
package com.example.fireworkworkbench.event;

import com.example.fireworkworkbench.firework.CustomFireworkEffects;
import com.example.fireworkworkbench.firework.FireworkDescriptions;
import com.example.fireworkworkbench.firework.FireworkTestPack2Factory;
import com.example.fireworkworkbench.firework.FireworkTestPackFactory;

import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Subscribes the static handlers below on the FORGE bus, which carries in-game events rather than
 * mod loading events.
 */
@Mod.EventBusSubscriber(modid = "fireworkworkbench", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class CommonEvents {
    /**
     * Only holds static handlers, so it is never instantiated.
     */
    private CommonEvents() {
    }

    @SubscribeEvent
    public static void onFireworkImpact(ProjectileImpactEvent event) {
        // Any other projectile returns early, and its impact goes ahead unchanged.
        if (!(event.getProjectile() instanceof FireworkRocketEntity rocket)) {
            return;
        }
        // Both the water check and the underwater burst check must pass; otherwise the rocket's
        // impact is left untouched.
        if (!rocket.isInWaterOrBubble()) {
            return;
        }
        if (!CustomFireworkEffects.isUnderwaterBurst(rocket)) {
            return;
        }
        // The result is set before the burst is triggered, so the impact stops where the rocket is
        // and deals no damage.
        event.setImpactResult(ProjectileImpactEvent.ImpactResult.STOP_AT_CURRENT_NO_DAMAGE);
        CustomFireworkEffects.triggerUnderwaterBurst(rocket);
    }

    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        // Join events fire on both client and server; only server-side rockets are tracked.
        if (event.getLevel().isClientSide()) {
            return;
        }
        if (event.getEntity() instanceof FireworkRocketEntity rocket) {
            CustomFireworkEffects.registerWorkbenchRocketMotionTracking(rocket);
        }
    }

    @SubscribeEvent
    public static void onEntityLeaveLevel(EntityLeaveLevelEvent event) {
        if (event.getLevel().isClientSide()) {
            return;
        }
        // The ServerLevel pattern also yields the typed level that triggerGradientBurst needs.
        if (event.getEntity() instanceof FireworkRocketEntity rocket
                && event.getLevel() instanceof ServerLevel serverLevel) {
            if (CustomFireworkEffects.hasWorkbenchGradientBurst(rocket)) {
                CustomFireworkEffects.triggerGradientBurst(rocket, serverLevel);
            }
            // Runs after the burst, so the rocket is still registered while triggerGradientBurst
            // runs, and it runs for every leaving rocket, burst or not.
            CustomFireworkEffects.unregisterWorkbenchRocketMotionTracking(rocket);
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // tickScheduledWorkbenchBursts runs in both phases, so it runs twice per server tick;
        // motion capture and shape runs happen only at START, and particle flushing only at END.
        if (event.phase == TickEvent.Phase.START) {
            CustomFireworkEffects.captureWorkbenchRocketMotionBeforeEntityTick();
            CustomFireworkEffects.tickScheduledWorkbenchBursts();
            CustomFireworkEffects.tickScheduledShapeRuns();
        } else if (event.phase == TickEvent.Phase.END) {
            CustomFireworkEffects.tickScheduledWorkbenchBursts();
            CustomFireworkEffects.flushQueuedParticles();
        }
    }

    @SubscribeEvent
    public static void onItemTooltip(ItemTooltipEvent event) {
        // Delegates to FireworkDescriptions with the hovered stack and the tooltip list.
        FireworkDescriptions.appendCompressedTooltip(event.getItemStack(), event.getToolTip());
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        event.getDispatcher().register(
                Commands.literal("test")
                        // Operators only (level 2, as /give), since each run hands out a whole box.
                        .requires(source -> source.hasPermission(2))
                        .then(Commands.literal("fireworks")
                                .executes(ctx -> {
                                    // Throws when the command source is not a player, such as the
                                    // console, and the command then fails.
                                    var player = ctx.getSource().getPlayerOrException();
                                    ItemStack box = FireworkTestPackFactory.createTestFireworksBox();
                                    // When the inventory has no room for the box, it is dropped at
                                    // the player instead.
                                    if (!player.getInventory().add(box)) {
                                        player.drop(box, false);
                                    }
                                    ctx.getSource().sendSuccess(() -> Component.literal("已给予烟花测试箱"), false);
                                    // One signals a single successful run to the dispatcher.
                                    return 1;
                                })));
        // Same permission and flow as /test fireworks, but the box comes from the second test pack
        // factory.
        event.getDispatcher().register(
                Commands.literal("test2")
                        .requires(source -> source.hasPermission(2))
                        .then(Commands.literal("fireworks")
                                .executes(ctx -> {
                                    var player = ctx.getSource().getPlayerOrException();
                                    ItemStack box = FireworkTestPack2Factory.createTest2FireworksBox();
                                    if (!player.getInventory().add(box)) {
                                        player.drop(box, false);
                                    }
                                    ctx.getSource().sendSuccess(
                                            () -> Component.literal("已给予烟花测试箱 B2（20 枚，与 /test fireworks 互不重复）"),
                                            false);
                                    return 1;
                                })));
    }
}
