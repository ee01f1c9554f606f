// Stand-in for the TypeWriterView library (not served here): a TextView that types its text.
package in.codeshuffle.typewriterview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Shows a text one character at a time, one character every getDelay() milliseconds, driven by
 * a Handler on the main looper. No sound is played, even with setWithMusic(true).
 */
public class TypeWriterView extends AppCompatTextView {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private CharSequence fullText = "";
    private int typed;
    private int delay = 50;
    private boolean withMusic;

    private final Runnable typeNext = new Runnable() {
        @Override
        public void run() {
            typed++;
            setText(fullText.subSequence(0, typed));
            if (typed < fullText.length()) {
                handler.postDelayed(this, delay);
            }
        }
    };

    public TypeWriterView(Context context) {
        super(context);
    }

    public TypeWriterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Milliseconds between two characters.
     */
    public void setDelay(int delay) {
        this.delay = delay;
    }

    /**
     * Kept for callers; no typing sound is played.
     */
    public void setWithMusic(boolean withMusic) {
        this.withMusic = withMusic;
    }

    /**
     * Clears the view and types text from the start, stopping any animation in progress.
     */
    public void animateText(String text) {
        removeAnimation();
        fullText = text == null ? "" : text;
        typed = 0;
        setText("");
        if (fullText.length() > 0) {
            handler.postDelayed(typeNext, delay);
        }
    }

    /**
     * Stops typing; the characters typed so far stay.
     */
    public void removeAnimation() {
        handler.removeCallbacks(typeNext);
    }
}
