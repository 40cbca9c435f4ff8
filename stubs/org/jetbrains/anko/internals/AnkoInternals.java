// Stands in for Anko's org.jetbrains.anko.internals.AnkoInternals (anko-commons, not served); moved here from the
// first commit's org/jetbrains/anko/e/a.java with its names restored.
package org.jetbrains.anko.internals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.anko.AnkoException;

import java.io.Serializable;

public final class AnkoInternals {
    /**
     * Builds an explicit Intent for clazz and copies each pair into its extras, with first as the
     * key and second as the value.
     */
    public static final <T> Intent createIntent(Context ctx, Class<? extends T> clazz, Pair<String, ? extends Object>[] params) {
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        Intrinsics.checkNotNullParameter(clazz, "clazz");
        Intrinsics.checkNotNullParameter(params, "params");
        Intent intent = new Intent(ctx, clazz);
        boolean isEmpty;
        // With no pairs, the Intent is returned without extras.
        if (params.length == 0) {
            isEmpty = true;
        } else {
            isEmpty = false;
        }

        if (!isEmpty) {
            fillIntentArguments(intent, params);
        }

        return intent;
    }

    /**
     * A repeated key overwrites the earlier value, since putExtra replaces what is already stored
     * under that key.
     */
    private static final void fillIntentArguments(Intent intent, Pair<String, ? extends Object>[] pairs) {
        int count = pairs.length;

        for (int index = 0; index < count; ++index) {
            Pair pair = pairs[index];
            Object value = pair.getSecond();
            if (value == null) {
                intent.putExtra((String) pair.getFirst(), (Serializable) null);
            } else if (value instanceof Integer) {
                intent.putExtra((String) pair.getFirst(), ((Number) value).intValue());
            } else if (value instanceof Long) {
                intent.putExtra((String) pair.getFirst(), ((Number) value).longValue());
            } else if (value instanceof CharSequence) {
                intent.putExtra((String) pair.getFirst(), (CharSequence) value);
            } else if (value instanceof String) {
                intent.putExtra((String) pair.getFirst(), (String) value);
            } else if (value instanceof Float) {
                intent.putExtra((String) pair.getFirst(), ((Number) value).floatValue());
            } else if (value instanceof Double) {
                intent.putExtra((String) pair.getFirst(), ((Number) value).doubleValue());
            } else if (value instanceof Character) {
                intent.putExtra((String) pair.getFirst(), ((Character) value).charValue());
            } else if (value instanceof Short) {
                intent.putExtra((String) pair.getFirst(), ((Number) value).shortValue());
            } else if (value instanceof Boolean) {
                intent.putExtra((String) pair.getFirst(), ((Boolean) value).booleanValue());
            } else if (value instanceof Serializable) {
                intent.putExtra((String) pair.getFirst(), (Serializable) value);
            } else if (value instanceof Bundle) {
                intent.putExtra((String) pair.getFirst(), (Bundle) value);
            } else if (value instanceof Parcelable) {
                intent.putExtra((String) pair.getFirst(), (Parcelable) value);
            } else if (value instanceof Object[]) {
                if (!(value instanceof CharSequence[]) && !(value instanceof String[]) && !(value instanceof Parcelable[])) {
                    throw new AnkoException("Intent extra " + (String) pair.getFirst() + " has wrong type " + ((Object[]) value).getClass().getName());
                }

                intent.putExtra((String) pair.getFirst(), (Serializable) value);
            } else if (value instanceof int[]) {
                intent.putExtra((String) pair.getFirst(), (int[]) value);
            } else if (value instanceof long[]) {
                intent.putExtra((String) pair.getFirst(), (long[]) value);
            } else if (value instanceof float[]) {
                intent.putExtra((String) pair.getFirst(), (float[]) value);
            } else if (value instanceof double[]) {
                intent.putExtra((String) pair.getFirst(), (double[]) value);
            } else if (value instanceof char[]) {
                intent.putExtra((String) pair.getFirst(), (char[]) value);
            } else if (value instanceof short[]) {
                intent.putExtra((String) pair.getFirst(), (short[]) value);
            } else {
                if (!(value instanceof boolean[])) {
                    // Any type not handled above throws, naming the key and the value's runtime
                    // class.
                    throw new AnkoException("Intent extra " + (String) pair.getFirst() + " has wrong type " + value.getClass().getName());
                }

                intent.putExtra((String) pair.getFirst(), (boolean[]) value);
            }
        }

    }

    /**
     * Starts the Activity through ctx with the Intent built by createIntent, so the same type rules and
     * exceptions apply.
     */
    public static final void internalStartActivity(Context ctx, Class<? extends Activity> activity, Pair<String, ? extends Object>[] params) {
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(params, "params");
        ctx.startActivity(createIntent(ctx, activity, params));
    }
}
