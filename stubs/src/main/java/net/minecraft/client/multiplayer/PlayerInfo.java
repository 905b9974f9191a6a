// Stand-in for Minecraft's PlayerInfo: a tab-list entry with the player's own skin, loaded on first use.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.network.chat.Component;

public final class PlayerInfo {

    private final GameProfile profile;
    private Component tabListDisplayName;
    private PlayerSkin skin;
    private boolean requested;

    public PlayerInfo(GameProfile profile) {
        this.profile = profile;
    }

    public Component getTabListDisplayName() {
        return tabListDisplayName;
    }

    public void setTabListDisplayName(Component name) {
        tabListDisplayName = name;
    }

    public PlayerSkin getSkin() {
        if (!requested) {
            requested = true;
            Minecraft.getInstance().getSkinManager().getOrLoad(profile).thenAccept(loaded -> skin = loaded);
        }
        return skin != null ? skin : DefaultPlayerSkin.get(profile.getId());
    }
}
