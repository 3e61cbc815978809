/*
 * Adds a screenshots icon button to the title screen after the screen's own init finishes. The
 * button sits beside the shadowed Friends button when that button exists, or at a fixed offset
 * below the centre otherwise. Clicking it opens the screenshots screen with the title screen as
 * its parent.
 */
package net.zenvania.memory.mixin;

import net.zenvania.memory.MemoryMod;
import net.zenvania.memory.screenshots.ScreenshotsScreen;
import net.minecraft.client.gui.components.FriendsButton;
import net.minecraft.client.gui.components.SpriteIconButton;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(TitleScreen.class)
public abstract class TitleScreenMixin extends Screen {
    /**
     * Bound to the title screen's own field; it is null when that screen did not create the
     * button, which the fallback position below covers.
     */
    @Shadow
    private FriendsButton friends;

    /**
     * Exists only to satisfy the Screen superclass constructor.
     */
    protected TitleScreenMixin() {
        super(Component.empty());
    }

    /**
     * Injecting at RETURN means the vanilla widgets and the friends field are already set up, so
     * their position can be read.
     */
    @Inject(at = @At("RETURN"), method = "init")
    private void memorymod$addScreenshotsButton(CallbackInfo ci) {
        int myX;
        int myY;
        
        if (this.friends != null) {
            // Position to the right of the Friends button, three slots over
            myX = this.friends.getX() + 3 * (this.friends.getWidth() + 4);
            myY = this.friends.getY();
        } else {
            // Fallback position if Friends button is missing
            myX = this.width / 2 + 38;
            myY = this.height / 4 + 120;
        }

        Identifier iconId = Identifier.fromNamespaceAndPath(MemoryMod.MOD_ID, "icon/screenshot");
        SpriteIconButton screenshotsButton = SpriteIconButton.builder(
            Component.translatable("memorymod.screenshots"), 
            (button) -> this.minecraft.gui.setScreen(new ScreenshotsScreen(this)), 
            true
        )
        .width(20)
        .sprite(iconId, 15, 15)
        .withTootip()
        .build();
        
        screenshotsButton.setPosition(myX, myY);

        this.addRenderableWidget(screenshotsButton);
    }
}
