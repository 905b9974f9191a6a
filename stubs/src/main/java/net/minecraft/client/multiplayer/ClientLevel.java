// Stand-in for Minecraft's ClientLevel: the client players by entity id; sounds are printed, particles plain.
package net.minecraft.client.multiplayer;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;

import standin.Launcher;

public final class ClientLevel {

    private final String dimension;
    private final Map<Integer, AbstractClientPlayer> entities = new LinkedHashMap<>();
    private final RandomSource random = new RandomSource();

    public ClientLevel(String dimension) {
        this.dimension = dimension;
    }

    public String dimension() {
        return dimension;
    }

    public Map<Integer, AbstractClientPlayer> entities() {
        return entities;
    }

    public Entity getEntity(int id) {
        return entities.get(id);
    }

    public RandomSource getRandom() {
        return random;
    }

    public void playLocalSound(double x, double y, double z, ResourceLocation sound, SoundSource source, float volume, float pitch, boolean delayed) {
        // Prints the sound's id instead of playing it at the position, as the game does.
        Launcher.print("[sound] " + sound);
    }

    /**
     * Adds no particle, unlike the game.
     */
    public void addParticle(DustParticleOptions particle, double x, double y, double z, double speedX, double speedY, double speedZ) {}
}
