/*
 * Working replacement for the IM kit's InputPanel, written from the app's calls: a chat's input
 * row. It holds the text field and its send button (the text goes out as a TextMessage, or as a
 * quote while a message is quoted), the voice toggle and its "hold to talk" button (recorded by
 * AudioRecordManager), the emoji button, and the app's own buttons, which the app finds in
 * getRootView() and wires itself. It follows the input mode of RongExtensionViewModel.
 */
package io.rong.imkit.conversation.extension.component.inputpanel;

import android.Manifest;
import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import io.rong.imkit.IMCenter;
import io.rong.imkit.R;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversation.extension.InputMode;
import io.rong.imkit.conversation.extension.RongExtensionViewModel;
import io.rong.imkit.feature.reference.ReferenceManager;
import io.rong.imkit.manager.AudioRecordManager;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.utils.PermissionCheckUtil;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

public class InputPanel {
    private static final int REQUEST_RECORD_AUDIO = 0x7203;
    private final Fragment mFragment;
    private final Conversation.ConversationType mConversationType;
    private final String mTargetId;
    private final View mRootView;
    private final EditText mEditText;
    private final ImageView mVoiceToggle;
    private final TextView mVoiceInput;
    private final TextView mReferenceBar;
    private RongExtensionViewModel mExtensionViewModel;
    private boolean mSmallWindow;
    private final ReferenceManager.ReferenceStateListener mReferenceListener = this::showReference;

    public InputPanel(Fragment fragment, ViewGroup parent, Conversation.ConversationType type, String targetId,
                      RongExtensionViewModel extensionViewModel) {
        mFragment = fragment;
        mConversationType = type;
        mTargetId = targetId;
        mExtensionViewModel = extensionViewModel;
        mRootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rc_kit_input_panel, parent, false);
        parent.addView(mRootView);
        mEditText = mRootView.findViewById(R.id.edit_btn);
        mVoiceToggle = mRootView.findViewById(R.id.rc_kit_voice_toggle);
        mVoiceInput = mRootView.findViewById(R.id.rc_kit_voice_input);
        mReferenceBar = mRootView.findViewById(R.id.rc_kit_reference_bar);

        mRootView.findViewById(R.id.send_rect).setOnClickListener(v -> sendText());
        mRootView.findViewById(R.id.custom_emoji_btn).setOnClickListener(v -> showEmoji());
        mVoiceToggle.setOnClickListener(v -> onClickToggleBtn());
        mVoiceInput.setOnTouchListener(this::onVoiceTouch);
        mEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                mExtensionViewModel.getInputModeLiveData().setValue(InputMode.TextInput);
            }
        });
        mReferenceBar.setOnClickListener(v -> ReferenceManager.getInstance().setReferenceMessage(null));
        ReferenceManager.getInstance().addReferenceStateListener(mReferenceListener);
        showReference(ReferenceManager.getInstance().getReferenceMessage());
        mExtensionViewModel.getInputModeLiveData().observe(fragment.getViewLifecycleOwner(), this::onInputMode);
    }

    public View getRootView() {
        return mRootView;
    }

    public EditText getEditText() {
        return mEditText;
    }

    /** Selected while the "hold to talk" button shows instead of the text field. */
    public ImageView getVoiceToggleView() {
        return mVoiceToggle;
    }

    /** Switches between the text field and the "hold to talk" button. */
    public void onClickToggleBtn() {
        InputMode mode = mVoiceToggle.isSelected() ? InputMode.TextInput : InputMode.VoiceInput;
        mExtensionViewModel.getInputModeLiveData().setValue(mode);
    }

    public void showEmoji() {
        mExtensionViewModel.getInputModeLiveData().setValue(InputMode.EmoticonMode);
    }

    /** While a call's small window shows, the call has the microphone: no voice messages. */
    public void setSmallWindow(boolean show) {
        mSmallWindow = show;
        mVoiceInput.setEnabled(!show);
        if (show && mVoiceToggle.isSelected()) {
            mExtensionViewModel.getInputModeLiveData().setValue(InputMode.TextInput);
        }
    }

    /** Called by RongExtension when the screen goes. */
    public void onDestroy() {
        ReferenceManager.getInstance().removeReferenceStateListener(mReferenceListener);
        if (AudioRecordManager.getInstance().isRecording()) {
            AudioRecordManager.getInstance().stopRecord(false);
        }
    }

    private void onInputMode(InputMode mode) {
        boolean voice = mode == InputMode.VoiceInput;
        mVoiceToggle.setSelected(voice);
        mVoiceToggle.setImageResource(voice ? R.drawable.rc_kit_ic_keyboard : R.drawable.rc_kit_ic_voice);
        mEditText.setVisibility(voice ? View.GONE : View.VISIBLE);
        mVoiceInput.setVisibility(voice ? View.VISIBLE : View.GONE);
        if (mode == InputMode.TextInput) {
            mExtensionViewModel.getExtensionBoardState().setValue(false);
        } else if (mode == InputMode.VoiceInput) {
            mExtensionViewModel.setSoftInputKeyBoard(false);
            mExtensionViewModel.getExtensionBoardState().setValue(false);
        } else if (mode == InputMode.EmoticonMode) {
            mExtensionViewModel.setSoftInputKeyBoard(false);
        }
    }

    private void sendText() {
        String text = mEditText.getText().toString();
        if (text.trim().isEmpty()) {
            return;
        }
        Message message = Message.obtain(mTargetId, mConversationType, TextMessage.obtain(text));
        if (ReferenceManager.getInstance().getReferenceMessage() != null) {
            ReferenceManager.getInstance().onSendToggleClick(message);
        }
        IMCenter.getInstance().sendMessage(message, null, null, null);
        mEditText.setText("");
    }

    @SuppressLint("ClickableViewAccessibility")
    private boolean onVoiceTouch(View view, MotionEvent event) {
        if (mSmallWindow) {
            return true;
        }
        String[] permissions = {Manifest.permission.RECORD_AUDIO};
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!PermissionCheckUtil.checkPermissions(view.getContext(), permissions)) {
                    PermissionCheckUtil.requestPermissions(mFragment, permissions, REQUEST_RECORD_AUDIO);
                    return true;
                }
                mVoiceInput.setPressed(true);
                mVoiceInput.setText(R.string.rc_kit_release_to_send);
                AudioRecordManager.getInstance().startRecord(view.getContext(), mConversationType, mTargetId);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean inside = event.getAction() == MotionEvent.ACTION_UP && event.getX() >= 0 && event.getY() >= 0
                        && event.getX() <= view.getWidth() && event.getY() <= view.getHeight();
                mVoiceInput.setPressed(false);
                mVoiceInput.setText(R.string.rc_kit_hold_to_talk);
                AudioRecordManager.getInstance().stopRecord(inside);
                return true;
            default:
                return true;
        }
    }

    private void showReference(UiMessage quoted) {
        if (quoted == null) {
            mReferenceBar.setVisibility(View.GONE);
            return;
        }
        UserInfo user = RongUserInfoManager.getInstance().getUserInfo(quoted.getSenderUserId());
        String name = user != null && user.getName() != null ? user.getName() : quoted.getSenderUserId();
        CharSequence summary = RongConfigCenter.conversationConfig().getMessageProvider(quoted.getContent())
                .getSummary(mRootView.getContext(), quoted.getContent());
        mReferenceBar.setText(mRootView.getContext().getString(R.string.rc_kit_reference_quote, name, summary));
        mReferenceBar.setVisibility(View.VISIBLE);
        mEditText.requestFocus();
    }
}
