// Stands in for QMUI's arch module QMUIActivity (com.qmuiteam:arch, not served): the base activity of every screen.
// Back presses go through doOnBackPressed(), which subclasses override; swipe-back is not reproduced.
package com.qmuiteam.qmui.arch;

import androidx.appcompat.app.AppCompatActivity;

public class QMUIActivity extends AppCompatActivity {

    /** The back action: finishes the screen unless a subclass handles it first. */
    protected void doOnBackPressed() {
        super.onBackPressed();
    }

    @Override
    public final void onBackPressed() {
        doOnBackPressed();
    }
}
