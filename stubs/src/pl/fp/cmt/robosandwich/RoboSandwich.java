// Stand-in for RoboSandwich (not served by any registry): shows a message as a Toast in the style's colour, one at a time.
package pl.fp.cmt.robosandwich;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;
import android.widget.Toast;

public final class RoboSandwich {

    private static Toast current;

    private final Toast toast;

    private RoboSandwich(Context context, CharSequence text, RoboSandwichStyle style, int duration) {
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(style.color);
        view.setPadding(padding, padding, padding, padding);
        toast = Toast.makeText(context, text, duration);
        toast.setView(view);
    }

    /** The last argument is the Toast duration. */
    public static RoboSandwich makeText(Context context, int resId, RoboSandwichStyle style, int duration) {
        return new RoboSandwich(context, context.getText(resId), style, duration);
    }

    public static RoboSandwich makeText(Context context, CharSequence text, RoboSandwichStyle style, int duration) {
        return new RoboSandwich(context, text, style, duration);
    }

    public static RoboSandwich makeText(Activity activity, int resId, RoboSandwichStyle style) {
        return new RoboSandwich(activity, activity.getText(resId), style, Toast.LENGTH_LONG);
    }

    public static RoboSandwich makeText(Activity activity, CharSequence text, RoboSandwichStyle style) {
        return new RoboSandwich(activity, text, style, Toast.LENGTH_LONG);
    }

    /** Replaces the message shown before. */
    public void show() {
        cancelAll();
        current = toast;
        toast.show();
    }

    public static void cancelAll() {
        if (current != null) {
            current.cancel();
            current = null;
        }
    }
}
