/*
 * Mod entry point whose constructor hooks the network registration listener onto the mod event
 * bus, registers the attachment type registry on that bus and registers the server config spec
 * with the container.
 */
package com.mivorix;

import com.mojang.logging.LogUtils;
import com.mivorix.morph.MorphAttachments;
import com.mivorix.network.MorphNetwork;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;

import org.slf4j.Logger;

@Mod(MivoRix.MODID)
public class MivoRix {

    public static final String MODID = "mivorix";
    public static final Logger LOGGER = LogUtils.getLogger();

    public MivoRix(IEventBus modBus, ModContainer container) {
        modBus.addListener(MorphNetwork::register);

        MorphAttachments.ATTACHMENT_TYPES.register(modBus);

        container.registerConfig(ModConfig.Type.SERVER, MorphConfig.SPEC);
    }
}
