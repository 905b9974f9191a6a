// Stand-in for Minecraft's server-side connection of a player: the local client's, or another player's printed as [to NAME].
package net.minecraft.server.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import standin.Launcher;

public final class ServerGamePacketListenerImpl {

    private final String name;
    private final boolean local;

    public ServerGamePacketListenerImpl(String name, boolean local) {
        this.name = name;
        this.local = local;
    }

    public boolean hasChannel(CustomPacketPayload payload) {
        return PayloadRegistrar.hasChannel(payload.type());
    }

    public boolean isLocal() {
        return local;
    }

    public void send(String message) {
        Launcher.print((local ? "[chat] " : "[to " + name + "] ") + message);
    }
}
