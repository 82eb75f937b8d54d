package unnamed;

/**
 * Something drawn into the render context's pixel buffer; step numbers the passes of one frame.
 */
public interface Renderable {

    /**
     * Called once per pass with that pass's step; may throw any Exception.
     */
    public void render(RenderContext context, int step) throws Exception;

}
