// Stand-in for Minecraft's Player: a profile and a display name recomputed through NeoForge's NameFormat event.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class Player extends Entity {

    private final GameProfile profile;
    private Component displayname;

    public Player(GameProfile profile) {
        super(profile.getId());
        this.profile = profile;
    }

    public Player(int id, GameProfile profile) {
        super(id, profile.getId());
        this.profile = profile;
    }

    public GameProfile getGameProfile() {
        return profile;
    }

    public Component getName() {
        return Component.literal(profile.getName());
    }

    /**
     * The cached name is returned as is, while Minecraft also applies team formatting and a hover
     * event.
     */
    public Component getDisplayName() {
        if (displayname == null) {
            refreshDisplayName();
        }
        return displayname;
    }

    public void refreshDisplayName() {
        displayname = NeoForge.EVENT_BUS.post(new PlayerEvent.NameFormat(this, getName())).getDisplayname();
    }
}
