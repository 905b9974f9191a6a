// Stand-in for NeoForge's ModConfig: only the config types the mod registers with.
package net.neoforged.fml.config;

public final class ModConfig {
    private ModConfig() {}

    public enum Type { SERVER }
}
