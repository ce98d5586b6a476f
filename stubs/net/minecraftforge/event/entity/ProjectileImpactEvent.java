// Stand-in for Forge's ProjectileImpactEvent: listeners decide what the impact does.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.projectile.Projectile;
import net.minecraftforge.eventbus.api.Event;

public class ProjectileImpactEvent extends Event {
    private final Projectile projectile;
    private ImpactResult impactResult = ImpactResult.DEFAULT;

    /**
     * Carries no hit result, unlike Forge's, which also passes where the projectile struck.
     */
    public ProjectileImpactEvent(Projectile projectile) {
        this.projectile = projectile;
    }

    public Projectile getProjectile() {
        return this.projectile;
    }

    public ImpactResult getImpactResult() {
        return this.impactResult;
    }

    public void setImpactResult(ImpactResult impactResult) {
        this.impactResult = impactResult;
    }

    public enum ImpactResult {
        DEFAULT, SKIP_ENTITY, STOP_AT_CURRENT, STOP_AT_CURRENT_NO_DAMAGE
    }
}
