// Moved from the first commit's com/github/gzuliyujiang/wheelpicker/d/a.java: AndroidPicker's
// AddressJsonParser (JitPack only, not on Maven Central), with the names of the library classes and
// members its callers use restored.
package com.github.gzuliyujiang.wheelpicker.utility;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.github.gzuliyujiang.wheelpicker.entity.CityEntity;
import com.github.gzuliyujiang.wheelpicker.entity.CountyEntity;
import com.github.gzuliyujiang.wheelpicker.entity.ProvinceEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a JSON array into a three-level tree. Each top-level object carries a list of
 * second-level objects, and each of those carries a list of third-level objects. Every key comes
 * from the Builder given here.
 */
public class AddressJsonParser {
    private final Builder a_4;

    public AddressJsonParser(Builder config) {
        this.a_4 = config;
    }

    /**
     * 设置城市数据
     */
    private void a(ProvinceEntity province, JSONArray array) {
        // A missing or empty nested array adds no entries.
        if (array == null || array.length() == 0) {
            return;
        }
        int arrayLength = array.length();
        for (int index = 0; index < arrayLength; index++) {
            CityEntity city = new CityEntity();
            // Each element must be a JSON object. Otherwise optJSONObject returns null, and the
            // next line throws NullPointerException, which parseData does not catch.
            JSONObject object = array.optJSONObject(index);
            // optString returns "" when the key is absent, so a missing field becomes empty text
            // rather than null.
            city.setCode(object.optString(a_4.d));
            city.setName(object.optString(a_4.e));
            city.setCountyList(new ArrayList<>());
            province.getCityList().add(city);
            b(city, object.optJSONArray(a_4.f));
        }
    }

    /**
     * 设置区域数据
     */
    private void b(CityEntity city, JSONArray array) {
        if (array == null || array.length() == 0) {
            return;
        }
        int arrayLength = array.length();
        for (int index = 0; index < arrayLength; index++) {
            CountyEntity area = new CountyEntity();
            JSONObject object = array.optJSONObject(index);
            area.setCode(object.optString(a_4.g));
            area.setName(object.optString(a_4.h));
            city.getCountyList().add(area);
        }
    }

    /**
     * 设置省数据
     */
    private List<ProvinceEntity> d(JSONArray array) {
        List<ProvinceEntity> provinceList = new ArrayList<>();
        // There is no null check here because array always comes from parseData.
        int arrayLength = array.length();
        for (int index = 0; index < arrayLength; index++) {
            ProvinceEntity province = new ProvinceEntity();
            JSONObject object = array.optJSONObject(index);
            province.setCode(object.optString(a_4.a));
            province.setName(object.optString(a_4.b));
            province.setCityList(new ArrayList<>());
            a(province, object.optJSONArray(a_4.c));
            provinceList.add(province);
        }
        return provinceList;
    }

    /**
     * JSON格式的地址转换为省市区数据结构
     */
    @NonNull
    public List<ProvinceEntity> parseData(@NonNull String json) {
        // Malformed text, or text whose top level is not an array, gives an empty list after the
        // exception is logged.
        try {
            return d(new JSONArray(json));
        } catch (JSONException e) {
            Log.w("AddressJsonParser", e);
            return new ArrayList<>();
        }
    }

    /**
     * 配置省市区的Json Key
     */
    public static class Builder {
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
        public AddressJsonParser build() {
            return new AddressJsonParser(this);
        }

        public Builder cityChildField(String key) {
            // Null or empty keys are ignored here and in every setter below, so a key can be
            // changed but never cleared.
            if (TextUtils.isEmpty(key)) {
                return this;
            }
            this.f = key;
            return this;
        }

        public Builder cityCodeField(String key) {
            if (TextUtils.isEmpty(key)) {
                return this;
            }
            this.d = key;
            return this;
        }

        public Builder cityNameField(String key) {
            if (TextUtils.isEmpty(key)) {
                return this;
            }
            this.e = key;
            return this;
        }

        public Builder countyCodeField(String key) {
            if (TextUtils.isEmpty(key)) {
                return this;
            }
            this.g = key;
            return this;
        }

        public Builder countyNameField(String key) {
            if (TextUtils.isEmpty(key)) {
                return this;
            }
            this.h = key;
            return this;
        }

        public Builder provinceChildField(String key) {
            if (TextUtils.isEmpty(key)) {
                return this;
            }
            this.c = key;
            return this;
        }

        public Builder provinceCodeField(String key) {
            if (TextUtils.isEmpty(key)) {
                return this;
            }
            this.a = key;
            return this;
        }

        public Builder provinceNameField(String key) {
            if (TextUtils.isEmpty(key)) {
                return this;
            }
            this.b = key;
            return this;
        }
    }
}
