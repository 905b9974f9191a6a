/*
 * Runs the launcher on its own thread in the test JVM, feeding its input through a pipe and
 * splitting what it prints into lines. Tests send command lines, then either await a line that
 * contains some text, or run a batch that ends with a marker and collect everything printed before
 * the launcher echoes that marker as unknown. The seen index is a cursor shared by await and run.
 * Each match moves it past the matched line, so one printed line satisfies only one await and
 * later waits start after it. Construction blocks until the world is joined; quit sends quit,
 * closes the pipe and waits for the thread.
 */
package com.mivorix;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PipedReader;
import java.io.PipedWriter;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import standin.Launcher;

/** Drives the launcher in this JVM, as its standard input would, and keeps what it prints. */
final class Game {

    final Path dir;
    /**
     * Written by the launcher thread and read by the test thread; the copy-on-write list lets both
     * use it without locks.
     */
    final List<String> lines = new CopyOnWriteArrayList<>();
    /**
     * Index of the first line no await or run has consumed yet.
     */
    private int seen;
    private final PipedWriter input = new PipedWriter();
    private final Thread thread;

    private Game(Path dir, String... args) throws IOException {
        this.dir = dir;
        // A 64 KiB pipe buffer (1 << 16) lets a batch of commands be written without waiting for
        // the launcher to read them.
        BufferedReader reader = new BufferedReader(new PipedReader(input, 1 << 16));
        PrintStream output = new PrintStream(new OutputStream() {
            private final ByteArrayOutputStream line = new ByteArrayOutputStream();

            @Override
            public void write(int b) {
                // Bytes are gathered until a newline and only then decoded as UTF-8, so a
                // character spread over several writes decodes whole. A trailing carriage return,
                // if printed, stays in the line.
                if (b == '\n') {
                    lines.add(line.toString(StandardCharsets.UTF_8));
                    line.reset();
                } else {
                    line.write(b);
                }
            }
        }, true, StandardCharsets.UTF_8);
        // The game folder always comes first: start(dir, "--level", "2") passes dir, "--level",
        // "2".
        String[] all = new String[args.length + 1];
        all[0] = dir.toString();
        System.arraycopy(args, 0, all, 1, args.length);
        thread = new Thread(() -> {
            try {
                Launcher.run(all, reader, output);
            } catch (Exception e) {
                // The checked exception is wrapped because the Runnable cannot throw it; it ends
                // the launcher thread rather than failing the test directly.
                throw new IllegalStateException(e);
            }
        });
        thread.start();
        // If the join message does not show within 20 s, await throws and the constructor fails.
        await("joined the world");
    }

    /** A game folder with accounts: Notch (red skin), jeb_ (blue 64x32 slim skin), Plain (no skin), Ghost (transparent), Broken (no PNG). */
    static Path folder(Path dir) throws IOException {
        Files.createDirectories(dir.resolve("skins"));
        png(dir.resolve("skins/notch.png"), 64, 64, 0xFFFF0000);
        png(dir.resolve("skins/jeb.png"), 64, 32, 0xFF0000FF);
        png(dir.resolve("skins/ghost.png"), 64, 64, 0);
        Files.writeString(dir.resolve("skins/broken.png"), "not a png");
        Files.writeString(dir.resolve("accounts.json"), """
                [{"name": "Notch", "uuid": "069a79f4-44e9-4726-a5be-fca90e38aaf5", "skin": "skins/notch.png"},
                 {"name": "jeb_", "uuid": "853c80ef-3c37-49fd-aa49-938b674adae6", "skin": "skins/jeb.png", "slim": true},
                 {"name": "Plain", "uuid": "11111111-2222-3333-4444-555555555555"},
                 {"name": "Ghost", "uuid": "22222222-2222-3333-4444-555555555555", "skin": "skins/ghost.png"},
                 {"name": "Broken", "uuid": "33333333-2222-3333-4444-555555555555", "skin": "skins/broken.png"}]""");
        return dir;
    }

    static Game start(Path dir, String... args) throws IOException {
        return new Game(dir, args);
    }

    Game send(String... commands) throws IOException {
        for (String command : commands) {
            input.write(command + "\n");
        }
        input.flush();
        return this;
    }

    /** The next line not yet awaited that contains the text, waiting for it up to 20 s. */
    String await(String text) {
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end) {
            // Each pass rescans from the cursor, including lines that arrived since the last pass,
            // and then sleeps 20 ms.
            for (int i = seen; i < lines.size(); i++) {
                if (lines.get(i).contains(text)) {
                    seen = i + 1;
                    return lines.get(i);
                }
            }
            sleep(20);
        }
        throw new AssertionError("No line with \"" + text + "\" in " + lines);
    }

    /** Sends the lines, waits until the game has played them, and answers what they printed. */
    List<String> run(String... commands) throws IOException {
        // nanoTime makes the marker differ between calls, so an echo left from an earlier batch
        // cannot match.
        String marker = "#" + System.nanoTime();
        send(commands).send(marker);
        int from = seen;
        await("unknown line: " + marker);
        // The slice runs from the cursor as it stood before sending up to just before the echo
        // line. Lines that no await had consumed before this call are therefore included too.
        return List.copyOf(lines.subList(from, seen - 1));
    }

    /** The launcher's answer to {@code players} or {@code screen}, as one string. */
    String show(String what) throws IOException {
        return String.join("\n", run(what));
    }

    /** Asks for the screen until it shows the text, for up to 20 s. */
    String screenShowing(String text) throws IOException {
        long end = System.currentTimeMillis() + 20_000;
        // Each poll is a full run with its own marker, so every check sees a freshly printed
        // screen.
        String screen = show("screen");
        while (!screen.contains(text)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("The screen never showed \"" + text + "\": " + screen);
            }
            sleep(100);
            screen = show("screen");
        }
        return screen;
    }

    void quit() throws IOException, InterruptedException {
        send("quit");
        // Closing the pipe ends the launcher's input. The join waits up to 10 s but does not fail
        // if the thread is still alive.
        input.close();
        thread.join(10_000);
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // The interrupt is turned into an unchecked exception so callers need not declare it.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Every pixel gets the same ARGB value, so a colour of 0 yields a fully transparent image.
     */
    private static void png(Path file, int width, int height, int argb) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, argb);
            }
        }
        ImageIO.write(image, "png", file.toFile());
    }
}
