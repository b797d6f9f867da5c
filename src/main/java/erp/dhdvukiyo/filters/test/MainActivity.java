/*
 * Test activity that builds its screen in code rather than from a layout resource. It creates a
 * full-size vertical LinearLayout holding one centered TextView that shows "test". The layout is
 * set as the content view only after the view tree is assembled.
 */
package erp.dhdvukiyo.filters.test;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MainActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        LinearLayout linearLayout = new LinearLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(params);

        TextView textView = new TextView(this);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // This is the child's gravity inside its parent, so in a vertical LinearLayout it centers
        // the wrap-content text view horizontally.
        params2.gravity = Gravity.CENTER;
        textView.setLayoutParams(params2);

        linearLayout.addView(textView);

        textView.setText("test");

        setContentView(linearLayout);
    }
}
