/*
 * Extends AppCompatEditText with four additions. It has a check for characters outside the Basic
 * Multilingual Plane, and a listener fired when the back key is released while the soft keyboard
 * is up. It logs send actions from the keyboard. It also handles rich content: the input
 * connection advertises PNG, GIF, JPEG and WebP so keyboards can offer images, but a committed
 * image only triggers a centered toast and is never inserted.
 */
package loen.support.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.os.BuildCompat;
import androidx.core.view.inputmethod.EditorInfoCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

import loen.support.util.LocalLog;

public class LoenEditText extends AppCompatEditText {
    
    public LoenEditText(Context context) {
        super(context);
    }
    
    public LoenEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public LoenEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    /**
     * This reports any supplementary character, not only emoji; for example, U+1F600 is stored as
     * the pair D83D DE00, and D83D is a high surrogate, so the check returns true.
     */
    public boolean isEmojiCheck() {
        return isHighSurrogateCheck();
    }

    private boolean isHighSurrogateCheck() {
        String text = this.getText().toString();

        // Returns at the first high surrogate found, and false for empty text.
        for ( int i = 0; i < this.length(); i++ ) {
            if (Character.isHighSurrogate(text.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    public static boolean isEmojiCheck( String text ) {
        return false;
    }
    
    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        super.addTextChangedListener(watcher);
    }
    
    /**
     * A back press sends both ACTION_DOWN and ACTION_UP; matching only UP fires the listener once
     * per press. The event still goes to super afterward, so the keyboard is dismissed as usual.
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP){
            if (mSoftKeyboardBackListener != null){
                mSoftKeyboardBackListener.onBackKeyAction();
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }
    
    public interface SoftKeyboardBackListener{
        public void onBackKeyAction();
    }
    
    private SoftKeyboardBackListener mSoftKeyboardBackListener;

    public void setOnSoftKeyboardBackListener(
            SoftKeyboardBackListener softKeyboardBackListener) {
        mSoftKeyboardBackListener = softKeyboardBackListener;
    }

    @Override
    public void onEditorAction(int actionCode) {
        // Only logs; super still runs, so any OnEditorActionListener sees every action code,
        // IME_ACTION_SEND included.
        if (actionCode == EditorInfo.IME_ACTION_SEND) {
            LocalLog.d( "edittext", "action send : " );
        }
        super.onEditorAction(actionCode);
    }

    @Override
    public InputConnection onCreateInputConnection( final EditorInfo editorInfo) {
        final InputConnection ic = super.onCreateInputConnection(editorInfo);
        // The MIME types are added after super fills editorInfo, so the keyboard sees both the
        // normal text settings and these image types.
        EditorInfoCompat.setContentMimeTypes(editorInfo, new String[] {
                "image/png", "image/gif", "image/jpeg", "image/webp"
        });
        final InputConnectionCompat.OnCommitContentListener callback = new InputConnectionCompat.OnCommitContentListener() {
            @Override
            public boolean onCommitContent( InputContentInfoCompat inputContentInfo, int flags, Bundle opts) {
                // Permission is requested only on API 25 and above when the keyboard grants read
                // access. On older versions, or without the flag, the method skips the toast and
                // returns true.
                if (BuildCompat.isAtLeastNMR1() && (flags & InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
                    try {
                        inputContentInfo.requestPermission();

                        // Committed content is not supported; tell the user
                        Toast message = Toast.makeText( getContext(), "해당 컨텐츠는 입력을 지원하지 않습니다. ", Toast.LENGTH_SHORT);
                        // getView can return null, and then the toast is shown without centering
                        // its text.
                        TextView messageLabel = message.getView() != null ? (TextView) message.getView().findViewById(android.R.id.message) : null;
                        if (messageLabel != null) {
                            messageLabel.setGravity(Gravity.CENTER);
                        }
                        message.show();
                    } catch (Exception e) {
                        // Any failure in requesting permission or showing the toast tells the
                        // keyboard the commit was not handled.
                        return false; // return false if failed
                    }
                }

                // true tells the keyboard the content was consumed, even though nothing is
                // inserted into the text.
                return true;
            }
        };
        // The wrapper sends commitContent calls from the keyboard to the callback above and passes
        // all other calls to ic.
        return InputConnectionCompat.createWrapper(ic, editorInfo, callback);
    }
}
