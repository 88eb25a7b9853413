package graphml.io;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Encodes text (class names of user data) so that it reads back unchanged: URL encoding in UTF-8.
 */
public final class StringEncoder {
    private StringEncoder() {
    }

    /**
     * Encoding turns a space into "+" and decode turns "+" back into a space, so decode(encode(s))
     * gives s back.
     */
    public static String encode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    public static String decode(String value) {
        return URLDecoder.decode(value, StandardCharsets.UTF_8);
    }
}
