// Stand-in for NeoForge's RenderFrameEvent: posted before each frame.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class RenderFrameEvent extends Event {

    public static final class Pre extends RenderFrameEvent {}
}
