package com.mivorix.morph;

import java.util.function.Supplier;

import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * Where a player's current disguise is stored.
 */
public final class MorphAttachments {

    /**
     * Must be registered on the mod event bus before DISGUISE can be used. DISGUISE defaults to
     * NONE, so a player who never morphed reads as undisguised.
     */
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES = DeferredRegister.create(
            NeoForgeRegistries.Keys.ATTACHMENT_TYPES, "mivorix");

    /**
     * Persisted, so a player who logs out while morphed comes back still wearing it, and copied on
     * death, so the respawned player keeps it too. Not synced by the framework: the payload in
     * {@code network} carries it to clients.
     */
    public static final Supplier<AttachmentType<Disguise>> DISGUISE = ATTACHMENT_TYPES.register(
            "disguise", () -> AttachmentType.builder(() -> Disguise.NONE).serialize(Disguise.CODEC)
                    .copyOnDeath().build());

    private MorphAttachments() {}
}
