/*
 * Working replacement for the IM kit's RongExtensionViewModel, written from the app's calls: the
 * state of a chat's input: which input mode shows, whether the board under the input is open, and
 * the soft keyboard.
 */
package io.rong.imkit.conversation.extension;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class RongExtensionViewModel extends ViewModel {
    private final MutableLiveData<Boolean> mExtensionBoardState = new MutableLiveData<>(false);
    private final MutableLiveData<InputMode> mInputModeLiveData = new MutableLiveData<>(InputMode.TextInput);
    private final SendChatViewModel mSendChatViewmodel = new SendChatViewModel();
    private EditText mEditText;

    void setEditText(EditText editText) {
        mEditText = editText;
    }

    public MutableLiveData<Boolean> getExtensionBoardState() {
        return mExtensionBoardState;
    }

    public MutableLiveData<InputMode> getInputModeLiveData() {
        return mInputModeLiveData;
    }

    public SendChatViewModel getSendChatViewmodel() {
        return mSendChatViewmodel;
    }

    public void setSoftInputKeyBoard(boolean show) {
        EditText editText = mEditText;
        if (editText == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) {
            editText.requestFocus();
            imm.showSoftInput(editText, 0);
        } else {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /** Closes the board under the input and the keyboard. */
    public void collapseExtensionBoard() {
        setSoftInputKeyBoard(false);
        mExtensionBoardState.setValue(false);
    }

    @Override
    protected void onCleared() {
        mEditText = null;
    }
}
