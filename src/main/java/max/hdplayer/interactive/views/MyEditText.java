/*
 * Gives an edit text a clear icon the same way as the autocomplete view: each constructor sets the
 * icon as the right drawable and adds a listener that empties the text.
 */
package max.hdplayer.interactive.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import max.hdplayer.interactive.R;

public class MyEditText extends EditText {
    private Drawable clearIcon = getResources().getDrawable(R.drawable.ic_close_small);

    public MyEditText(Context context) {
        super(context);
        setupClearButton();
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupClearButton();
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupClearButton();
    }

    private void setupClearButton() {
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        // Indices 0, 1 and 3 are left, top and bottom, so those drawables are kept and only the
        // right one is replaced.
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], clearIcon, getCompoundDrawables()[3]);
        // Clears the text when the touch is released over the right-hand clear icon
        setOnTouchListener((v, event) -> {
            float x = event.getX();
            if (getCompoundDrawables()[2] != null) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (x > getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth()) {
                        setText("");
                    }
                }
            }
            // Returning false lets the view's own touch handling, such as cursor placement and
            // focus, still run.
            return false;
        });
    }
}
