/*
 * Shows the current day's wuyun analysis from the database, with a feed ad in fl. initView loads
 * the ad, makes tv_wyun scrollable and stores today's date in dateKey before calling showAnalysis,
 * which reads dateKey. showAnalysis puts bold-marked lines in the three summary views and the
 * whole text in the scrolling one.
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

public class WuYunFrament extends AdFragment {
    @BindView(R.id.fl_feed)
    FrameLayout fl;
    private String dateKey;
    @BindView(R.id.tvWuYun1)
    TextView tvWuYun1;
    @BindView(R.id.tvWuYun2)
    TextView tvWuYun2;
    @BindView(R.id.tvWuYun3)
    TextView tvWuYun3;
    @BindView(R.id.tv_wyun)
    TextView tv_wyun;

    @Override
    protected void initView() {
        loadFeedAd(fl);
        tv_wyun.setMovementMethod(new ScrollingMovementMethod());
        dateKey = CalendarUtils.getCurrentDate();
        CalendarUtils.getCurrentTime();
        showAnalysis();
    }

    private void showAnalysis() {
        // dateKey must split on "/" into year, month and day; only the first returned row is read.
        String[] data = dateKey.split("/");
        String wuyun_analysis = DatabaseHelper.loadWuYunLiuQi(data[0], data[1], data[2]).get(0).wuyun_analysis;
        String[] lines = wuyun_analysis.split("\n");
        List<String> titles = new ArrayList<>();
        // Each line containing "**" becomes a title with every "**" removed, e.g. "**Heading**"
        // gives "Heading".
        for (String s : lines) {
            if (s.contains("**")) {
                titles.add(s.replace("**", ""));
            }
        }
        // Titles at indexes 0, 1 and 3 are shown, so at least four marked lines are required or
        // get throws IndexOutOfBoundsException.
        tvWuYun1.setText(titles.get(0));
        tvWuYun2.setText(titles.get(1));
        tvWuYun3.setText(titles.get(3));
        tv_wyun.setText(wuyun_analysis);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wuyun;
    }
}
