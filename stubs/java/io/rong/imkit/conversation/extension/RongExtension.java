/*
 * Working replacement for the IM kit's RongExtension, written from the app's calls: the input area
 * at the bottom of a conversation: the InputPanel, and under it the board container
 * (mBoardContainer), where the kit puts its emoji board and the app its own boards, shown while
 * the extension board state is open.
 */
package io.rong.imkit.conversation.extension;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.rong.imkit.R;
import io.rong.imkit.conversation.extension.component.emoticon.AndroidEmoji;
import io.rong.imkit.conversation.extension.component.inputpanel.InputPanel;
import io.rong.imlib.model.Conversation;

public class RongExtension extends LinearLayout {
    private static final int EMOJI_COLUMNS = 8;
    private ViewGroup mInputContainer;
    private ViewGroup mBoardContainer;
    private InputPanel mInputPanel;
    private RongExtensionViewModel mExtensionViewModel;
    private View mEmojiBoard;

    public RongExtension(Context context) {
        this(context, null);
    }

    public RongExtension(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.rc_kit_extension, this, true);
        mInputContainer = findViewById(R.id.rc_kit_input_container);
        mBoardContainer = findViewById(R.id.rc_kit_board_container);
    }

    /** Sets the input up for the conversation shown by fragment. */
    public void bindToConversation(Fragment fragment, Conversation.ConversationType type, String targetId) {
        mExtensionViewModel = new ViewModelProvider(fragment).get(RongExtensionViewModel.class);
        mInputContainer.removeAllViews();
        mInputPanel = new InputPanel(fragment, mInputContainer, type, targetId, mExtensionViewModel);
        mExtensionViewModel.setEditText(mInputPanel.getEditText());
        mExtensionViewModel.getExtensionBoardState().observe(fragment.getViewLifecycleOwner(),
                open -> mBoardContainer.setVisibility(Boolean.TRUE.equals(open) ? VISIBLE : GONE));
        mExtensionViewModel.getInputModeLiveData().observe(fragment.getViewLifecycleOwner(), mode -> {
            if (mode == InputMode.EmoticonMode) {
                mBoardContainer.removeAllViews();
                mBoardContainer.addView(emojiBoard());
                mExtensionViewModel.getExtensionBoardState().setValue(true);
            } else if (mode != InputMode.Other && mEmojiBoard != null && mEmojiBoard.getParent() == mBoardContainer) {
                mBoardContainer.removeView(mEmojiBoard);
            }
        });
    }

    public InputPanel getInputPanel() {
        return mInputPanel;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mInputPanel != null) {
            mInputPanel.onDestroy();
        }
    }

    /** A grid of emoji; a tap types one into the text field. */
    private View emojiBoard() {
        if (mEmojiBoard != null) {
            return mEmojiBoard;
        }
        // This stub shows all the board emoji in one scrolling grid with no delete key, while the
        // IM kit's emoticon board splits them into pages with a delete key on each page.
        String[] emoji = AndroidEmoji.boardEmoji();
        RecyclerView board = new RecyclerView(getContext());
        board.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        board.setLayoutManager(new GridLayoutManager(getContext(), EMOJI_COLUMNS));
        board.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                TextView view = new TextView(parent.getContext());
                view.setGravity(Gravity.CENTER);
                view.setTextSize(24);
                view.setPadding(0, 12, 0, 12);
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                TextView view = (TextView) holder.itemView;
                view.setText(emoji[position]);
                view.setOnClickListener(v -> {
                    EditText editText = mInputPanel.getEditText();
                    Editable text = editText.getText();
                    int start = Math.max(editText.getSelectionStart(), 0);
                    text.insert(start, emoji[position]);
                });
            }

            @Override
            public int getItemCount() {
                return emoji.length;
            }
        });
        mEmojiBoard = board;
        return board;
    }
}
