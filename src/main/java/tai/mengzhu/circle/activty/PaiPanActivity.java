/*
 * Shows a chart detail screen built from the launching Intent and the database. The Intent
 * supplies the name, sex index, calendar type and date text for the header. The pillar grid is
 * then filled from one DataModel chosen at random from DatabaseHelper.loadBaZi(), so it does not
 * depend on the entered date. initViews reads the @BindView fields, so they must already be bound
 * when it runs.
 */
package tai.mengzhu.circle.activty;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import b.e.a.f_2;

import butterknife.BindView;

import com.lfueneo.ghen.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.List;
import java.util.Random;

import tai.mengzhu.circle.util.DatabaseHelper;
import tai.mengzhu.circle.ad.AdActivity;
import tai.mengzhu.circle.entity.DataModel;

public class PaiPanActivity extends AdActivity {
    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_sex)
    TextView tv_sex;
    @BindView(R.id.tv_yl)
    TextView tv_yl;
    @BindView(R.id.tv_nl)
    TextView tv_nl;

    @BindView(R.id.tv_zx1)
    TextView tv_zx1;
    @BindView(R.id.tv_zx2)
    TextView tv_zx2;
    @BindView(R.id.tv_zx3)
    TextView tv_zx3;
    @BindView(R.id.tv_zx4)
    TextView tv_zx4;

    @BindView(R.id.tv_tg1)
    TextView tv_tg1;
    @BindView(R.id.tv_tg2)
    TextView tv_tg2;
    @BindView(R.id.tv_tg3)
    TextView tv_tg3;
    @BindView(R.id.tv_tg4)
    TextView tv_tg4;
    @BindView(R.id.tv_dz1)
    TextView tv_dz1;
    @BindView(R.id.tv_dz2)
    TextView tv_dz2;
    @BindView(R.id.tv_dz3)
    TextView tv_dz3;
    @BindView(R.id.tv_dz4)
    TextView tv_dz4;
    @BindView(R.id.tv_cg1)
    TextView tv_cg1;
    @BindView(R.id.tv_cg2)
    TextView tv_cg2;
    @BindView(R.id.tv_cg3)
    TextView tv_cg3;
    @BindView(R.id.tv_cg4)
    TextView tv_cg4;

    @BindView(R.id.tv_fx1)
    TextView tv_fx1;
    @BindView(R.id.tv_fx2)
    TextView tv_fx2;
    @BindView(R.id.tv_fx3)
    TextView tv_fx3;
    @BindView(R.id.tv_fx4)
    TextView tv_fx4;
    @BindView(R.id.tv_xy1)
    TextView tv_xy1;
    @BindView(R.id.tv_xy2)
    TextView tv_xy2;
    @BindView(R.id.tv_xy3)
    TextView tv_xy3;
    @BindView(R.id.tv_xy4)
    TextView tv_xy4;
    @BindView(R.id.tv_kw1)
    TextView tv_kw1;
    @BindView(R.id.tv_kw2)
    TextView tv_kw2;
    @BindView(R.id.tv_kw3)
    TextView tv_kw3;
    @BindView(R.id.tv_kw4)
    TextView tv_kw4;
    @BindView(R.id.tv_ny1)
    TextView tv_ny1;
    @BindView(R.id.tv_ny2)
    TextView tv_ny2;
    @BindView(R.id.tv_ny3)
    TextView tv_ny3;
    @BindView(R.id.tv_ny4)
    TextView tv_ny4;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_paipan;
    }

    @Override
    protected void initViews() {
        topbar.o("排盘详情");
        // The click listener on the returned back item routes to onBackClick, which closes the
        // screen.
        topbar.k(R.mipmap.icon_back_white, R.id.qmui_topbar_item_left_back).setOnClickListener(v -> onBackClick(v));

        String name = getIntent().getStringExtra("name");
        tv_name.setText("姓名:" + name);
        // Defaults to -1 when the extra is absent, so neither sex branch matches and tv_sex keeps
        // its layout text.
        int sex = getIntent().getIntExtra("sexPos", -1);
        // With -1 or any value other than 0 or 1, tv_nl is never set and keeps its layout text.
        int mCalendarTypePos = getIntent().getIntExtra("mCalendarTypePos", -1);
        String dataDesc = getIntent().getStringExtra("dateDesc");
        tv_yl.setText("阳历:" + dataDesc);
        if (mCalendarTypePos == 0) {
            String selectDate = getIntent().getStringExtra("selectDate");
            // Expects selectDate as "yyyy-MM-dd" followed by a space and more text. The first
            // token is split on '-' into year, month and day. A missing extra throws a
            // NullPointerException, and a non-numeric part throws a NumberFormatException.
            String[] selectDateArr = selectDate.split(" ");
            Log.d("pwc", "init: " + selectDate);
            String[] selectDateArr2 = selectDateArr[0].split("-");
            showLunarDate(Integer.parseInt(selectDateArr2[0]), Integer.parseInt(selectDateArr2[1]), Integer.parseInt(selectDateArr2[2]));
        } else if (mCalendarTypePos == 1) {
            // Overwrites the 阳历 text set above, since with type 1 the date text is shown as the
            // lunar date instead.
            tv_yl.setText("-");
            tv_nl.setText("农历:" + dataDesc);
        }
        if (sex == 0) {
            tv_sex.setText("性别：男");
        } else if (sex == 1) {
            tv_sex.setText("性别：女");
        }

        fillBaziFields();
    }

    private void fillBaziFields() {
        List<DataModel> list = DatabaseHelper.loadBaZi();
        // The index is random on every launch. An empty list makes nextInt(0) throw an
        // IllegalArgumentException.
        DataModel dm = list.get(new Random().nextInt(list.size()));
        // Within each group of four views, the suffixes 1 to 4 take the year, month, day and hour
        // fields in that order.
        tv_zx1.setText(dm.tian_gan_year_remark);
        tv_zx2.setText(dm.tian_gan_month_remark);
        tv_zx3.setText(dm.tian_gan_day_remark);
        tv_zx4.setText(dm.tian_gan_hour_remark);

        tv_tg1.setText(dm.tian_gan_year);
        tv_tg2.setText(dm.tian_gan_month);
        tv_tg3.setText(dm.tian_gan_day);
        tv_tg4.setText(dm.tian_gan_hour);

        tv_dz1.setText(dm.di_zhi_year);
        tv_dz2.setText(dm.di_zhi_month);
        tv_dz3.setText(dm.di_zhi_day);
        tv_dz4.setText(dm.di_zhi_hour);

        tv_cg1.setText(dm.zang_gan_year);
        tv_cg2.setText(dm.zang_gan_month);
        tv_cg3.setText(dm.zang_gan_day);
        tv_cg4.setText(dm.zang_gan_hour);

        tv_fx1.setText(dm.di_zhi_year_remark);
        tv_fx2.setText(dm.di_zhi_month_remark);
        tv_fx3.setText(dm.di_zhi_day_remark);
        tv_fx4.setText(dm.di_zhi_hour_remark);

        tv_xy1.setText(dm.di_shi_year);
        tv_xy2.setText(dm.di_shi_month);
        tv_xy3.setText(dm.di_shi_day);
        tv_xy4.setText(dm.di_shi_hour);

        tv_kw1.setText(dm.xun_kong_year);
        tv_kw2.setText(dm.xun_kong_month);
        tv_kw3.setText(dm.xun_kong_day);
        tv_kw4.setText(dm.xun_kong_hour);

        tv_ny1.setText(dm.na_yin_year);
        tv_ny2.setText(dm.na_yin_month);
        tv_ny3.setText(dm.na_yin_day);
        tv_ny4.setText(dm.na_yin_hour);
    }

    private void showLunarDate(int year, int month, int day) {
        f_2 solar2lunar = f_2.i(year, month, day);
        // The result of f() has 零 replaced by 〇. The results of e() and d() follow it, with the 年,
        // 月 and 日 labels placed after each part.
        String lunarDate = solar2lunar.f().replace("零", "〇") + "年" +
                solar2lunar.e() + "月" + solar2lunar.d() + "日";
        tv_nl.setText("农历:" + lunarDate);
    }

    private void onBackClick(View v) {
        finish();
    }
}
