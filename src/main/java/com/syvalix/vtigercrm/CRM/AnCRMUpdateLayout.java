/*
 * Static helpers that build the shared pieces of the edit form: a full-width vertical container,
 * and a bold serif label for each field.
 */
package com.syvalix.vtigercrm.CRM;

import android.content.Context;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AnCRMUpdateLayout {

    public static LinearLayout layout(Context context) {

        LinearLayout linear = new LinearLayout(context);
        linear.setOrientation(LinearLayout.VERTICAL);
        linear.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Padding is in pixels: 5 on top and none on the other sides.
        linear.setPadding(0, 5, 0, 0);

        return linear;
    }

    public static TextView fieldView(Context context, String label) {

        TextView textView = new TextView(context);

        textView.setPadding(5,0,0,0);
        // setTextSize with one argument uses scaled pixels, so 16 follows the user's font size
        // setting.
        textView.setTextSize(16);
        textView.setTypeface(Typeface.SERIF, Typeface.BOLD);
        textView.setText(label);

        return textView;
    }
}
