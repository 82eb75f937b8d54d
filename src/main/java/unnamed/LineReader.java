package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads a text resource line by line.
 */
public final class LineReader {

    private InputStreamReader reader;

    public LineReader(String resource) throws IOException {

        InputStream stream = getClass().getResourceAsStream(resource);

        if (stream == null)
            throw new IOException("Resource " + resource + " not found.");

        // Decodes the resource as UTF-8.
        reader = new InputStreamReader(stream, "UTF-8");

    }

    /**
     * Returns the next line without its line end, or null at the end of the resource.
     */
    public final String readLine() throws IOException {

        StringBuffer line = new StringBuffer();
        int c;

        // A '\r' is dropped anywhere, so "\n" and "\r\n" ends both work; a lone '\r' does not end
        // a line.
        while ((c = reader.read()) != -1 && c != '\n') {

            if (c != '\r')
                line.append((char) c);

        }

        // A last line with no line end is still returned. An empty line before the end comes back
        // as "".
        if (c == -1 && line.length() == 0)
            return null;

        return line.toString();

    }

    public final void close() {

        try {

            // Errors on close are ignored.
            reader.close();

        } catch (IOException e) {
        }

    }

}
