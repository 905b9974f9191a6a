package com.mivorix;

import java.util.List;
import java.util.Locale;

import net.minecraft.util.StringUtil;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Server-side settings. Read them with {@link #permissionLevel()} and {@link #isBlocked(String)};
 * both fall back to defaults when called before the config has loaded.
 */
public final class MorphConfig {

    public static final ModConfigSpec SPEC;

    private static final ModConfigSpec.IntValue PERMISSION_LEVEL;
    private static final ModConfigSpec.ConfigValue<List<? extends String>> BLOCKED_NAMES;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();

        PERMISSION_LEVEL = builder
            .comment(
                "Permission level needed to morph (commands and the morph wheel).",
                "0 = everyone, 2 = operators / cheats on (default), 4 = server owner only."
            )
            .defineInRange("permissionLevel", 2, 0, 4);

        BLOCKED_NAMES = builder
            .comment("Usernames players are not allowed to morph into (not case sensitive).")
            .defineListAllowEmpty(
                "blockedNames",
                List.of(),
                () -> "",
                name -> name instanceof String s && StringUtil.isValidPlayerName(s)
            );

        SPEC = builder.build();
    }

    private MorphConfig() {}

    /** The configured permission level, or the default when the config isn't loaded yet. */
    public static int permissionLevel() {
        // Before the config has loaded this returns 2, the same value as the default defined
        // above.
        return SPEC.isLoaded() ? PERMISSION_LEVEL.get() : 2;
    }

    public static boolean isBlocked(String name) {
        // Before the config has loaded, no name is blocked.
        if (!SPEC.isLoaded()) {
            return false;
        }
        // Both sides are lowercased with Locale.ROOT, so the match never depends on the system
        // locale.
        String lower = name.toLowerCase(Locale.ROOT);
        return BLOCKED_NAMES.get().stream().anyMatch(blocked -> blocked.toLowerCase(Locale.ROOT).equals(lower));
    }
}
