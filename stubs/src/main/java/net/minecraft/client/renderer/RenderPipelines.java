// Stand-in for Minecraft's RenderPipelines: nothing is rendered, so a pipeline is only a name.
package net.minecraft.client.renderer;

public class RenderPipelines {
    /**
     * A String here, where Minecraft's is a RenderPipeline.
     */
    public static final String GUI_TEXTURED = "gui_textured";
}
