// Stand-in for NeoForge's RegisterEvent: posted on each mod bus, when deferred registers fill their registries.
package net.neoforged.neoforge.registries;

import net.neoforged.bus.api.Event;

public final class RegisterEvent extends Event {}
