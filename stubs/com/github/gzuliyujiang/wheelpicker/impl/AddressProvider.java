// Stand-in for AndroidPicker's com.github.gzuliyujiang.wheelpicker.impl.AddressProvider
// (JitPack only, not on Maven Central): provinces, their cities and the cities' counties as LinkageWheelLayout data. mode 0 shows
// province/city/county, 1 province/city, 2 city/county. A value is found by entity, name or code.
package com.github.gzuliyujiang.wheelpicker.impl;

import com.github.gzuliyujiang.wheelpicker.contract.LinkageProvider;
import com.github.gzuliyujiang.wheelpicker.entity.AddressEntity;
import com.github.gzuliyujiang.wheelpicker.entity.CityEntity;
import com.github.gzuliyujiang.wheelpicker.entity.CountyEntity;
import com.github.gzuliyujiang.wheelpicker.entity.ProvinceEntity;

import java.util.ArrayList;
import java.util.List;

public class AddressProvider implements LinkageProvider {
    private final List<ProvinceEntity> data;
    private final int mode;

    public AddressProvider(List<ProvinceEntity> data, int mode) {
        this.data = data == null ? new ArrayList<>() : data;
        this.mode = mode;
    }

    @Override
    public boolean firstLevelVisible() {
        return mode != 2;
    }

    @Override
    public boolean thirdLevelVisible() {
        return mode != 1;
    }

    @Override
    public List<ProvinceEntity> provideFirstData() {
        return data;
    }

    @Override
    public List<CityEntity> linkageSecondData(int firstIndex) {
        if (firstIndex < 0 || firstIndex >= data.size() || data.get(firstIndex).getCityList() == null) {
            return new ArrayList<>();
        }
        return data.get(firstIndex).getCityList();
    }

    @Override
    public List<CountyEntity> linkageThirdData(int firstIndex, int secondIndex) {
        List<CityEntity> cities = linkageSecondData(firstIndex);
        if (secondIndex < 0 || secondIndex >= cities.size() || cities.get(secondIndex).getCountyList() == null) {
            return new ArrayList<>();
        }
        return cities.get(secondIndex).getCountyList();
    }

    @Override
    public int findFirstIndex(Object firstValue) {
        return indexOf(data, firstValue);
    }

    @Override
    public int findSecondIndex(int firstIndex, Object secondValue) {
        return indexOf(linkageSecondData(firstIndex), secondValue);
    }

    @Override
    public int findThirdIndex(int firstIndex, int secondIndex, Object thirdValue) {
        return indexOf(linkageThirdData(firstIndex, secondIndex), thirdValue);
    }

    private static int indexOf(List<? extends AddressEntity> list, Object value) {
        if (value == null) {
            return -1;
        }
        String key = value instanceof AddressEntity ? ((AddressEntity) value).getName() : value.toString();
        for (int i = 0; i < list.size(); i++) {
            AddressEntity entity = list.get(i);
            if (entity == value || key != null && (key.equals(entity.getName()) || key.equals(entity.getCode()))) {
                return i;
            }
        }
        return -1;
    }
}
