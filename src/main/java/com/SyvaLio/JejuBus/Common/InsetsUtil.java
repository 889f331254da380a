/*
 * Holds a single static helper and no state; the listener it installs runs again whenever the
 * view's window insets change.
 */
package com.SyvaLio.JejuBus.Common;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class InsetsUtil {

    /**
     * Pads the view by the system bars' insets, so that its content stays clear of them.
     */
    public static void applySystemBarInsets(View view){
        ViewCompat.setOnApplyWindowInsetsListener(view, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                // Replaces whatever padding the view had on all four sides.
                v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
                // Returned unchanged, so child views still receive the insets.
                return insets;
            }
        });
    }
}
