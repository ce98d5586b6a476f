// Stand-in for Minecraft's FireworkRocketEntity: climbs for a lifetime set by its flight duration, then explodes
// (entity event 17) and is removed. Entering water counts as an impact and posts Forge's ProjectileImpactEvent;
// a listener that stops the impact halts the rocket there.
package net.minecraft.world.entity.projectile;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.Fireworks;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.ProjectileImpactEvent;

public class FireworkRocketEntity extends Projectile {
    private final ItemStack item;
    private final int lifetime;
    private int life;

    public FireworkRocketEntity(Level level, double x, double y, double z, ItemStack item) {
        super(level);
        setPos(x, y, z);
        this.item = item.copyWithCount(1);
        Fireworks fireworks = item.get(DataComponents.FIREWORKS);
        int flight = 1 + (fireworks == null ? 0 : fireworks.flightDuration());
        setDeltaMovement(new Vec3(0.0D, 0.05D, 0.0D));
        this.lifetime = 10 * flight + level.random.nextInt(6) + level.random.nextInt(7);
    }

    public ItemStack getItem() {
        return this.item;
    }

    @Override
    public void tick() {
        Vec3 motion = getDeltaMovement().multiply(1.15D, 1.0D, 1.15D).add(0.0D, 0.04D, 0.0D);
        setDeltaMovement(motion);
        setPos(getX() + motion.x, getY() + motion.y, getZ() + motion.z);
        if (isInWaterOrBubble()) {
            ProjectileImpactEvent event = new ProjectileImpactEvent(this);
            MinecraftForge.EVENT_BUS.post(event);
            if (event.getImpactResult() != ProjectileImpactEvent.ImpactResult.DEFAULT) {
                setDeltaMovement(Vec3.ZERO);
            }
            if (isRemoved()) {
                return;
            }
        }
        if (!level().isClientSide() && ++this.life > this.lifetime) {
            level().broadcastEntityEvent(this, (byte) 17);
            discard();
        }
    }
}
