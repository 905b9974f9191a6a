package com.mivorix.client;

import com.mivorix.morph.Disguise;
import com.mivorix.morph.MorphAttachments;
import com.mivorix.morph.MorphHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderFrameEvent;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/**
 * Skin transitions: the old skin flips into the new one, a few pixels at a time in a
 * random order. While an animation runs, the player is shown a {@link PlayerSkin} built
 * by its {@link SkinTransition} (texture, arm model, cape and elytra); the source
 * textures are only read, never changed. The disguise itself is applied once the
 * animation ends.
 */
@EventBusSubscriber(modid = "mivorix", value = Dist.CLIENT)
public final class MorphTransitions {

    private static final DustParticleOptions SCALE_DUST =
            new DustParticleOptions(new Vector3f(0.12F, 0.17F, 0.42F), 0.6F);

    /**
     * Active animations by entity id. Entries leave through finish, applyNow, timeout, a player
     * leaving the level, a missing level or logout, and their texture is closed each time.
     */
    private static final Map<Integer, SkinTransition> ACTIVE = new HashMap<>();

    private MorphTransitions() {
    }

    /** True while {@link #targetSkin} asks Minecraft for the player's own skin. */
    static boolean bypassSkinHook;

    /** True while {@link #targetSkin} asks Minecraft for the player's own skin. */
    public static boolean isBypassingSkinHook() {
        return bypassSkinHook;
    }

    /**
     * Animates a morph change. The old skin is the player's currently resolved skin.
     * The new one is resolved on later frames; a transition that gets no target in time
     * applies the disguise without animation. A morph change arriving mid-animation cuts
     * the current one off to its end state instead of chaining.
     */
    public static void start(AbstractClientPlayer player, Disguise to) {
        // Removed before finishing so the cut-off transition applies its end state and is no
        // longer returned by skinFor.
        SkinTransition running = ACTIVE.remove(player.getId());
        if (running != null) {
            finish(player, running);
        }
        // Compared after the cut-off has applied its target, so a repeat request for the same form
        // starts nothing.
        if (MorphHelper.getDisguise(player).equals(to)) {
            return;
        }
        // Captured now because the disguise only changes when the animation ends.
        PlayerSkin from = player.getSkin();
        ACTIVE.put(player.getId(), new SkinTransition(player.getUUID(), from, to, System.nanoTime()));
    }

    /**
     * Cancels any running animation at once and presents the new disguise without a
     * transition.
     */
    public static void applyNow(Player player, Disguise disguise) {
        // Closed without applying its target: the given disguise replaces it directly.
        SkinTransition running = ACTIVE.remove(player.getId());
        if (running != null) {
            running.close();
        }
        apply(player, disguise);
    }

    /**
     * What the player's skin is right now: null while no transition runs, meaning the
     * vanilla skin stands.
     */
    @Nullable
    public static PlayerSkin skinFor(AbstractClientPlayer player) {
        SkinTransition transition = ACTIVE.get(player.getId());
        return transition == null ? null : transition.currentSkin();
    }

    @SubscribeEvent
    static void onRenderFrame(RenderFrameEvent.Pre event) {
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) {
            // Without a level every animation is dropped and its texture released, with no
            // disguise applied.
            clear();
            return;
        }
        // One timestamp for every entry, so all animations advance by the same amount this frame.
        long now = System.nanoTime();
        Iterator<Map.Entry<Integer, SkinTransition>> it = ACTIVE.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, SkinTransition> entry = it.next();
            SkinTransition transition = entry.getValue();
            // The id no longer resolves to a client player, so the animation is dropped without
            // applying its disguise.
            if (!(level.getEntity(entry.getKey()) instanceof AbstractClientPlayer player)) {
                transition.close(); // player left the level
                it.remove();
                continue;
            }
            if (!transition.isStarted()) {
                // The target may still be null or not downloaded, and tryStart is retried every
                // frame. The chime plays only on the frame the blend actually starts.
                if (transition.tryStart(targetSkin(player, transition.to), now)) {
                    level.playLocalSound(player.getX(), player.getY(), player.getZ(),
                            SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 1F, 1.6F, false);
                } else if (transition.hasTimedOut(now)) {
                    // Removed through the iterator because the map is being iterated. After ten
                    // seconds without a start, the disguise is applied with no animation.
                    it.remove();
                    finish(player, transition);
                }
            } else if (transition.update(now)) {
                it.remove();
                finish(player, transition);
            }
        }
    }

    @SubscribeEvent
    static void onClientTick(ClientTickEvent.Post event) {
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) {
            return;
        }
        RandomSource random = level.getRandom();
        for (Map.Entry<Integer, SkinTransition> entry : ACTIVE.entrySet()) {
            // Waiting transitions emit nothing. Started ones get two dust particles per client
            // tick.
            if (!entry.getValue().isStarted()
                    || !(level.getEntity(entry.getKey()) instanceof Player player)) {
                continue;
            }
            for (int i = 0; i < 2; i++) {
                // Spread over 1.4 times the bounding box width, centered on the player. A width of
                // 0.6 gives up to 0.42 to either side.
                double x = player.getX() + (random.nextDouble() - 0.5D) * player.getBbWidth() * 1.4D;
                double y = player.getY() + random.nextDouble() * player.getBbHeight();
                double z = player.getZ() + (random.nextDouble() - 0.5D) * player.getBbWidth() * 1.4D;
                level.addParticle(SCALE_DUST, x, y, z, 0.0D, 0.0D, 0.0D);
            }
        }
    }

    /** Forget running animations when the connection drops. */
    @SubscribeEvent
    static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        clear();
    }

    /** Unmorphing targets the player's own skin, read with the skin hook bypassed. */
    @Nullable
    private static PlayerSkin targetSkin(AbstractClientPlayer player, Disguise to) {
        if (!to.isEmpty()) {
            // May be null while the disguise skin is not resolved, and the caller retries on the
            // next frame.
            return DisguiseSkins.get(to);
        }
        bypassSkinHook = true;
        try {
            return player.getSkin();
        } finally {
            // Reset in finally so an exception from getSkin cannot leave the hook bypassed for
            // every later call.
            bypassSkinHook = false;
        }
    }

    private static void finish(Player player, SkinTransition transition) {
        transition.close();
        apply(player, transition.to);
    }

    private static void apply(Player player, Disguise disguise) {
        player.setData(MorphAttachments.DISGUISE, disguise);
        // Lets the shown name follow the new disguise.
        player.refreshDisplayName();
    }

    private static void clear() {
        // Each one is closed first so its registered texture and CPU images are released before
        // the entries are forgotten.
        ACTIVE.values().forEach(SkinTransition::close);
        ACTIVE.clear();
    }
}
