package com.github.gzuliyujiang.wheelpicker.d;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.github.gzuliyujiang.dialog.f_2;
import com.github.gzuliyujiang.wheelpicker.a.b_2;
import com.github.gzuliyujiang.wheelpicker.b.d_2;
import com.github.gzuliyujiang.wheelpicker.b.i;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a JSON array into a three-level tree. Each top-level object carries a list of
 * second-level objects, and each of those carries a list of third-level objects. Every key comes
 * from the a_2 given here.
 */
public class a implements b_2 {
    private final a_2 a_4;

    public a(a_2 config) {
        this.a_4 = config;
    }

    /**
     * 设置城市数据
     */
    private void a(i province, JSONArray array) {
        // A missing or empty nested array adds no entries.
        if (array == null || array.length() == 0) {
            return;
        }
        int arrayLength = array.length();
        for (int index = 0; index < arrayLength; index++) {
            com.github.gzuliyujiang.wheelpicker.b.b_2 city = new com.github.gzuliyujiang.wheelpicker.b.b_2();
            // Each element must be a JSON object. Otherwise optJSONObject returns null, and the
            // next line throws NullPointerException, which c does not catch.
            JSONObject object = array.optJSONObject(index);
            // optString returns "" when the key is absent, so a missing field becomes empty text
            // rather than null.
            city.c(object.optString(a_4.d));
            city.d(object.optString(a_4.e));
            city.f(new ArrayList<>());
            province.e().add(city);
            b(city, object.optJSONArray(a_4.f));
        }
    }

    /**
     * 设置区域数据
     */
    private void b(com.github.gzuliyujiang.wheelpicker.b.b_2 city, JSONArray array) {
        if (array == null || array.length() == 0) {
            return;
        }
        int arrayLength = array.length();
        for (int index = 0; index < arrayLength; index++) {
            d_2 area = new d_2();
            JSONObject object = array.optJSONObject(index);
            area.c(object.optString(a_4.g));
            area.d(object.optString(a_4.h));
            city.e().add(area);
        }
    }

    /**
     * 设置省数据
     */
    private List<i> d(JSONArray array) {
        List<i> provinceList = new ArrayList<>();
        // There is no null check here because array always comes from c.
        int arrayLength = array.length();
        for (int index = 0; index < arrayLength; index++) {
            i province = new i();
            JSONObject object = array.optJSONObject(index);
            province.c(object.optString(a_4.a));
            province.d(object.optString(a_4.b));
            province.f(new ArrayList<>());
            a(province, object.optJSONArray(a_4.c));
            provinceList.add(province);
        }
        return provinceList;
    }

    /**
     * JSON格式的地址转换为省市区数据结构
     */
    @NonNull
    public List<i> c(@NonNull String json) {
        // Malformed text, or text whose top level is not an array, gives an empty list after the
        // exception is handed to f_2.a.
        try {
            return d(new JSONArray(json));
        } catch (JSONException e) {
            f_2.a(e);
            return new ArrayList<>();
        }
    }

    /**
     * 配置省市区的Json Key
     */
    public static class a_2 {
        /**
         * Defaults are "code" and "name" at every level, with "cityList" and "areaList" as the
         * keys of the nested arrays.
         */
        private String a = "code";
        private String b = "name";
        private String c = "cityList";
        private String d = "code";
        private String e = "name";
        private String f = "areaList";
        private String g = "code";
        private String h = "name";

        /**
         * The parser keeps this object, not a copy, so setters called afterwards still change the
         * keys it reads.
         */
        public a i() {
            return new a(this);
        }

        public a_2 j(String key) {
            // Null or empty keys are ignored here and in every setter below, so a key can be
            // changed but never cleared.
            if (TextUtils.isEmpty(key)) {
                return this;
            }
            this.f = key;
            return this;
        }

        public a_2 k(String key) {
            if (TextUtils.isEmpty(key)) {
                return this;
            }
            this.d = key;
            return this;
        }

        public a_2 l(String key) {
            if (TextUtils.isEmpty(key)) {
                return this;
            }
            this.e = key;
            return this;
        }

        public a_2 m(String key) {
            if (TextUtils.isEmpty(key)) {
                return this;
            }
            this.g = key;
            return this;
        }

        public a_2 n(String key) {
            if (TextUtils.isEmpty(key)) {
                return this;
            }
            this.h = key;
            return this;
        }

        public a_2 o(String key) {
            if (TextUtils.isEmpty(key)) {
                return this;
            }
            this.c = key;
            return this;
        }

        public a_2 p(String key) {
            if (TextUtils.isEmpty(key)) {
                return this;
            }
            this.a = key;
            return this;
        }

        public a_2 q(String key) {
            if (TextUtils.isEmpty(key)) {
                return this;
            }
            this.b = key;
            return this;
        }
    }
}
