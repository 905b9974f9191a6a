package com.mivorix.mixin;

import com.mivorix.client.DisguiseSkins;
import com.mivorix.client.MorphTransitions;
import com.mivorix.morph.Disguise;
import com.mivorix.morph.MorphHelper;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.resources.PlayerSkin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Makes every renderer use the disguise's skin, by changing the one thing they all read anyway.
 *
 * <p>{@link AbstractClientPlayer#getSkin()} is where the game asks "what skin does this player
 * have", so nothing here needs to touch rendering.
 */
@Mixin(AbstractClientPlayer.class)
public abstract class AbstractClientPlayerMixin {

    // require=0: this is cosmetic. If the hook fails to apply, the disguise skin is lost
    // rather than the game refusing to start.
    @Inject(method = "getSkin", at = @At("RETURN"), cancellable = true, require = 0)
    private void mivorix$useDisguiseSkin(CallbackInfoReturnable<PlayerSkin> cir) {
        // Checked first, so reading the real skin mid-flip is not itself replaced by a flip frame
        // or by the disguise.
        if (MorphTransitions.isBypassingSkinHook()) {
            // MorphTransitions is reading the player's *real* skin on purpose, to flip from.
            return;
        }
        AbstractClientPlayer self = (AbstractClientPlayer) (Object) this;

        // In the middle of a flip, the skin is whatever the animation calls for at this frame.
        PlayerSkin flipping = MorphTransitions.skinFor(self);
        // A flip frame wins over the stored disguise, so the animation still plays while the
        // disguise is being removed.
        if (flipping != null) {
            cir.setReturnValue(flipping);
            return;
        }

        Disguise disguise = MorphHelper.getDisguise(self);
        // Not morphed: the game's own skin is kept as returned.
        if (disguise.isEmpty()) {
            return;
        }
        // A null here also leaves the game's own skin in place rather than forcing a blank one.
        PlayerSkin skin = DisguiseSkins.get(disguise);
        if (skin != null) {
            cir.setReturnValue(skin);
        }
    }
}
