// Stand-in for Minecraft's ServerData: a server from the server list, by the name shown there.
package net.minecraft.client.multiplayer;

public class ServerData {
    public String name;

    public ServerData(String name) {
        this.name = name;
    }
}
