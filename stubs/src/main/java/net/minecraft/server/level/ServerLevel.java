// Stand-in for Minecraft's ServerLevel: a dimension and the players in it.
package net.minecraft.server.level;

import java.util.List;

public record ServerLevel(String dimension, List<ServerPlayer> players) {}
