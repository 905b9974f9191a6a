// Stand-in for FML's ModContainer: a loaded mod's id, mod bus and configs.
package net.neoforged.fml;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public final class ModContainer {

    private final String modId;
    private final IEventBus eventBus = BusBuilder.builder().build();
    private final List<ModConfigSpec> serverConfigs = new ArrayList<>();

    public ModContainer(String modId) {
        this.modId = modId;
    }

    public String getModId() {
        return modId;
    }

    public IEventBus getEventBus() {
        return eventBus;
    }

    /**
     * The type is ignored, so every spec counts as a server config here.
     */
    public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
        serverConfigs.add(spec);
    }

    public List<ModConfigSpec> getServerConfigs() {
        return serverConfigs;
    }
}
