/*
 * Lets the user pick one store by name and opens the welcome screen for it, with space-separated
 * autocompletion over six fixed names. onCreate makes the window fullscreen, inflates the layout,
 * binds the views and then sets up the text field. The button handler turns the trimmed text into
 * an index from 0 to 5, following the array order, passes it as the "welcome_tag" extra and closes
 * this screen. The binder created in onCreate is released in onDestroy.
 */
package com.jalvivo.cloudpillow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.MultiAutoCompleteTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

public class WelcomeChooseAct extends Activity {

    /**
     * Order matters: chooseEntre maps these names to welcome_tag 0 through 5 in this same order,
     * so reordering or adding a name needs a matching change there.
     */
    private final String[] storeNames = {"Bedshed", "David Jones", "Forty Winks",
            "Harvey Norman", "Sleepy's", "Snooze"};

    @Nullable
    @BindView(R.id.multiAutoTextView)
    MultiAutoCompleteTextView multiAutoCompleteTextView;
    /**
     * Holds the view bindings made in onCreate; onDestroy unbinds them, so this must be set before
     * the activity is destroyed.
     */
    Unbinder bind;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar; the window flag is applied before the content view is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.act_welcome_choose);
        // Binding must follow setContentView, because the views are looked up in the inflated
        // layout. It must also come before setMultiAutoCompleteTextView, which uses the bound
        // field.
        bind = ButterKnife.bind(this);
        setMultiAutoCompleteTextView();
    }

    private void setMultiAutoCompleteTextView() {
        // Suggestions come only from storeNames; the adapter filters them against the current
        // token that the tokenizer below marks out.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_expandable_list_item_1, storeNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        multiAutoCompleteTextView.setAdapter(adapter);
        // The only separator is a space, so in a name that itself contains a space, the text after
        // that inner space becomes a separate token.
        multiAutoCompleteTextView
                .setTokenizer(new MultiAutoCompleteTextView.Tokenizer() {
                    @Override
                    public int findTokenStart(CharSequence charSequence, int cursor) {
                        // 返回光标位置处分隔符的开始位置
                        int i = cursor;
                        // Walks left from the cursor to just after the nearest space; e.g. in "Big
                        // Sno" with cursor 7 it stops at index 4.
                        while (i > 0 && charSequence.charAt(i - 1) != ' ') {
                            i--;
                        }

                        // Skips leading spaces but never moves past the cursor, so the start is at
                        // most the cursor; in the example it stays 4, giving the token "Sno".
                        while (i < cursor && charSequence.charAt(i) == ' ') {
                            i++;
                        }
                        return i;
                    }

                    @Override
                    public int findTokenEnd(CharSequence charSequence, int cursor) {
                        // 返回光标位置处的分隔符的结束位置
                        int i = cursor;
                        int len = charSequence.length();

                        // Scans right from the cursor to the next space; if no space follows, the
                        // token runs to the end of the text.
                        while (i < len) {
                            if (charSequence.charAt(i) == ' ') {
                                return i;
                            }
                            i++;
                        }
                        return len;
                    }

                    @Override
                    public CharSequence terminateToken(CharSequence charSequence) {
                        // 返回给定的文本加上一个分隔符
                        int i = charSequence.length();

                        // Counts back over trailing spaces to reach the last non-space character.
                        while (i > 0 && charSequence.charAt(i - 1) == ' ') {
                            i--;
                        }

                        if (i > 0 && charSequence.charAt(i - 1) == ' ') {
                            return charSequence;
                        } else {
                            // Spanned input keeps its styling: its spans are copied onto a new
                            // string that has the space appended.
                            if (charSequence instanceof Spanned) {
                                SpannableString spannableString = new SpannableString(charSequence + " ");
                                TextUtils.copySpansFrom((Spanned) charSequence, 0, charSequence.length(), Object.class, spannableString, 0);
                                return spannableString;
                            } else {
                                // Plain input just gets one space appended, e.g. "Snooze" becomes
                                // "Snooze ".
                                return charSequence + " ";
                            }
                        }
                    }
                });
    }

    @OnClick(R.id.btn_choose_entre)
    public void chooseEntre(View v) {
        // The whole field is trimmed and compared, so only text that is exactly one store name
        // matches once the separator space is removed; e.g. "Snooze " gives tag 5.
        String storeName = multiAutoCompleteTextView.getText().toString().trim();
        if (storeName.equals("Bedshed"))
            startActivity(new Intent(this, WelcomeAct.class).putExtra("welcome_tag", 0));
        else if (storeName.equals("David Jones"))
            startActivity(new Intent(this, WelcomeAct.class).putExtra("welcome_tag", 1));
        else if (storeName.equals("Forty Winks"))
            startActivity(new Intent(this, WelcomeAct.class).putExtra("welcome_tag", 2));
        else if (storeName.equals("Harvey Norman"))
            startActivity(new Intent(this, WelcomeAct.class).putExtra("welcome_tag", 3));
        else if (storeName.equals("Sleepy's"))
            startActivity(new Intent(this, WelcomeAct.class).putExtra("welcome_tag", 4));
        else if (storeName.equals("Snooze"))
            startActivity(new Intent(this, WelcomeAct.class).putExtra("welcome_tag", 5));
        else
            return;
        // Reached only after a match; text that matches no name leaves this screen open and starts
        // nothing.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the views bound in onCreate.
        bind.unbind();
    }
}
