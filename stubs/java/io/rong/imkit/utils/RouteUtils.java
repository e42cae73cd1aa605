/*
 * Working replacement for the IM kit's RouteUtils, written from the app's calls: opens the
 * activities the app registered for the kit's screens (the conversation with the extras
 * "targetId" and "ConversationType" and the caller's bundle), and web links in the browser.
 */
package io.rong.imkit.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Map;

public class RouteUtils {
    public static final String TARGET_ID = "targetId";
    public static final String CONVERSATION_TYPE = "ConversationType";
    public static final String TITLE = "title";
    public static final String INDEX_MESSAGE_TIME = "indexMessageTime";

    private static final Map<RongActivityType, Class<? extends Activity>> ACTIVITIES = new EnumMap<>(RongActivityType.class);
    private static CurrentUserGenderCallback sGenderCallback;

    public enum RongActivityType {
        ConversationActivity, DetailPreviewActivity, ImagePreviewActivity
    }

    /** The app's answer to the current user's gender, for screens that show by gender. */
    public interface CurrentUserGenderCallback {
        String getCurrentUserGender();
    }

    public static void registerActivity(RongActivityType type, Class<? extends Activity> activity) {
        ACTIVITIES.put(type, activity);
    }

    public static void routeToConversationActivity(Context context, Conversation.ConversationType type, String targetId) {
        routeToConversationActivity(context, type, targetId, null);
    }

    public static void routeToConversationActivity(Context context, Conversation.ConversationType type, String targetId,
                                                   Bundle bundle) {
        Class<? extends Activity> activity = ACTIVITIES.get(RongActivityType.ConversationActivity);
        if (context == null || activity == null || type == null || targetId == null) {
            return;
        }
        Intent intent = new Intent(context, activity);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.putExtra(CONVERSATION_TYPE, type.getName());
        intent.putExtra(TARGET_ID, targetId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The app's image viewer (ImagePreviewActivity), shown the pictures as "imageList" at "positon". */
    public static boolean routeToImagePreview(Context context, ArrayList<String> images, int position) {
        Class<? extends Activity> activity = ACTIVITIES.get(RongActivityType.ImagePreviewActivity);
        if (context == null || activity == null || images.isEmpty()) {
            return false;
        }
        Intent intent = new Intent(context, activity).putStringArrayListExtra("imageList", images).putExtra("positon", position);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    /** The activity the app registered for conversations, or null. */
    public static Class<? extends Activity> conversationActivity() {
        return ACTIVITIES.get(RongActivityType.ConversationActivity);
    }

    /** Opens the link in the device's browser. */
    public static void routeToWebActivity(Context context, String url) {
        if (context == null || url == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no browser on the device
        }
    }

    public static CurrentUserGenderCallback getCurrentUserGenderCallback() {
        return sGenderCallback;
    }

    public static void setCurrentUserGenderCallback(CurrentUserGenderCallback callback) {
        sGenderCallback = callback;
    }

    /** The type named by a "ConversationType" extra (its lower-case name); private when unknown. */
    public static Conversation.ConversationType conversationTypeOf(String name) {
        for (Conversation.ConversationType type : Conversation.ConversationType.values()) {
            if (type.getName().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return Conversation.ConversationType.PRIVATE;
    }
}
