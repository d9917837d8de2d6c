/*
 * Builds the chat input bar from a layout: an edit box, a face button, a send button and a grid of
 * emoji. The emoji texts are built once from the emoji table's codes. The grid's adapter and its
 * click handler share that array, and a click puts the picked emoji in place of the current
 * selection. The face button swaps between the grid and the soft keyboard, and a touch on the edit
 * box hides the grid. The send button clears the box and hands any non-blank text to the listener.
 */
package com.jalsaza.college.library.easeui.widget;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaza.college.R;
import com.jalsaza.inputviewlibrary.EmojiTable;

/**
 * The chat input: a text box, a send button, and an emoji panel (the extend menu) that takes the
 * keyboard's place when the face button is pressed.
 */
public class EaseChatInputMenu extends LinearLayout {

    /**
     * Receives sent text and is set through setChatInputMenuListener; with none set, a send only
     * clears the box.
     */
    public interface ChatInputMenuListener {
        /**
         * The user sent this (non-blank) text.
         */
        void onSendMessage(String content);
    }

    private EditText editText;
    private GridView extendMenu;
    /**
     * May stay null; the send handler checks it before calling.
     */
    private ChatInputMenuListener listener;

    public EaseChatInputMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        // Inflating with this view as root adds the layout's views as children, so it must come
        // before the findViewById calls below, which search those children.
        inflate(context, R.layout.ease_widget_chat_input_menu, this);
        editText = (EditText) findViewById(R.id.et_sendmessage);
        Button faceButton = (Button) findViewById(R.id.btn_face);
        Button sendButton = (Button) findViewById(R.id.btn_send);
        extendMenu = (GridView) findViewById(R.id.extend_menu_container);

        // The adapter and the click handler use the same array, so a grid position always indexes
        // the emoji that gets inserted.
        final String[] emojis = emojiTexts();
        extendMenu.setAdapter(new EmojiAdapter(emojis));
        extendMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Editable text = editText.getText();
                // The selection bounds are -1 when the box has no selection, and clamping to 0
                // then inserts at the start. Taking min and max handles a selection made
                // backwards, e.g. start 5 and end 2 replaces the range 2 to 5.
                int start = Math.max(editText.getSelectionStart(), 0);
                int end = Math.max(editText.getSelectionEnd(), 0);
                text.replace(Math.min(start, end), Math.max(start, end), emojis[position]);
            }
        });
        faceButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the grid shown, it is hidden and the keyboard is brought up. Otherwise the
                // keyboard is hidden first and the grid is then shown in its place.
                if (isExtendVisible()) {
                    hideExtendMenuContainer();
                    showKeyboard();
                } else {
                    hideKeyboard();
                    extendMenu.setVisibility(VISIBLE);
                }
            }
        });
        // Typing brings the keyboard back in place of the emoji panel.
        editText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    hideExtendMenuContainer();
                }
                // Returning false leaves the touch to the EditText itself, so it still focuses and
                // places the cursor as usual.
                return false;
            }
        });
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = editText.getText().toString();
                // Whitespace-only text is not sent and stays in the box. Text that is sent keeps
                // its leading and trailing spaces, since trim is used only for this check.
                if (content.trim().length() == 0) {
                    return;
                }
                // The box is cleared before the listener runs, and is cleared even when no
                // listener is set.
                editText.setText("");
                if (listener != null) {
                    listener.onSendMessage(content);
                }
            }
        });
    }

    public void setChatInputMenuListener(ChatInputMenuListener listener) {
        this.listener = listener;
    }

    public boolean isExtendVisible() {
        return extendMenu.getVisibility() == VISIBLE;
    }

    public void hideExtendMenuContainer() {
        extendMenu.setVisibility(GONE);
    }

    public void hideKeyboard() {
        // getSystemService can return null, and then nothing is hidden.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    private void showKeyboard() {
        // The edit box takes focus first, so showSoftInput has a focused view to open the keyboard
        // for.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, 0);
        }
    }

    /**
     * The emoji of the app's emoji table ("[1f604]", code points in hex, '_' between two) as text.
     */
    private static String[] emojiTexts() {
        // Each code has its brackets removed and is split on '_'. Every part is parsed as a hex
        // code point and appended, so a code of two parts becomes one text of two code points. A
        // part that is not valid hex makes parseInt throw NumberFormatException during init.
        String[] codes = EmojiTable.emojiCodes;
        String[] texts = new String[codes.length];
        for (int i = 0; i < codes.length; i++) {
            StringBuilder sb = new StringBuilder();
            for (String hex : codes[i].replace("[", "").replace("]", "").split("_")) {
                sb.appendCodePoint(Integer.parseInt(hex, 16));
            }
            texts[i] = sb.toString();
        }
        return texts;
    }

    /**
     * Shows each emoji text as a centred TextView cell.
     */
    private static class EmojiAdapter extends BaseAdapter {
        private final String[] emojis;

        EmojiAdapter(String[] emojis) {
            this.emojis = emojis;
        }

        @Override
        public int getCount() {
            return emojis.length;
        }

        @Override
        public Object getItem(int position) {
            return emojis[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView can only be a TextView this adapter made, so the cast holds. Size and
            // padding are set only on new views, while the text is set on every call.
            TextView view = (TextView) convertView;
            if (view == null) {
                view = new TextView(parent.getContext());
                view.setGravity(Gravity.CENTER);
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                // Converts 6 dp of vertical padding to pixels, e.g. 12 px at density 2.
                int pad = (int) (6 * parent.getResources().getDisplayMetrics().density);
                view.setPadding(0, pad, 0, pad);
            }
            view.setText(emojis[position]);
            return view;
        }
    }
}
