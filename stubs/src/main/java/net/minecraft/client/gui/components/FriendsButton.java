// Stand-in for Minecraft's FriendsButton: a 20 px button of the title and pause screens; the stand-in has no friends list.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class FriendsButton extends Button {
    public FriendsButton(int x, int y) {
        super(x, y, 20, 20, Component.literal("Friends"), button -> { });
    }
}
