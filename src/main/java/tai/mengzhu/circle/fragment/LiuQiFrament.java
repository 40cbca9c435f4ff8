/*
 * Shows the current day's liuqi analysis from the database, with a feed ad in fl. initView loads
 * the ad, makes tv_liuqi scrollable and stores today's date in dateKey before calling
 * showAnalysis, which reads dateKey. showAnalysis puts heading lines in the three summary views
 * and the whole text in the scrolling one.
 */
package tai.mengzhu.circle.fragment;

import android.text.method.ScrollingMovementMethod;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.lfueneo.ghen.R;

import java.util.ArrayList;
import java.util.List;

import tai.mengzhu.circle.ad.AdFragment;
import tai.mengzhu.circle.util.CalendarUtils;
import tai.mengzhu.circle.util.DatabaseHelper;

public class LiuQiFrament extends AdFragment {
    @BindView(R.id.fl_feed)
    FrameLayout fl;
    private String dateKey;
    @BindView(R.id.tvLiuqi3)
    TextView tvLiuqi3;
    @BindView(R.id.tvLiuqi1)
    TextView tvLiuqi1;
    @BindView(R.id.tvLiuqi2)
    TextView tvLiuqi2;
    @BindView(R.id.tv_liuqi)
    TextView tv_liuqi;

    @Override
    protected void initView() {
        loadFeedAd(fl);
        tv_liuqi.setMovementMethod(new ScrollingMovementMethod());
        dateKey = CalendarUtils.getCurrentDate();
        CalendarUtils.getCurrentTime();
        showAnalysis();
    }

    private void showAnalysis() {
        // dateKey must split on "/" into year, month and day; only the first returned row is read.
        String[] data = dateKey.split("/");
        String liuqi_analysis = DatabaseHelper.loadWuYunLiuQi(data[0], data[1], data[2]).get(0).liuqi_analysis;
        String[] lines = liuqi_analysis.split("\n");
        List<String> titles = new ArrayList<>();
        // Each line containing "###" becomes a title with every "###" removed, e.g. "###Heading"
        // gives "Heading".
        for (String s : lines) {
            if (s.contains("###")) {
                titles.add(s.replace("###", ""));
            }
        }
        // Titles at indexes 0, 1 and 3 are shown, so at least four marked lines are required or
        // get throws IndexOutOfBoundsException.
        tvLiuqi1.setText(titles.get(0));
        tvLiuqi2.setText(titles.get(1));
        tvLiuqi3.setText(titles.get(3));
        tv_liuqi.setText(liuqi_analysis);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_liuqi;
    }
}
