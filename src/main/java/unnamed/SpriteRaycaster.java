package unnamed;

/**
 * A sprite placed in the world and drawn with perspective scaling
 * based on its world coordinates.
 */
public class SpriteRaycaster implements Renderable {
    
    /** World X position of this object. **/
    public int posX;
    
    /** World Y position of this object. **/
    public int posY;
    
    /** World Z position of this object. **/
    public int posZ;
    
    /** Heading (rotation) angle. **/
    public int heading;
    
    /** Texture id, or 0 for plain drawing. **/
    public int textureId;
    
    /** Light level used when textureId is set. **/
    public int lightLevel;
    
    /** Alpha used when textureId is set. **/
    public int alpha;
    
    /** Scale as 16.16 fixed point. **/
    public int scale;
    
    /** Computed slice for current frame. **/
    public WallSlice currentSlice;
    
    /** Reusable wall slice renderer. **/
    public WallSlice sliceRenderer;
    
    private SpriteSet spriteSet;

    /**
     * Creates a sprite with default scale and position.
     */
    public SpriteRaycaster() {
        this.sliceRenderer = new WallSlice();        
    }
    
    /**
     * Creates a sprite with the given sprite set and scale.
     *
     * @param spriteSet sprite set containing visual frames
     * @param scale scale factor (16.16 fixed point)
     */
    public SpriteRaycaster(SpriteSet spriteSet, int scale) {
        this.sliceRenderer = new WallSlice();
        this.spriteSet = spriteSet;
        this.scale = scale;
    }

    /**
     * Sets the position and heading of this sprite.
     */
    public final void setPosition(int x, int y, int z, int heading) {
        
        this.posX = x;
        this.posY = y;
        this.posZ = z;
        this.heading = heading;
        
    }
    
    /**
     * Builds a wall slice for the current camera position.
     * Returns null if the sprite is outside the visible depth range or off screen.
     */
    public WallSlice buildSlice(RenderContext context) {
        
        TrackData track = context.track;
     
        // World coordinates are relative to the camera origin and scaled down by 2^11. They are
        // then rotated by the track heading, with sine and cosine scaled by 2^10, into a lateral
        // and a depth offset.
        int relX = (posX - track.originX) >> 11;
        int relY = (posY - track.originY) >> 11;
        int lateralOffset = (relX * track.sine + relY * track.cosine) >> 10;
        int depthOffset = - (relY * track.sine - relX * track.cosine) >> 10;

        // The depth must lie within the track's tables; the margin of 10 keeps perspective and
        // lateralScale indexes in range.
        if (depthOffset <= track.minDepth || depthOffset >= track.maxDepth - 10)
            return null;
        
        int visualScale = (scale * track.perspective[depthOffset]) >> 16;
        // The viewing angle relative to the sprite's heading picks which frame is shown.
        int view = 180 + heading - FixedPoint.angle(relX, relY);
        SpriteFrame frame = spriteSet.getFrame(view, 0, visualScale);
        
        int scaledWidth = (visualScale * frame.width) >> 16;
        int screenX = context.centerX + ((lateralOffset * track.lateralScale[depthOffset]) >> 8);
        
        // Culls sprites whose scaled extent lies entirely off screen.
        if (screenX + scaledWidth < 0 || screenX - scaledWidth > context.screenWidth)
            return null;
                    
        // sliceOffsets has one entry per two screen columns; the index is clamped to 0..centerX-1.
        int index = screenX >> 1;
        
        if (index < 0)
            index = 0;
        
        if (index >= context.centerX)
            index = context.centerX - 1;
        
        int screenY = context.horizonY - ((((posZ - track.originZ) * track.perspective[depthOffset]) >> 16) + track.sliceOffsets[index]);
                        
        byte lightLevel = track.lightLevels[depthOffset];
        
        if (textureId != 0)
            return sliceRenderer.draw(frame, screenX, screenY, lightLevel, scaledWidth, visualScale, 
                    this.lightLevel, alpha, textureId, depthOffset);
        else
            return sliceRenderer.draw(frame, screenX, screenY, scaledWidth, visualScale, lightLevel, 
                    spriteSet.atlas, depthOffset);

    }
    
    public final void render(RenderContext context, int step) throws Exception {
        
        // The slice is built only on step 0 and reused for the later steps of the same frame.
        if (step == 0)
            currentSlice = buildSlice(context);
                
        if (currentSlice != null)
            currentSlice.render(context, step);
        
    }
    
    public final SpriteFrame[] getSpriteFrames() {
        
        return spriteSet.frames;
        
    }
    
}
