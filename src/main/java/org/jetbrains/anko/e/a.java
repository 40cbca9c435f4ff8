package org.jetbrains.anko.e;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import d.d0.d.l;
import d.m;

import java.io.Serializable;

public final class a {
    /**
     * Builds an explicit Intent for clazz and copies each pair into its extras, with c() as the
     * key and d() as the value.
     */
    public static final <T> Intent a(Context ctx, Class<? extends T> clazz, m<String, ? extends Object>[] params) {
        l.f(ctx, "ctx");
        l.f(clazz, "clazz");
        l.f(params, "params");
        Intent intent = new Intent(ctx, clazz);
        boolean isEmpty;
        // With no pairs, the Intent is returned without extras.
        if (params.length == 0) {
            isEmpty = true;
        } else {
            isEmpty = false;
        }

        if (!isEmpty) {
            b(intent, params);
        }

        return intent;
    }

    /**
     * A repeated key overwrites the earlier value, since putExtra replaces what is already stored
     * under that key.
     */
    private static final void b(Intent intent, m<String, ? extends Object>[] pairs) {
        int count = pairs.length;

        for (int index = 0; index < count; ++index) {
            m pair = pairs[index];
            Object value = pair.d();
            if (value == null) {
                intent.putExtra((String) pair.c(), (Serializable) null);
            } else if (value instanceof Integer) {
                intent.putExtra((String) pair.c(), ((Number) value).intValue());
            } else if (value instanceof Long) {
                intent.putExtra((String) pair.c(), ((Number) value).longValue());
            } else if (value instanceof CharSequence) {
                intent.putExtra((String) pair.c(), (CharSequence) value);
            } else if (value instanceof String) {
                intent.putExtra((String) pair.c(), (String) value);
            } else if (value instanceof Float) {
                intent.putExtra((String) pair.c(), ((Number) value).floatValue());
            } else if (value instanceof Double) {
                intent.putExtra((String) pair.c(), ((Number) value).doubleValue());
            } else if (value instanceof Character) {
                intent.putExtra((String) pair.c(), ((Character) value).charValue());
            } else if (value instanceof Short) {
                intent.putExtra((String) pair.c(), ((Number) value).shortValue());
            } else if (value instanceof Boolean) {
                intent.putExtra((String) pair.c(), ((Boolean) value).booleanValue());
            } else if (value instanceof Serializable) {
                intent.putExtra((String) pair.c(), (Serializable) value);
            } else if (value instanceof Bundle) {
                intent.putExtra((String) pair.c(), (Bundle) value);
            } else if (value instanceof Parcelable) {
                intent.putExtra((String) pair.c(), (Parcelable) value);
            } else if (value instanceof Object[]) {
                if (!(value instanceof CharSequence[]) && !(value instanceof String[]) && !(value instanceof Parcelable[])) {
                    throw new org.jetbrains.anko.a("Intent extra " + (String) pair.c() + " has wrong type " + ((Object[]) value).getClass().getName());
                }

                intent.putExtra((String) pair.c(), (Serializable) value);
            } else if (value instanceof int[]) {
                intent.putExtra((String) pair.c(), (int[]) value);
            } else if (value instanceof long[]) {
                intent.putExtra((String) pair.c(), (long[]) value);
            } else if (value instanceof float[]) {
                intent.putExtra((String) pair.c(), (float[]) value);
            } else if (value instanceof double[]) {
                intent.putExtra((String) pair.c(), (double[]) value);
            } else if (value instanceof char[]) {
                intent.putExtra((String) pair.c(), (char[]) value);
            } else if (value instanceof short[]) {
                intent.putExtra((String) pair.c(), (short[]) value);
            } else {
                if (!(value instanceof boolean[])) {
                    // Any type not handled above throws, naming the key and the value's runtime
                    // class.
                    throw new org.jetbrains.anko.a("Intent extra " + (String) pair.c() + " has wrong type " + value.getClass().getName());
                }

                intent.putExtra((String) pair.c(), (boolean[]) value);
            }
        }

    }

    /**
     * Starts the Activity through ctx with the Intent built by a, so the same type rules and
     * exceptions apply.
     */
    public static final void c(Context ctx, Class<? extends Activity> activity, m<String, ? extends Object>[] params) {
        l.f(ctx, "ctx");
        l.f(activity, "activity");
        l.f(params, "params");
        ctx.startActivity(a(ctx, activity, params));
    }
}
