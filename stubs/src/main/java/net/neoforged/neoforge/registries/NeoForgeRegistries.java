// Stand-in for NeoForge's NeoForgeRegistries: the attachment type registry, which is also its own key.
package net.neoforged.neoforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.attachment.AttachmentType;

public final class NeoForgeRegistries {

    public static final Map<ResourceLocation, AttachmentType<?>> ATTACHMENT_TYPES = new LinkedHashMap<>();

    private NeoForgeRegistries() {}

    public static final class Keys {

        public static final Map<ResourceLocation, AttachmentType<?>> ATTACHMENT_TYPES = NeoForgeRegistries.ATTACHMENT_TYPES;

        private Keys() {}
    }
}
