// Stand-in for Minecraft's start class: started by the JVM, it has the Fabric Loader stand-in apply the mods' mixins
// and run it again in the game's class loader; there it creates the game, calls the mods' entrypoints, opens the
// title screen and takes one command a line from standard input (see the README).
package net.minecraft.client.main;

import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.impl.GameLauncher;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.WorldData;

import org.lwjgl.glfw.GLFW;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.FieldVisitor;
import org.objectweb.asm.Opcodes;

public class Main {
    public static void main(String[] args) throws Exception {
        if (Main.class.getClassLoader() == GameLauncher.class.getClassLoader()) {
            // The game logs to standard output, as the mods do through SLF4J.
            System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
            GameLauncher.launch(Main.class.getName(), args);
            return;
        }
        // The game divides the window size by the GUI scale, but here the given width and height
        // are used as the GUI size itself. They default to 854 by 480 when not given.
        Minecraft minecraft = new Minecraft(new File(option(args, "--gameDir", ".")),
            Integer.parseInt(option(args, "--width", "854")), Integer.parseInt(option(args, "--height", "480")));
        Component.loadLanguage("minecraft");
        for (JsonObject mod : GameLauncher.mods()) {
            Component.loadLanguage(mod.get("id").getAsString());
        }
        for (ModInitializer entrypoint : GameLauncher.entrypoints("main", ModInitializer.class)) {
            entrypoint.onInitialize();
        }
        for (ClientModInitializer entrypoint : GameLauncher.entrypoints("client", ClientModInitializer.class)) {
            entrypoint.onInitializeClient();
        }
        minecraft.gui.setScreen(new TitleScreen());

        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = input.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+");
            Screen screen = minecraft.gui.screen();
            switch (words[0]) {
                case "render" -> {
                    if (screen == null) {
                        System.out.println("no screen: in the game");
                    } else {
                        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
                        screen.extractRenderState(graphics, -1, -1, 0);
                        graphics.lines().forEach(System.out::println);
                    }
                    System.out.println("textures: " + minecraft.getTextureManager().size());
                }
                case "click", "dclick" -> {
                    if (screen == null) continue;
                    MouseButtonEvent event = new MouseButtonEvent(Double.parseDouble(words[1]), Double.parseDouble(words[2]), 0);
                    // A double click is a click, then a second click that is marked as double.
                    screen.mouseClicked(event, false);
                    // In the game, a click counts as double when it closely follows the last
                    // click; here dclick marks its second click as double at once.
                    if (words[0].equals("dclick") && minecraft.gui.screen() == screen) screen.mouseClicked(event, true);
                }
                case "key" -> {
                    KeyEvent event = new KeyEvent(keyCode(words[1]));
                    if (event.key() == GLFW.GLFW_KEY_UNKNOWN) {
                        System.out.println("Unknown key: " + words[1]);
                    } else if (!minecraft.handleGlobalKeyPress(event)) {
                        if (screen != null) {
                            screen.keyPressed(event);
                        } else if (event.key() == GLFW.GLFW_KEY_ESCAPE) {
                            minecraft.gui.setScreen(new PauseScreen());
                        }
                    }
                }
                case "type" -> {
                    if (screen == null) continue;
                    line.trim().substring(4).trim().codePoints().forEach(c -> screen.charTyped(new CharacterEvent(c)));
                }
                case "join", "connect" -> {
                    String[] dimension = words[2].split(":");
                    ClientLevel level = new ClientLevel(new ResourceKey<>(Identifier.fromNamespaceAndPath(dimension[0], dimension[1])));
                    LocalPlayer player = new LocalPlayer(level, Double.parseDouble(words[3]),
                        Double.parseDouble(words[4]), Double.parseDouble(words[5]));
                    boolean local = words[0].equals("join");
                    minecraft.enterWorld(local ? new IntegratedServer(new WorldData(words[1])) : null,
                        local ? null : new ServerData(words[1]), level, player);
                }
                case "leave" -> minecraft.enterWorld(null, null, null, null);
                case "wait" -> Thread.sleep(Long.parseLong(words[1]));
                case "quit" -> {
                    return;
                }
                default -> System.out.println("Unknown command: " + line);
            }
        }
    }

    private static String option(String[] args, String name, String fallback) {
        List<String> list = List.of(args);
        int i = list.indexOf(name);
        return i >= 0 && i + 1 < args.length ? args[i + 1] : fallback;
    }

    /** The GLFW code of a key by its GLFW name (F2, ESCAPE …), read without loading GLFW's native library. */
    private static int keyCode(String name) throws IOException {
        int[] code = {GLFW.GLFW_KEY_UNKNOWN};
        new ClassReader("org.lwjgl.glfw.GLFW").accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public FieldVisitor visitField(int access, String field, String descriptor, String signature, Object value) {
                if (field.equals("GLFW_KEY_" + name.toUpperCase())) code[0] = (Integer) value;
                return null;
            }
        }, ClassReader.SKIP_CODE);
        return code[0];
    }
}
