// Stand-in for EmojiUtils (kotlinandroid.net.library.EmojiTools): strips emoji from a text.
package kotlinandroid.net.library;

public class EmojiTools {
    /** The text without its emoji (characters outside the basic plane and the symbol blocks). */
    public static String filterEmoji(String source) {
        if (source == null) return null;
        StringBuilder out = new StringBuilder();
        source.codePoints().filter(c -> c < 0x2600 || (c > 0x27BF && c < 0xFE00) || (c > 0xFE0F && c <= 0xFFFF))
                .forEach(out::appendCodePoint);
        return out.toString();
    }
}
