/*
 * Holds a mutable selection entry: a title plus two string values. Each value has its own selected
 * flag, and the two flags start false and change independently through their setters.
 */
package com.ixvatra.ljgiu.lw.entity;

public final class SiZhuSelectModel {
    private String title;
    private String tianGanValue;
    /**
     * Defaults to false until setTianGanSelect is called; it is not tied to whether tianGanValue
     * is set.
     */
    private boolean isTianGanSelect;
    private String diZhinValue;
    /**
     * Spelled diZhinValue throughout, while its flag and accessors use DiZhi.
     */
    private boolean isDiZhiSelect;

    public SiZhuSelectModel(String title, String tianGanValue, String diZhinValue) {
        this.title = title;
        this.tianGanValue = tianGanValue;
        this.diZhinValue = diZhinValue;
    }

    public final String getDiZhinValue() {
        return diZhinValue;
    }

    public final String getTianGanValue() {
        return tianGanValue;
    }

    public final String getTitle() {
        return title;
    }

    public final boolean isDiZhiSelect() {
        return isDiZhiSelect;
    }

    public final boolean isTianGanSelect() {
        return isTianGanSelect;
    }

    public final void setDiZhiSelect(boolean isDiZhiSelect) {
        this.isDiZhiSelect = isDiZhiSelect;
    }

    public final void setDiZhinValue(String diZhinValue) {
        this.diZhinValue = diZhinValue;
    }

    public final void setTianGanSelect(boolean isTianGanSelect) {
        this.isTianGanSelect = isTianGanSelect;
    }

    public final void setTianGanValue(String tianGanValue) {
        this.tianGanValue = tianGanValue;
    }

    public final void setTitle(String title) {
        this.title = title;
    }
}
