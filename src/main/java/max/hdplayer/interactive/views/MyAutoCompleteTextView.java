/*
 * Gives an autocomplete field a clear icon: every constructor puts the icon in the right drawable
 * slot and adds a touch listener that empties the text.
 */
package max.hdplayer.interactive.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;

import max.hdplayer.interactive.R;

public class MyAutoCompleteTextView extends AutoCompleteTextView {
    /**
     * Field initializers run after super() returns, so this is set before setupClearButton runs.
     */
    private Drawable clearIcon = getResources().getDrawable(R.drawable.ic_close_small);

    public MyAutoCompleteTextView(Context context) {
        super(context);
        setupClearButton();
    }

    public MyAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupClearButton();
    }

    public MyAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupClearButton();
    }

    private void setupClearButton() {
        // setCompoundDrawables draws by the drawable's bounds, so without this the icon has zero
        // size.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], clearIcon, getCompoundDrawables()[3]);
        // Clears the text when the touch is released over the right-hand clear icon
        setOnTouchListener((v, event) -> {
            float x = event.getX();
            if (getCompoundDrawables()[2] != null) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The hit zone starts one icon width left of the right padding: width 400,
                    // padding 16 and icon 24 give x > 360.
                    if (x > getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth()) {
                        setText("");
                    }
                }
            }
            return false;
        });
    }
}
