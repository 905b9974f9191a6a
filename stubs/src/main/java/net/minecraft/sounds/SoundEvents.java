// Stand-in for Minecraft's SoundEvents: the one sound the mod plays, by its id.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {

    public static final ResourceLocation AMETHYST_BLOCK_CHIME =
            ResourceLocation.fromNamespaceAndPath("minecraft", "block.amethyst_block.chime");

    private SoundEvents() {}
}
