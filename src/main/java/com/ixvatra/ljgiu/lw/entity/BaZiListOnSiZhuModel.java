/*
 * Holds one pillar row of a chart: its stem and branch, stars, hidden stems, sound element,
 * decade, void and special stars. It is Serializable and has plain getters and setters.
 * ReportDownloadDialog.pillar fills it for each chosen cycle. The boolean and String setTitle
 * overloads share one name, so a call with a String sets the label, not the flag.
 */
package com.ixvatra.ljgiu.lw.entity;

import java.io.Serializable;

public class BaZiListOnSiZhuModel implements Serializable {
    /**
     * Flag read through isTitle(), kept apart from the title text below.
     */
    private boolean isTitle;
    /**
     * Every String field starts as "", so getters return null only after a setter is given null.
     */
    private String title = "";
    private String tianGan = "";
    private String diZhi = "";
    /**
     * pillar() writes "日主" for the day pillar and otherwise the star that the day stem gives this
     * pillar's stem.
     */
    private String zhuXin = "";
    /**
     * pillar() writes one star per hidden stem, in the same order as zangGan and joined with "\n".
     */
    private String fuXin = "";
    private String zhuXinStr = "";
    private String fuXinStr = "";
    /**
     * pillar() joins the hidden stems with "\n". For a branch with three hidden stems that is
     * three lines, and zangGanCount is 3.
     */
    private String zangGan = "";
    private String naYin = "";
    private String xun = "";
    private String kongWang = "";
    private int zangGanCount;
    private int shenShaCount;
    private String shenSha = "";
    private String itemLunarDate = "";

    public boolean isTitle() {
        return isTitle;
    }

    public void setTitle(boolean isTitle) {
        this.isTitle = isTitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTianGan() {
        return tianGan;
    }

    public void setTianGan(String tianGan) {
        this.tianGan = tianGan;
    }

    public String getDiZhi() {
        return diZhi;
    }

    public void setDiZhi(String diZhi) {
        this.diZhi = diZhi;
    }

    public String getZhuXin() {
        return zhuXin;
    }

    public void setZhuXin(String zhuXin) {
        this.zhuXin = zhuXin;
    }

    public String getFuXin() {
        return fuXin;
    }

    public void setFuXin(String fuXin) {
        this.fuXin = fuXin;
    }

    public String getZhuXinStr() {
        return zhuXinStr;
    }

    public void setZhuXinStr(String zhuXinStr) {
        this.zhuXinStr = zhuXinStr;
    }

    public String getFuXinStr() {
        return fuXinStr;
    }

    public void setFuXinStr(String fuXinStr) {
        this.fuXinStr = fuXinStr;
    }

    public String getZangGan() {
        return zangGan;
    }

    public void setZangGan(String zangGan) {
        this.zangGan = zangGan;
    }

    public String getNaYin() {
        return naYin;
    }

    public void setNaYin(String naYin) {
        this.naYin = naYin;
    }

    public String getXun() {
        return xun;
    }

    public void setXun(String xun) {
        this.xun = xun;
    }

    public String getKongWang() {
        return kongWang;
    }

    public void setKongWang(String kongWang) {
        this.kongWang = kongWang;
    }

    public int getZangGanCount() {
        return zangGanCount;
    }

    public void setZangGanCount(int zangGanCount) {
        this.zangGanCount = zangGanCount;
    }

    public int getShenShaCount() {
        return shenShaCount;
    }

    public void setShenShaCount(int shenShaCount) {
        this.shenShaCount = shenShaCount;
    }

    public String getItemLunarDate() {
        return itemLunarDate;
    }

    public void setItemLunarDate(String itemLunarDate) {
        this.itemLunarDate = itemLunarDate;
    }

    public String getShenSha() {
        return shenSha;
    }

    public void setShenSha(String shenSha) {
        this.shenSha = shenSha;
    }
}
