// Stand-in for Minecraft's client connection: the tab list and the channels the server has.
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class ClientPacketListener {

    private final Map<UUID, PlayerInfo> players = new HashMap<>();

    public PlayerInfo getPlayerInfo(UUID id) {
        return players.get(id);
    }

    public boolean hasChannel(CustomPacketPayload.Type<?> type) {
        return PayloadRegistrar.hasChannel(type);
    }

    /**
     * Minecraft fills the tab list from the server's player-info packets; this stub copies it
     * straight from server players.
     */
    public void update(List<ServerPlayer> online) {
        players.keySet().removeIf(id -> online.stream().noneMatch(player -> player.getUUID().equals(id)));
        for (ServerPlayer player : online) {
            players.computeIfAbsent(player.getUUID(), id -> new PlayerInfo(player.getGameProfile()))
                    .setTabListDisplayName(player.getTabListDisplayName());
        }
    }
}
