/*
 * A compass style fixed at construction. isFree returns the raw int rather than a boolean, so
 * callers test it against 1.
 */
package com.ixvatra.ljgiu.lw.entity;

/**
 * 罗盘样式：图片与是否免费（1 免费，其余为会员样式）
 */
public class CompassModel {
    private int img;
    private int isFree;

    public CompassModel(int img, int isFree) {
        this.img = img;
        this.isFree = isFree;
    }

    public int getImg() {
        return img;
    }

    public int isFree() {
        return isFree;
    }
}
