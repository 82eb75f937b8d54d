package unnamed;

/**
 * Renders the floor using a repeating texture.
 */
public final class FloorRenderer implements Renderable {
    
    private Texture source;
        
    /**
     * Sets the floor texture. A null texture is ignored.
     * 
     * @param texture the floor texture
     */
    public final void setSource(Texture texture) throws Exception {
        
        if (texture == null)
            return;
        
        this.source = texture;
        
    }
        
    public final void render(RenderContext context, int step) throws Exception {
        
        renderFloor(context, step);
        
    }

    private void renderFloor(RenderContext context, int step) {

        int[] bitmap = context.pixels;
        int[] texture = null;
        
        if (source != null)
            texture = source.data;
                
        // Throws NullPointerException if setSource was never given a texture.
        int textureSize = this.source.size;

        TrackData track = context.track;
        int v;
        
        //Wrap the texture offset into [0, textureSize)
        for (v = -(track.halfWidth + (track.floorScroll >> 1)); v < 0; v += textureSize);
        
        for (; v >= textureSize; v -= textureSize);
                
        int stride = context.stride;
        int perspectiveOffset = 0;
        int bitmapOffset = 0;
        // Each texture row covers two bitmap rows, so the bitmap index moves by 2*stride per
        // texel.
        int horizontalOffset = stride << 1;
        
        int boundary = bitmap.length;
        int nextOffset = texture.length;
        int linearOffset = 0;
        // Each step draws stride/2 columns; with stride 240, step 1 draws columns 120..239,
        // each 2 pixels wide.
        int imageOffset = (stride >> 1) * step;
        
        //Each step fills its own band of two-pixel-wide columns
        while (imageOffset < (stride >> 1) * (step + 1)) {
            
            int rowIndex = linearOffset;
            int componentPtr;
            
            if ((componentPtr = imageOffset + v) >= textureSize)
                componentPtr -= textureSize;
            
            int textureRGB = texture[componentPtr];
            
            //Each texel covers a 2x2 pixel block
            for (; componentPtr < nextOffset && rowIndex < boundary - (stride + 1); componentPtr += textureSize, rowIndex += horizontalOffset) {
                
                textureRGB = texture[componentPtr];
                bitmap[rowIndex] = textureRGB;
                bitmap[rowIndex + 1] = textureRGB;
                bitmap[rowIndex + stride] = textureRGB;
                bitmap[rowIndex + stride + 1] = textureRGB;
                
            }
            
            // Fill the rest of the column with the last texel, one row at a time.
            if (componentPtr < nextOffset)
                textureRGB = texture[componentPtr];
             
            //Fill the rest of the column with the last texel
            for (; rowIndex < boundary - (stride + 1); rowIndex += stride) {
                
                bitmap[rowIndex] = textureRGB;
                bitmap[rowIndex + 1] = textureRGB;
                
            }
            
            ++imageOffset;
            
            linearOffset += 2;
            
        }
    
    }
    
}
