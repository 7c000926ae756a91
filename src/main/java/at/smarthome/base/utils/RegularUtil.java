package at.smarthome.base.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input rules.
 */
public class RegularUtil {

    /**
     * Drops emoji from what is typed and caps the text at maxLength characters.
     */
    public static class LengthAndEmoijFilter implements InputFilter {
        private final int maxLength;

        public LengthAndEmoijFilter(int maxLength) {
            this.maxLength = maxLength;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder sb = new StringBuilder();
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (!isEmojiChar(c)) {
                    sb.append(c);
                }
            }
            int room = maxLength - (dest.length() - (dend - dstart));
            if (room <= 0) {
                return "";
            }
            if (sb.length() > room) {
                sb.setLength(room);
            }
            if (sb.length() == end - start) {
                // Nothing was dropped: keep the source as typed.
                return null;
            }
            return sb;
        }

        /**
         * Emoji are outside the basic plane (surrogate pairs) or in the symbol and dingbat blocks,
         * with their joiners and variation selectors.
         */
        private static boolean isEmojiChar(char c) {
            return Character.isSurrogate(c)
                    || (c >= 0x2600 && c <= 0x27BF)
                    || (c >= 0x2B00 && c <= 0x2BFF)
                    || c == 0x200D || c == 0x20E3 || c == 0xFE0F;
        }
    }
}
