/*
 * Collects a name, sex, birth date and birthplace, shows today's yun qi texts and lunar date, and
 * opens PaiPanActivity with the choices. initView fills today's info and attaches listeners: the
 * place row opens an address dialog that geocodes to latitude and longitude, and the birth-date
 * field opens a date dialog; both feed longitude and the chosen date into updateSolarTime. The
 * start button records a pending action and calls showAd; startPaiPan then checks the inputs and
 * starts the activity only while an action is pending.
 */
package tai.mengzhu.circle.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.flyco.tablayout.SegmentTabLayout;
import com.github.gzuliyujiang.wheelpicker.b.b_2;
import com.github.gzuliyujiang.wheelpicker.b.d_2;
import com.github.gzuliyujiang.wheelpicker.b.i;
import com.lfueneo.ghen.R;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import tai.mengzhu.circle.ad.AdFragment;
import tai.mengzhu.circle.activty.PaiPanActivity;
import tai.mengzhu.circle.dialog.AddressSelectDialog;
import tai.mengzhu.circle.dialog.DateTimeSelectDialog;
import tai.mengzhu.circle.entity.ArticleModel;
import tai.mengzhu.circle.util.CalendarUtils;
import tai.mengzhu.circle.util.DatabaseHelper;
import tai.mengzhu.circle.util.GeoUtils;
import tai.mengzhu.circle.util.LocationHelper;

public class YuQiFrament extends AdFragment {
    private String sizhuLabel = "四柱：";

    @BindView(R.id.et_name)
    EditText et_name;
    @BindView(R.id.et_age)
    TextView et_age;
    @BindView(R.id.tvDSTStatus)
    TextView tvDSTStatus;
    @BindView(R.id.tvFortuneTelling)
    QMUIAlphaImageButton tvFortuneTelling;
    @BindView(R.id.tvLngLat)
    TextView tvLngLat;
    @BindView(R.id.tvSolarTime)
    TextView tvSolarTime;
    @BindView(R.id.tvYunQi1)
    TextView tvYunQi1;
    @BindView(R.id.tvYunQi2)
    TextView tvYunQi2;
    @BindView(R.id.tvYunQi3)
    TextView tvYunQi3;
    @BindView(R.id.tv_date)
    TextView tv_date;
    @BindView(R.id.tv_nongli)
    TextView tv_nongli;
    @BindView(R.id.tabCalendarType)
    SegmentTabLayout tabCalendarType;
    @BindView(R.id.tab_sex)
    SegmentTabLayout tab_sex;
    @BindView(R.id.tv1)
    TextView tv1;
    @BindView(R.id.tv2)
    TextView tv2;
    @BindView(R.id.tv3)
    TextView tv3;
    @BindView(R.id.ll1)
    LinearLayout ll1;
    private String dateKey;
    private String timeText;
    private String selectedDate;
    private String ageText;
    /**
     * Uncorrected date string from the last date choice, handed back to the date dialog when it
     * reopens.
     */
    private String solarTime = "";
    private String dateLabel;
    /**
     * Id of the view that requested a chart, or -1 when nothing is pending; startPaiPan acts only
     * on other values.
     */
    private int pendingActionId = -1;
    private int sexPos = 0;
    private int calendarType = 0;
    private final String[] sexLabels = {"男", "女"};
    private final String[] calendarTypeLabels = {"公历", "农历"};
    /**
     * Fallback coordinates restored when geocoding returns null; longitude 120.0 gives a zero
     * offset in updateSolarTime.
     */
    private double defaultLatitude = 39.926966;
    private double defaultLongitude = 120.0;
    private double latitude = 39.926966;
    private double longitude = 120.0;
    /**
     * DST flag from the last date-dialog result, passed back into the dialog.
     */
    private boolean isDst = false;

    /**
     * 设置基础命运运气信息（默认当前日期、运气和农历）
     */
    private void showBasicInfo() {
        tv_date.setText(dateKey + "\t\t" + timeText);
        // dateKey splits on "/" into year, month and day; the first database row for that day
        // supplies the three yun qi texts.
        String[] date = dateKey.split("/");
        ArticleModel articles = DatabaseHelper.loadWuYunLiuQi(date[0], date[1], date[2]).get(0);
        String year = date[0];
        String month = date[1];
        String day = date[2];
        String nongliDate = CalendarUtils.getLunarDate(year, month, day);
        tvYunQi1.setText(articles.yun_qi_zhu_cong);
        tvYunQi2.setText(articles.yun_qi_shun_ni);
        tvYunQi3.setText(articles.yun_qi_ton_hua);
        tv_nongli.setText(nongliDate);
    }

