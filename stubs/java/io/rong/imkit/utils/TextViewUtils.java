/*
 * Working replacement for the IM kit's TextViewUtils, written from the app's calls: builds the
 * spannable form of a message text, with its web links made clickable, and hands it to the
 * callback once built (the providers cache it on the UiMessage).
 */
package io.rong.imkit.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.URLSpan;

import io.rong.imkit.conversation.extension.component.emoticon.AndroidEmoji;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextViewUtils {
    private static final Pattern WEB_URL =
            Pattern.compile("(?i)\\b((?:https?://|www\\.)[^\\s<>\"]+)");

    public interface RegularCallBack {
        void finish(SpannableStringBuilder stringBuilder);
    }

    public static SpannableStringBuilder getSpannable(String content, RegularCallBack callBack) {
        SpannableStringBuilder builder = AndroidEmoji.ensure(content);
        Matcher matcher = WEB_URL.matcher(builder);
        while (matcher.find()) {
            String url = matcher.group(1);
            if (url.toLowerCase().startsWith("www.")) {
                url = "http://" + url;
            }
            builder.setSpan(new URLSpan(url), matcher.start(1), matcher.end(1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (callBack != null) {
            callBack.finish(builder);
        }
        return builder;
    }
}
