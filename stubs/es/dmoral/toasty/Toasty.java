// Stand-in for the Toasty library (not served here): plain toasts without icons or colors.
package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;

/**
 * Styled-toast helpers. Here every kind is a plain Toast of the given text; the caller shows it.
 * The two-argument forms use Toast.LENGTH_SHORT, and the withIcon flag is ignored.
 */
public class Toasty {

    private Toasty() {
    }

    public static Toast info(Context context, CharSequence message) {
        return make(context, message, Toast.LENGTH_SHORT);
    }

    public static Toast info(Context context, CharSequence message, int duration) {
        return make(context, message, duration);
    }

    public static Toast success(Context context, CharSequence message) {
        return make(context, message, Toast.LENGTH_SHORT);
    }

    public static Toast success(Context context, CharSequence message, int duration) {
        return make(context, message, duration);
    }

    public static Toast success(Context context, CharSequence message, int duration,
            boolean withIcon) {
        return make(context, message, duration);
    }

    public static Toast error(Context context, CharSequence message) {
        return make(context, message, Toast.LENGTH_SHORT);
    }

    public static Toast error(Context context, CharSequence message, int duration) {
        return make(context, message, duration);
    }

    public static Toast warning(Context context, CharSequence message, int duration,
            boolean withIcon) {
        return make(context, message, duration);
    }

    private static Toast make(Context context, CharSequence message, int duration) {
        return Toast.makeText(context, message, duration);
    }
}
