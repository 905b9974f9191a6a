/*
 * Client-only entry point that hooks the key mapping registration listener onto this mod's event
 * bus.
 */
package com.mivorix;

import com.mivorix.client.MorphKeys;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;

@Mod(value = MivoRix.MODID, dist = Dist.CLIENT)
public class MivoRixClient {

    public MivoRixClient(ModContainer container) {
        container.getEventBus().addListener(MorphKeys::register);
    }
}
