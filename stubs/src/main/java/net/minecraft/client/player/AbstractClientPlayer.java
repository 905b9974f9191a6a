// Stand-in for Minecraft's client player: its skin comes from its tab-list entry; the mod's mixin hooks getSkin.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

import standin.Launcher;

public class AbstractClientPlayer extends Player {

    public AbstractClientPlayer(int id, GameProfile profile) {
        super(id, profile);
    }

    public PlayerSkin getSkin() {
        PlayerInfo info = Minecraft.getInstance().getConnection().getPlayerInfo(getUUID());
        return info == null ? DefaultPlayerSkin.get(getUUID()) : info.getSkin();
    }

    /**
     * This stub hands the text to Launcher.print instead of showing it in chat or the action bar.
     */
    public void displayClientMessage(Component message, boolean actionBar) {
        Launcher.print((actionBar ? "[action bar] " : "[chat] ") + message.getString());
    }
}
