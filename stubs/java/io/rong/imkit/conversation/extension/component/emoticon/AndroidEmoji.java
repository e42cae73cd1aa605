/*
 * Working replacement for the IM kit's AndroidEmoji, written from the app's calls and the kit's
 * emoji board. The system font draws emoji, so ensure only hands the text on as a spannable; the
 * board offers the code points listed here.
 */
package io.rong.imkit.conversation.extension.component.emoticon;

import android.text.SpannableStringBuilder;

public class AndroidEmoji {
    private static final int[] EMOJI = {
            0x1F600, 0x1F601, 0x1F602, 0x1F603, 0x1F604, 0x1F605, 0x1F606, 0x1F609,
            0x1F60A, 0x1F60B, 0x1F60D, 0x1F60E, 0x1F618, 0x1F61C, 0x1F622, 0x1F62D,
            0x1F620, 0x1F631, 0x1F44D, 0x1F44F, 0x1F64F, 0x1F339, 0x2764, 0x1F389,
    };

    public static SpannableStringBuilder ensure(String input) {
        return new SpannableStringBuilder(input == null ? "" : input);
    }

    /** The emoji the kit's board offers, each as its text. */
    public static String[] boardEmoji() {
        String[] result = new String[EMOJI.length];
        for (int i = 0; i < EMOJI.length; i++) {
            result[i] = new String(Character.toChars(EMOJI[i]));
        }
        return result;
    }
}