    @Override
    protected int getLayoutId() {
        return com.lfueneo.ghen.R.layout.fragment_yunqi;
    }

    @Override
    protected void initView() {
        // dateKey and timeText must be set before showBasicInfo reads them.
        dateKey = CalendarUtils.getCurrentDate();
        timeText = CalendarUtils.getCurrentTime();
        showBasicInfo();
        tab_sex.setTabData(sexLabels);
        tabCalendarType.setTabData(calendarTypeLabels);
        ll1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddressDialog();
            }
        });
        et_age.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateTimeDialog();
            }
        });
        // Picking a calendar type stores it and then simulates a tap on the date field, so the
        // date dialog opens in that mode.
        tabCalendarType.setOnTabSelectListener(new com.flyco.tablayout.a.b_2() {
            @Override
            public void a(int position) {
            }

            @Override
            public void b(int position) {
                calendarType = position;
                et_age.performClick();
            }
        });
        tvFortuneTelling.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is stored before showAd so startPaiPan can tell a chart was requested.
                pendingActionId = v.getId();
                showAd();
            }
        });
        tab_sex.setOnTabSelectListener(new com.flyco.tablayout.a.b_2() {
            @Override
            public void a(int position) {

            }

            @Override
            public void b(int position) {
                sexPos = position;
            }
        });
    }

    private void showAddressDialog() {
        AddressSelectDialog dialog = new AddressSelectDialog(activity);
        dialog.setListener(new AddressSelectDialog.Listener() {
            @Override
            public void onCancel() {
                YuQiFrament.this.onDialogCancel();
            }

            @Override
            public void onConfirm(@NonNull i province, @NonNull b_2 city, @NonNull d_2 county) {
                // Province and city both need names; the county may be empty and is still shown
                // and appended.
                if (TextUtils.isEmpty(province.b()) || TextUtils.isEmpty(city.b())) {
                    return;
                }
                tv1.setText(province.b());
                tv2.setText(city.b());
                tv3.setText(county.b());
                showLoading("经纬信息获取中");
                // The three names are joined without separators and geocoded; a non-null result
                // holds latitude at index 0 and longitude at index 1.
                String query = province.b() + city.b() + county.b();
                double[] latLng = GeoUtils.geocodeLatLng(activity, query);
                if (latLng != null) {
                    latitude = latLng[0];
                    longitude = latLng[1];
                    tvLngLat.setText("经纬度：" + LocationHelper.INSTANCE.formatLatLng(latitude, longitude));
                    hideLoading();
                    // Solar time is recomputed with the new longitude and the last chosen date,
                    // DST ignored; before any date is chosen selectedDate is null, parsing throws
                    // inside updateSolarTime and the shown time stays as it was.
                    updateSolarTime(String.valueOf(longitude), selectedDate, false);
                } else {
                    // On a failed lookup the coordinates revert to the defaults while tvLngLat
                    // keeps its earlier text.
                    hideLoading();
                    latitude = defaultLatitude;
                    longitude = defaultLongitude;
                }

            }
        });
        dialog.show();
    }

    /**
     * 选择弹框取消时回调，不做处理
     */
    private void onDialogCancel() {

    }

    /**
     * 弹出日期选择弹框，选择 出生日期
     */
    private void showDateTimeDialog() {
        // The dialog receives the current calendar type, last raw date and DST flag so it reopens
        // on the prior choice.
        DateTimeSelectDialog dialog = new DateTimeSelectDialog(activity, calendarType, solarTime, isDst);
        dialog.setListener(new DateTimeSelectDialog.DateTimeSelectListener() {
            @Override
            public void onCancel() {
                YuQiFrament.this.onDialogCancel();
            }

            @Override
            public void onResult(int pos, @NonNull String selectDate, @NonNull String dateDesc, boolean isDst) {
                YuQiFrament.this.isDst = isDst;
                // The DST notice is shown only while the selected date is flagged as DST.
                if (isDst) {
                    tvDSTStatus.setVisibility(View.VISIBLE);
                } else {
                    tvDSTStatus.setVisibility(View.GONE);
                }
                // pos 2 picks sizhuLabel for dateLabel and skips the solar correction below.
                calendarType = pos;
                dateLabel = calendarType == 2 ? sizhuLabel : "出生日期：";
                tabCalendarType.setCurrentTab(calendarType);
                et_age.setText(dateDesc);
                // The raw date is shown first; for types other than 2, updateSolarTime then
                // overwrites it with the corrected time.
                setSolarTime(selectDate);
                selectedDate = selectDate;
                ageText = dateDesc;
                Log.d("dlog", "onDateSelect: " + dateDesc);
                Log.d("dlog1", "selectDate: " + selectDate);
                if (calendarType != 2) {
                    updateSolarTime(String.valueOf(longitude), selectDate, isDst);
                }
            }
        });
        dialog.show();
    }

    /**
     * 设置并显示真太阳时
     */
    private void setSolarTime(String time) {
        // Only the uncorrected value is kept here, and it is what the next date dialog receives.
        solarTime = time;
        tvSolarTime.setText("真太阳时:" + solarTime);
    }

    /**
     * Shifts a clock time to true solar time by longitude, four minutes of time per degree from
     * the 120° meridian, and writes it to tvSolarTime; any number or parse error is caught and
     * printed and the view keeps its text.
     */
    public void updateSolarTime(String longitude, String dateString, boolean isDst) {
        try {
            if (longitude == null || longitude == "") {
                return; // 经度为空不处理
            }
            Double lng = Double.valueOf(longitude);

            // mins is the fractional degree times 60, truncated; the offset counts whole degrees
            // below 119 plus minutes up to the next degree, at four seconds per arc-minute.
            // Example: 116.4 gives mins 24 and (119-116)*240 + (60-24)*4 = 720 + 144 = 864 s, so
            // 14 min 24 s earlier; 120 gives 0, and 121 gives -240 s, moving the time later.
            int mins = (int) ((lng - lng.intValue()) * 60);
            int offsetSeconds;
            if (mins != 0)
                offsetSeconds = (119 - lng.intValue()) * 4 * 60 + (60 - mins) * 4;
            else
                offsetSeconds = (120 - lng.intValue()) * 4 * 60;

            // 解析原始日期
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // dateString must match the yyyy-MM-dd HH:mm pattern, otherwise parse throws and the
            // catch leaves the display unchanged.
            Date date = sdf.parse(dateString);

            // 处理夏令时 - 减去夏令时偏移量
            int dstOffset = 0;
            // With the flag set, a fixed 3600000 ms is removed only if the device's default time
            // zone reports a nonzero DST offset at that instant.
            if (isDst) {
                // 按当前时区规则取该时间的日历
                Calendar calendar = Calendar.getInstance(Calendar.getInstance().getTimeZone());
                calendar.setTime(date);
                // 判断该时间是否处于夏令时
                if (calendar.get(Calendar.DST_OFFSET) != 0) {
                    dstOffset = 60 * 60 * 1000; // 按1小时计
                }
            }

            // 计算新的时间，先减去DST偏移再减去经度偏移量
            long newTimeMillis = date.getTime() - dstOffset - offsetSeconds * 1000;
            // Both shifts are subtracted in milliseconds and formatted with the same
            // minute-precision pattern, so leftover seconds such as the 24 s above are dropped.
            Date newDate = new Date(newTimeMillis);

            // 格式化新的日期
            String result = sdf.format(newDate);
            tvSolarTime.setText("真太阳时:" + result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void startPaiPan() {
        // Posting to tv_nongli defers the work to the main thread, where the toasts and
        // startActivity run.
        tv_nongli.post(new Runnable() {
            @Override
            public void run() {
                // With no pending request nothing launches; the name, then the date and its
                // description, are checked, and a failure shows a toast and returns before the
                // reset, leaving the request pending.
                if (pendingActionId != -1) {
                    String name = et_name.getText().toString();
                    if (TextUtils.isEmpty(name)) {
                        Toast.makeText(context, "名字不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (TextUtils.isEmpty(selectedDate) || TextUtils.isEmpty(ageText)) {
                        Toast.makeText(context, "出生日期不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Extras carry the name, sex index, raw date string, its description and
                    // calendar type.
                    Intent intent = new Intent(activity, PaiPanActivity.class);
                    intent.putExtra("name", name);
                    intent.putExtra("sexPos", sexPos);
                    intent.putExtra("selectDate", selectedDate);
                    intent.putExtra("dateDesc", ageText);
                    intent.putExtra("mCalendarTypePos", calendarType);
                    startActivity(intent);
                }
                // Cleared after a launch or when nothing was pending, so a later startPaiPan call
                // does not launch again.
                pendingActionId = -1;
            }
        });
    }

}
