/*
 * Shows a consent dialog that cannot be cancelled, and records the user's agreement as a boolean
 * flag in the preference store. showPrivacy reads the flag first, builds and shows the dialog only
 * when the flag is unset, and returns whether it did. The negative button dismisses the dialog and
 * then notifies the listener. The positive button stores the flag, leaves the dialog open and
 * passes it to the listener.
 */
package com.ixvatra.ljgiu.lw.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;

import com.lfueneo.ghen.R;

import app.util.PreferenceStore;

/**
 * Asks for consent to the privacy policy before the app starts; the consent is kept.
 */
public class PrivacyDialog extends Dialog {

    private static final String KEY_AGREED = "privacy_agreed";

    public interface OnClickBottomListener {
        void onNegtiveClick();

        void onPositiveClick(PrivacyDialog dialog);
    }

    private final OnClickBottomListener listener;

    public PrivacyDialog(Activity activity, OnClickBottomListener listener) {
        super(activity, R.style.CustomDialog);
        this.listener = listener;
    }

    /**
     * Shows the dialog unless consent was given before; returns whether it is shown.
     */
    public static boolean showPrivacy(Activity activity, OnClickBottomListener listener) {
        if (new PreferenceStore(activity, "sp_name_constant").getBoolean(KEY_AGREED, false)) {
            return false;
        }
        new PrivacyDialog(activity, listener).show();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_privacy);
        // Back presses and taps outside cannot close the dialog, so the user has to press one of
        // the two buttons.
        setCancelable(false);
        TextView negative = findViewById(R.id.tvNegative);
        TextView positive = findViewById(R.id.tvPositive);
        negative.setOnClickListener(v -> {
            dismiss();
            listener.onNegtiveClick();
        });
        positive.setOnClickListener(v -> {
            new PreferenceStore(getContext(), "sp_name_constant").putBoolean(KEY_AGREED, true);
            listener.onPositiveClick(this);
        });
    }
}
