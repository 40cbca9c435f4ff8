/*
 * Pairs a display title with a relative text-file path. getData builds the fixed catalogue of 18
 * entries, whose paths run from 古籍/1.txt to 古籍/18.txt in list order.
 */
package tai.mengzhu.circle.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GjModel implements Serializable {
    public String title;
    /**
     * Holds a relative path such as 古籍/1.txt, not a web address.
     */
    public String url;
    public GjModel(String title,String url) {
        this.title = title ;
        this.url = url ;
    }

    /**
     * A new list is built on each call, so a caller can modify the result without affecting later
     * calls. The position in the list matches the file number minus one.
     */
    public static List<GjModel> getData(){
        List<GjModel> models = new ArrayList<>();
        models.add(new GjModel("山海经","古籍/1.txt"));
        models.add(new GjModel("黄帝内经","古籍/2.txt"));
        models.add(new GjModel("推背图","古籍/3.txt"));
        models.add(new GjModel("鬼谷子","古籍/4.txt"));
        models.add(new GjModel("奇门遁甲","古籍/5.txt"));
        models.add(new GjModel("素书","古籍/6.txt"));
        models.add(new GjModel("搜神记","古籍/7.txt"));
        models.add(new GjModel("黄帝阴符经","古籍/8.txt"));
        models.add(new GjModel("红楼梦","古籍/9.txt"));
        models.add(new GjModel("永乐大典","古籍/10.txt"));
        models.add(new GjModel("四库全书","古籍/11.txt"));
        models.add(new GjModel("梦溪笔谈","古籍/12.txt"));
        models.add(new GjModel("天工开物","古籍/13.txt"));
        models.add(new GjModel("世说新语","古籍/14.txt"));
        models.add(new GjModel("齐民要术","古籍/15.txt"));
        models.add(new GjModel("本草纲目","古籍/16.txt"));
        models.add(new GjModel("封神演义","古籍/17.txt"));
        models.add(new GjModel("千金要方","古籍/18.txt"));
        return models;
    }
}
