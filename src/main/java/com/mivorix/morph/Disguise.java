/*
 * Holds who a morphed player looks like: the source account's name and id, plus the raw textures
 * property value and its signature, not skin pixels. The same record is saved through CODEC, sent
 * to clients through STREAM_CODEC, and built from or turned back into a GameProfile. isEmpty looks
 * only at the name, and hasCustomSkin parses the textures blob to tell real skin art from bare
 * metadata.
 */
package com.mivorix.morph;

import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * Who a morphed player is pretending to be.
 *
 * <p>This carries the *source* profile (name, uuid and the signed texture blob), not the bytes
 * of the skin itself.
 */
public record Disguise(String name, UUID id, String textures, String signature) {

    /**
     * isEmpty checks only the name, so this value and any disguise with an empty name both count
     * as not disguised.
     */
    public static final Disguise NONE = new Disguise("", new UUID(0L, 0L), "", "");

    /**
     * Name and id are required when decoding; textures and signature may be absent and then
     * default to empty strings, so a profile with no texture data still loads.
     */
    public static final Codec<Disguise> CODEC = RecordCodecBuilder.create(
            instance -> instance
                    .group(
                            Codec.STRING.fieldOf("name").forGetter(Disguise::name),
                            UUIDUtil.CODEC.fieldOf("id").forGetter(Disguise::id),
                            Codec.STRING.optionalFieldOf("textures", "").forGetter(Disguise::textures),
                            Codec.STRING.optionalFieldOf("signature", "").forGetter(Disguise::signature))
                    .apply(instance, Disguise::new));

    /**
     * The four fields are written in this order and read back in the same order, so both sides
     * must agree on this list.
     */
    public static final StreamCodec<ByteBuf, Disguise> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8,
            Disguise::name,
            UUIDUtil.STREAM_CODEC,
            Disguise::id,
            ByteBufCodecs.STRING_UTF8,
            Disguise::textures,
            ByteBufCodecs.STRING_UTF8,
            Disguise::signature,
            Disguise::new);

    public static Disguise of(GameProfile profile) {
        // Only the first textures property is used; with none, the name and id are kept and both
        // texture fields stay empty.
        Property textures = profile.getProperties().get("textures").stream()
                .findFirst()
                .orElse(null);
        if (textures == null) {
            return new Disguise(profile.getName(), profile.getId(), "", "");
        }
        // A missing signature is stored as an empty string, which toGameProfile turns back into
        // null.
        String signature = textures.signature() == null ? "" : textures.signature();
        return new Disguise(profile.getName(), profile.getId(), textures.value(), signature);
    }

    public boolean isEmpty() {
        return name.isEmpty();
    }

    /** Whether Mojang actually has skin art for this account, rather than just metadata. */
    public boolean hasCustomSkin() {
        if (textures.isEmpty()) {
            return false;
        }
        try {
            // The value is Base64 text holding JSON; invalid Base64, a non-object root, or a
            // missing textures object all raise runtime exceptions that are caught below as false.
            String json = new String(Base64.getDecoder().decode(textures), StandardCharsets.UTF_8);
            return JsonParser.parseString(json).getAsJsonObject()
                    .getAsJsonObject("textures")
                    .has("SKIN");
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Rebuilds a profile carrying the stored textures and, if there is one, their signature. */
    public GameProfile toGameProfile() {
        GameProfile profile = new GameProfile(id, name);
        if (!textures.isEmpty()) {
            profile.getProperties().put("textures", new Property("textures", textures, signature.isEmpty() ? null : signature));
        }
        return profile;
    }
}
