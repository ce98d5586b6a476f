// Stand-in for Minecraft's ParticleEngine: providers by particle type, with sprite sets read from each particle's
// description (assets/<namespace>/particles/<name>.json); creates, ticks and renders the client's particles.
package net.minecraft.client.particle;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class ParticleEngine {
    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    private final List<Particle> particles = new ArrayList<>();

    public <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        List<TextureAtlasSprite> sprites = loadSprites(ForgeRegistries.PARTICLE_TYPES.getKey(type));
        // Picks frame min(n-1, age*n/(lifetime+1)), so 4 sprites, lifetime 10, age 10 give 3;
        // Minecraft computes age*(n-1)/lifetime.
        this.providers.put(type, registration.create((age, lifetime) -> sprites.get(Math.min(sprites.size() - 1, age * sprites.size() / Math.max(1, lifetime + 1)))));
    }

    @SuppressWarnings("unchecked")
    public Particle createParticle(ParticleOptions options, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        ParticleProvider<ParticleOptions> provider = (ParticleProvider<ParticleOptions>) this.providers.get(options.getType());
        if (provider == null) {
            return null;
        }
        Particle particle = provider.createParticle(options, Minecraft.getInstance().level, x, y, z, xSpeed, ySpeed, zSpeed);
        if (particle != null) {
            // Added at once and with no cap; Minecraft queues new particles until its tick and
            // limits the count for each render type.
            this.particles.add(particle);
        }
        return particle;
    }

    public void tick() {
        for (Particle particle : List.copyOf(this.particles)) {
            particle.tick();
        }
        this.particles.removeIf(particle -> !particle.isAlive());
    }

    public void render(VertexConsumer buffer, Camera camera, float partialTick) {
        for (Particle particle : this.particles) {
            particle.render(buffer, camera, partialTick);
        }
    }

    public List<Particle> getParticles() {
        return this.particles;
    }

    public void clearParticles() {
        this.particles.clear();
    }

    private static List<TextureAtlasSprite> loadSprites(ResourceLocation id) {
        String path = "/assets/" + id.getNamespace() + "/particles/" + id.getPath() + ".json";
        try (InputStream stream = ParticleEngine.class.getResourceAsStream(path)) {
            if (stream == null) {
                throw new IllegalStateException("Missing particle description " + path);
            }
            JsonObject description = JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject();
            List<TextureAtlasSprite> sprites = new ArrayList<>();
            var textures = description.getAsJsonArray("textures");
            for (int index = 0; index < textures.size(); index++) {
                float u0 = (float) index / textures.size();
                // Sprite i of n gets u from i/n to (i+1)/n and the full v range; Minecraft uses
                // positions in the stitched atlas.
                sprites.add(new TextureAtlasSprite(ResourceLocation.parse(textures.get(index).getAsString()), u0, u0 + 1.0F / textures.size(), 0.0F, 1.0F));
            }
            return sprites;
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }
}
