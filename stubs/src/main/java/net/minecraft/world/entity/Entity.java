// Stand-in for Minecraft's Entity: id, uuid, a fixed place and size, and NeoForge's data attachments.
package net.minecraft.world.entity;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public class Entity {

    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final int id;
    private final UUID uuid;
    private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();

    public Entity(UUID uuid) {
        this(ENTITY_COUNTER.incrementAndGet(), uuid);
    }

    public Entity(int id, UUID uuid) {
        this.id = id;
        this.uuid = uuid;
    }

    public int getId() {
        return id;
    }

    public UUID getUUID() {
        return uuid;
    }

    /**
     * Every entity here stands at (0, 64, 0) with a player's 0.6 by 1.8 box, whereas a Minecraft
     * entity reports its own place and size.
     */
    public double getX() {
        return 0;
    }

    public double getY() {
        return 64;
    }

    public double getZ() {
        return 0;
    }

    public float getBbWidth() {
        return 0.6F;
    }

    public float getBbHeight() {
        return 1.8F;
    }

    public <T> boolean hasData(Supplier<AttachmentType<T>> type) {
        return attachments.containsKey(type.get());
    }

    @SuppressWarnings("unchecked")
    public <T> T getData(Supplier<AttachmentType<T>> type) {
        return (T) attachments.computeIfAbsent(type.get(), AttachmentType::createDefault);
    }

    @SuppressWarnings("unchecked")
    public <T> T setData(Supplier<AttachmentType<T>> type, T value) {
        return (T) attachments.put(type.get(), value);
    }

    /** The attachments whose type has a codec (and, on death, copies on death), by their registry name. */
    public JsonObject saveAttachments(boolean death) {
        // Attachments are written as JSON keyed by registry name here, whereas NeoForge stores
        // them in the entity's NBT.
        JsonObject json = new JsonObject();
        NeoForgeRegistries.ATTACHMENT_TYPES.forEach((name, type) -> {
            if (type.codec() != null && (!death || type.copyOnDeath()) && attachments.containsKey(type)) {
                json.add(name.toString(), encode(type, attachments.get(type)));
            }
        });
        return json;
    }

    public void loadAttachments(JsonObject json) {
        NeoForgeRegistries.ATTACHMENT_TYPES.forEach((name, type) -> {
            if (type.codec() != null && json.has(name.toString())) {
                attachments.put(type, type.codec().parse(JsonOps.INSTANCE, json.get(name.toString())).getOrThrow());
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> com.google.gson.JsonElement encode(AttachmentType<T> type, Object value) {
        Codec<T> codec = type.codec();
        return codec.encodeStart(JsonOps.INSTANCE, (T) value).getOrThrow();
    }
}
