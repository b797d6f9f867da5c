/*
 * A round, clickable text view that shows whatever countdown text it is given. What a tap does
 * comes from the listener its owner sets.
 */
package erp.dhdvukiyo.filters.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The seconds left before the rotating ad screen goes on to the game; a tap on it goes at once.
 */
public final class CountdownView extends TextView
{
    public CountdownView(Context context, int adType)
    {
        super(context);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        // Black with alpha 0xAA, about two-thirds opaque, so the ad shows faintly behind the
        // circle.
        circle.setColor(0xAA000000);
        setBackgroundDrawable(circle);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setClickable(true);
    }

    public void setCountdown(String seconds)
    {
        setText(seconds);
    }
}
