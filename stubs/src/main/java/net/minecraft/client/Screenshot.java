// Stand-in for Minecraft's Screenshot: nothing is rendered, so the picture saved is blank, at the window's size.
package net.minecraft.client;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import javax.imageio.ImageIO;

public class Screenshot {
    public static void grab(Minecraft minecraft, boolean announce) {
        File dir = new File(minecraft.gameDirectory, "screenshots");
        dir.mkdirs();
        String name = new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss").format(new Date());
        File file = new File(dir, name + ".png");
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, name + "_" + i + ".png");
        }
        try {
            ImageIO.write(new BufferedImage(minecraft.gui.width, minecraft.gui.height, BufferedImage.TYPE_INT_RGB), "png", file);
            // The game reports this in chat; here it goes to standard output.
            if (announce) System.out.println("Saved screenshot as " + file.getName());
        } catch (IOException e) {
            System.out.println("Couldn't save screenshot: " + e);
        }
    }
}
