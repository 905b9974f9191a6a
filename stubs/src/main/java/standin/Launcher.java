// The game's part for a run: loads the mod, starts the world, logs the local player in, runs the game loop in real time and plays the lines read from standard input.
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.minecraft.Util;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderFrameEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.lwjgl.glfw.GLFW;

public final class Launcher {

    private static PrintStream out = System.out;

    private final MinecraftServer server;
    private final Minecraft minecraft;
    private final String localName;
    private int mouseX = Minecraft.GUI_WIDTH / 2;
    private int mouseY = Minecraft.GUI_HEIGHT / 2;
    private List<String> lastFrame = List.of();

    private Launcher(MinecraftServer server, Minecraft minecraft, String localName) {
        this.server = server;
        this.minecraft = minecraft;
        this.localName = localName;
    }

    public static void main(String[] args) throws Exception {
        run(args, new BufferedReader(new InputStreamReader(System.in)), System.out);
    }

    public static synchronized void print(String line) {
        out.println(line);
    }

    /** Arguments: [game folder, default run] [--name NAME] [--level N] [--vanilla-server]. */
    public static void run(String[] args, BufferedReader in, PrintStream output) throws Exception {
        out = output;
        Path gameDir = Path.of("run");
        String name = "Dev";
        int level = 4;
        boolean vanillaServer = false;
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--name" -> name = args[++i];
                case "--level" -> level = Integer.parseInt(args[++i]);
                case "--vanilla-server" -> vanillaServer = true;
                default -> gameDir = Path.of(args[i]);
            }
        }
        FMLPaths.setGameDir(gameDir);
        PayloadRegistrar.serverHasPayloads = !vanillaServer;
        List<ModContainer> mods = ModLoading.load();
        MinecraftServer server = new MinecraftServer(gameDir.resolve("world"), mods);
        Minecraft minecraft = new Minecraft(server, server.profileOf(name).getId());
        // No ClientPlayerNetworkEvent.LoggingIn is posted for this login, though NeoForge posts it
        // when the client joins.
        server.getPlayerList().login(name, level, true);
        print("[game] " + name + " joined the world");

        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try {
                for (String line; (line = in.readLine()) != null; ) {
                    lines.add(line);
                }
            } catch (IOException e) {
                // Input closed: the game quits as at end of input.
            }
            lines.add("quit");
        }, "Input");
        reader.setDaemon(true);
        reader.start();
        new Launcher(server, minecraft, name).loop(lines);
    }

    private void loop(BlockingQueue<String> lines) throws InterruptedException {
        long resumeAt = 0;
        long nextTick = Util.getMillis();
        long nextFrame = nextTick;
        while (true) {
            long now = Util.getMillis();
            if (now >= resumeAt && !lines.isEmpty()) {
                String line = lines.take().replace("\r", "");
                if (line.equals("quit")) {
                    break;
                }
                try {
                    resumeAt = line.startsWith("wait ") ? now + Long.parseLong(line.substring(5)) : handle(line);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    print("[error] " + e);
                }
            }
            server.runTasks();
            minecraft.runTasks();
            if (now >= nextTick) {
                nextTick += 50;
                // Only the open screen is ticked here. A game client tick also advances the level
                // and its entities.
                if (minecraft.screen != null) {
                    minecraft.screen.tick();
                }
                // Only Post is posted here. NeoForge also posts ClientTickEvent.Pre before each
                // client tick.
                NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
            }
            if (now >= nextFrame) {
                nextFrame += 20;
                frame();
            }
            Thread.sleep(1);
        }
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        server.stop();
        print("[game] stopped");
    }

    /** One frame: the world renderer asks every client player for its skin, then the open screen is drawn at the mouse. */
    private void frame() {
        // NeoForge also posts RenderFrameEvent.Post after the frame; nothing posts it here.
        NeoForge.EVENT_BUS.post(new RenderFrameEvent.Pre());
        if (minecraft.level != null) {
            List.copyOf(minecraft.level.entities().values()).forEach(AbstractClientPlayer::getSkin);
        }
        if (minecraft.screen != null) {
            GuiGraphics graphics = new GuiGraphics();
            minecraft.screen.render(graphics, mouseX, mouseY, 0F);
            lastFrame = graphics.strings();
        }
    }

    private long handle(String line) {
        Screen screen = minecraft.screen;
        String[] words = line.split(" ", 2);
        String rest = words.length > 1 ? words[1] : "";
        switch (words[0]) {
            case "as" -> {
                String[] parts = rest.split(" ", 2);
                ServerPlayer player = server.getPlayerList().getPlayerByName(parts[0]);
                if (player == null && !parts[0].equals("server")) {
                    print("[error] no player " + parts[0]);
                } else {
                    server.performCommand(server.createCommandSourceStack(player), parts[1].substring(1));
                }
            }
            case "tab" -> print("[tab] " + String.join(" ",
                    server.getCommands().suggest(rest.substring(1), server.createCommandSourceStack(local()))));
            case "join" -> login(rest);
            case "leave" -> server.getPlayerList().logout(server.getPlayerList().getPlayerByName(rest));
            case "respawn" -> server.getPlayerList().respawn(local());
            case "travel" -> server.getPlayerList().changeDimension(local());
            case "press" -> {
                if (screen != null) {
                    // The scan code and modifier bits are always 0 here, where the game passes the
                    // real GLFW values.
                    screen.keyPressed(key(rest), 0, 0);
                } else {
                    ModLoading.KEY_MAPPINGS.stream().filter(mapping -> mapping.matches(key(rest), 0)).forEach(KeyMapping::click);
                }
            }
            case "release" -> {
                if (screen != null) {
                    screen.keyReleased(key(rest), 0, 0);
                }
            }
            case "type" -> rest.chars().forEach(c -> minecraft.screen.charTyped((char) c, 0));
            case "move", "click" -> {
                String[] xy = rest.split(" ");
                mouseX = Integer.parseInt(xy[0]);
                mouseY = Integer.parseInt(xy[1]);
                if (words[0].equals("click") && screen != null) {
                    screen.mouseClicked(mouseX, mouseY, 0);
                    if (minecraft.screen != null) {
                        // The release follows the click at once here, where the game sends it only
                        // when the button goes up.
                        minecraft.screen.mouseReleased(mouseX, mouseY, 0);
                    }
                }
            }
            case "scroll" -> screen.mouseScrolled(mouseX, mouseY, 0, Double.parseDouble(rest));
            case "screen" -> {
                frame();
                print("[screen] " + (minecraft.screen == null ? "none" : minecraft.screen.getClass().getSimpleName() + " | " + String.join(" | ", lastFrame)));
            }
            case "players" -> minecraft.level.entities().values().forEach(player -> {
                PlayerInfo info = minecraft.getConnection().getPlayerInfo(player.getUUID());
                print("[player] id=" + player.getId() + " name=" + player.getGameProfile().getName()
                        + " display=" + player.getDisplayName().getString()
                        + " tab=" + (info.getTabListDisplayName() == null ? player.getGameProfile().getName() : info.getTabListDisplayName().getString())
                        + " skin=" + player.getSkin().texture());
            });
            default -> {
                if (!line.startsWith("/")) {
                    print("[error] unknown line: " + line);
                } else {
                    server.performCommand(server.createCommandSourceStack(local()), line.substring(1));
                }
            }
        }
        return 0;
    }

    private void login(String name) {
        try {
            server.getPlayerList().login(name, 0, false);
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    private ServerPlayer local() {
        return server.getPlayerList().getPlayerByName(localName);
    }

    private static int key(String name) {
        return switch (name) {
            case "enter" -> GLFW.GLFW_KEY_ENTER;
            case "escape" -> GLFW.GLFW_KEY_ESCAPE;
            case "backspace" -> GLFW.GLFW_KEY_BACKSPACE;
            case "tab" -> GLFW.GLFW_KEY_TAB;
            case "space" -> GLFW.GLFW_KEY_SPACE;
            // Letter and digit keys have their upper-case character's code.
            default -> Character.toUpperCase(name.charAt(0));
        };
    }
}
