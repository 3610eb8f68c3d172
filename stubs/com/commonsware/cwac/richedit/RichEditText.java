// Stand-in for CWAC RichEditText: an EditText whose selection action mode, once enabled, offers
// Bold and Italic, each toggling a StyleSpan over the selected text.
package com.commonsware.cwac.richedit;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

public class RichEditText extends EditText {

    public RichEditText(Context context) {
        super(context);
    }

    public RichEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds Bold and Italic to the action mode shown for a selection. */
    public void enableActionModes(boolean forceActionMode) {
        setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                menu.add(Menu.NONE, Typeface.BOLD, Menu.NONE, "Bold");
                menu.add(Menu.NONE, Typeface.ITALIC, Menu.NONE, "Italic");
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                if (item.getItemId() != Typeface.BOLD && item.getItemId() != Typeface.ITALIC)
                    return false;
                toggleStyle(item.getItemId());
                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        });
    }

    /** Removes the style from the selection if all of it has the style, else gives it to all of it. */
    private void toggleStyle(int style) {
        int start = Math.min(getSelectionStart(), getSelectionEnd());
        int end = Math.max(getSelectionStart(), getSelectionEnd());
        Editable text = getText();
        boolean covered = false;
        for (StyleSpan span : text.getSpans(start, end, StyleSpan.class)) {
            if (span.getStyle() != style)
                continue;
            int spanStart = text.getSpanStart(span);
            int spanEnd = text.getSpanEnd(span);
            covered |= spanStart <= start && spanEnd >= end;
            text.removeSpan(span);
            if (spanStart < start)
                text.setSpan(new StyleSpan(style), spanStart, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (spanEnd > end)
                text.setSpan(new StyleSpan(style), end, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (!covered)
            text.setSpan(new StyleSpan(style), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
