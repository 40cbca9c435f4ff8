/*
 * Draws a row of pillar columns, each showing a main star, a heavenly stem, an earthly branch, a
 * sub star and optionally an underlined restrictive text, then overlays relation badges between
 * neighbouring stems, between neighbouring branches, and between the stem and branch of each
 * column. The relation helpers map a result from SiZhuLiuTongRelationsUtils to a label. They also
 * set the shared fields drawableRes and labelColorRes, which the drawing code reads right after
 * each call, and they bump the flow or obstacle counter that the public getters expose. Each draw
 * records tap areas for the restrictive texts, and onTouchEvent hit-tests them to call the
 * listener.
 */
package com.ixvatra.ljgiu.lw.view;

import androidx.core.content.ContextCompat;

import app.ui.scroll.DensityUtils;
import app.util.GameTipsHelper;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lfueneo.ghen.R;
import com.ixvatra.ljgiu.lw.entity.SiZhuLiuTongModel;
import com.ixvatra.ljgiu.lw.util.data.SiZhuLiuTongRelationsUtils;

import java.util.ArrayList;
import java.util.List;

public class FourPillarsCirculationView extends View {
    /**
     * Shared by every column text; onDraw sets its colour and size before each drawText, so the
     * values chosen in init are only starting values.
     */
    private Paint textPaint;
    private List<SiZhuLiuTongModel> listSiZhu;
    /**
     * Parallel to listClickModel: the rect at index k is the tap area of the model at index k, and
     * both are rebuilt on every draw.
     */
    private List<Rect> textBounds;
    private List<SiZhuLiuTongModel> listClickModel;
    private OnTextClickListener onTextClickListener;
    private Paint linePaint;
    private boolean isShowJieJiao = true; // 是否显示解交
    private Paint labelPaint;
    /**
     * Scratch output of the last relation helper call; -1 means no background bitmap, and both
     * fields must be read before the next helper call overwrites them.
     */
    private int drawableRes = 0;
    private int labelColorRes = 0;
    private Paint circlePaint;

    /**
     * Favourable relations found in the last non-empty draw; with four columns the helpers run 3 +
     * 3 + 4 = 10 times, so this count plus countZhangAi is 10.
     */
    private int countLiuTong = 0;

    /**
     * Only meaningful after onDraw has run, because the counting happens while drawing.
     */
    public int getCountLiuTong() {
        return countLiuTong;
    }

    public int getCountZhangAi() {
        return countZhangAi;
    }

    private int countZhangAi = 0;


    public FourPillarsCirculationView(Context context) {
        this(context, null);
    }

    public FourPillarsCirculationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FourPillarsCirculationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Reads the XML flag, then builds the four paints and the empty tap-area lists that onDraw
     * fills.
     */
    private void init(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                com.ixvatra.ljgiu.lw.R.styleable.FourPillarsCirculationView);
        // The restrictive text shows when the attribute is absent.
        isShowJieJiao = typedArray.getBoolean(com.ixvatra.ljgiu.lw.R.styleable.FourPillarsCirculationView_showRestrictiveText, true);
        // The 28sp size set here is replaced by dp sizes inside onDraw before any text is drawn.
        textPaint = new Paint();
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(DensityUtils.sp2px(getContext(), 28));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);
        textPaint.setFilterBitmap(true);

        linePaint = new Paint();
        // Red stroke used only for the short underline beneath each restrictive text.
        linePaint.setColor(ContextCompat.getColor(getContext(), R.color.red_CE3E3D));
        linePaint.setStrokeWidth(3);
        linePaint.setStyle(Paint.Style.STROKE);


        labelPaint = new Paint();
        labelPaint.setColor(Color.BLUE);
        labelPaint.setTextSize(DensityUtils.sp2px(getContext(), 12));
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setAntiAlias(true);
        labelPaint.setFilterBitmap(true);

        // Filled red disc drawn behind the labels of unfavourable relations (克, 冲, 刑).
        circlePaint = new Paint();
        circlePaint.setColor(ContextCompat.getColor(getContext(), R.color.red_CE3E3D)); // 设置圆圈颜色
        circlePaint.setStyle(Paint.Style.FILL); // 设置为填充样式
        circlePaint.setAntiAlias(true);

        textBounds = new ArrayList<>();
        listClickModel = new ArrayList<>();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the press is handled; moves and releases fall through to the default handling.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float x = event.getX();
                float y = event.getY();

                // Areas are checked in draw order, so if two rects overlap, the earlier column
                // wins.
                for (int i = 0; i < textBounds.size(); i++) {
                    if (textBounds.get(i).contains((int) x, (int) y)) {
                        if (onTextClickListener != null) {
                            onTextClickListener.onTextClick(listClickModel.get(i).getRestrictiveRelation());
                        }
                        // The press is consumed whenever it lands in an area, even with no
                        // listener set.
                        return true;
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Only redraws, because the measured height depends on isShowJieJiao alone and not on the list
     * contents.
     */
    public void setListSiZhu(List<SiZhuLiuTongModel> listSiZhu) {
        this.listSiZhu = listSiZhu;
        invalidate();
    }


    /**
     * The flag passed here replaces the value read from the XML attribute in init.
     */
    public void setListSiZhu(List<SiZhuLiuTongModel> listSiZhu, Boolean isShowJieJiao) {
        this.listSiZhu = listSiZhu;
        this.isShowJieJiao = isShowJieJiao;
        // The height depends on the restrictive text, so the view is measured again.
        requestLayout();
        invalidate();
    }

    public void setOnTextClickListener(OnTextClickListener listener) {
        this.onTextClickListener = listener;
    }


    @Override
    public void onDraw(Canvas canvas) {
        // Draws all columns top to bottom, then hands off to drawRelations, which needs listSiZhu
        // to be non-empty.
        super.onDraw(canvas);

        // 点击区域每次绘制时重新收集
        textBounds.clear();
        listClickModel.clear();

        // Returning here leaves no tap areas. The counters are reset only below, so they keep the
        // values of the last non-empty draw.
        if (listSiZhu == null || listSiZhu.isEmpty()) {
            return;
        }

        // 初始化
        countLiuTong = 0;
        countZhangAi = 0;


        int totalWidth = getWidth();
        int paddingStartTop = DensityUtils.dp2px(getContext(), 40);
        int leftMargin = DensityUtils.dp2px(getContext(), 14);


        for (int i = 0; i < listSiZhu.size(); i++) {
            // Baselines in dp: main star 40, stem 80, branch 180, sub star 210, restrictive text
            // 240, underline 243.
            int topMargin = paddingStartTop;
            int centerX;
            if (i == 0) {
                // For column 0 this equals the general formula below, since 0/3 is 0, and gives
                // 14dp.
                centerX = (int) ((i / 3.0f) * totalWidth) + leftMargin;
            } else {
                // The divisor 3 spreads four columns over the width minus 28dp. For example, at a
                // width of 1000px with 1px per dp, the centres are 14, 338, 662 and 986.
                centerX = (int) (((i / 3.0f) * (totalWidth - DensityUtils.dp2px(getContext(), 28)))) + leftMargin;
            }


            // 绘制主星文字
            textPaint.setColor(ContextCompat.getColor(getContext(), R.color.gray_95));
            textPaint.setTextSize(DensityUtils.dp2px(getContext(), 14));
            canvas.drawText(listSiZhu.get(i).getMainStar(), centerX, topMargin, textPaint);
            topMargin = topMargin + paddingStartTop;
            String heavenlyStem = listSiZhu.get(i).getHeavenlyStem();
            // The stem colour comes from GameTipsHelper for that character's resource, so a stem
            // it does not handle affects only this colour lookup.
            textPaint.setColor(ContextCompat.getColor(getContext(), GameTipsHelper.getColor(heavenlyStem)));
            textPaint.setTextSize(DensityUtils.dp2px(getContext(), 28));
            canvas.drawText(heavenlyStem, centerX, topMargin, textPaint);

            // 绘制地支文字
            topMargin = topMargin + DensityUtils.dp2px(getContext(), 100);
            String earthlyBranch = listSiZhu.get(i).getEarthlyBranch();

            textPaint.setColor(ContextCompat.getColor(getContext(), GameTipsHelper.getColor(earthlyBranch)));
            textPaint.setTextSize(DensityUtils.dp2px(getContext(), 28));
            canvas.drawText(earthlyBranch, centerX, topMargin, textPaint);


            // 绘制子星文字
            topMargin = topMargin + DensityUtils.dp2px(getContext(), 30);
            textPaint.setColor(ContextCompat.getColor(getContext(), R.color.gray_95)); // 子星颜色
            textPaint.setTextSize(DensityUtils.dp2px(getContext(), 14)); // 子星字体大小
            canvas.drawText(listSiZhu.get(i).getSubStar(), centerX, topMargin, textPaint);

            // 绘制解交文字，如果isShowJieJiao为true
            topMargin = topMargin + DensityUtils.dp2px(getContext(), 30);
            textPaint.setColor(ContextCompat.getColor(getContext(), R.color.red_CE3E3D)); // 解交颜色
            textPaint.setTextSize(DensityUtils.dp2px(getContext(), 14));
            if (isShowJieJiao) {
                String jieJiaoText = listSiZhu.get(i).getRestrictiveRelation();
                // Empty or null text adds no tap area, so tap indices count only the columns that
                // show this text.
                if (!TextUtils.isEmpty(jieJiaoText)) { // 检查文字是否为空
                    Rect textBound = new Rect();
                    textPaint.getTextBounds(jieJiaoText, 0, jieJiaoText.length(), textBound);
                    // The tap area is the text width plus 6dp on each side. Vertically it runs
                    // from 6dp above the baseline to the text height plus 6dp below it.
                    Rect clickBound = new Rect(
                            centerX - textBound.width() / 2 - DensityUtils.dp2px(getContext(), 6),
                            topMargin - DensityUtils.dp2px(getContext(), 6),
                            centerX + textBound.width() / 2 + DensityUtils.dp2px(getContext(), 6),
                            topMargin + textBound.height() + DensityUtils.dp2px(getContext(), 6)
                    );
                    textBounds.add(clickBound);
                    listClickModel.add(listSiZhu.get(i));
                    canvas.drawText(jieJiaoText, centerX, topMargin, textPaint);
                    // Moves 3dp under the baseline for a 28dp-wide underline centred on the
                    // column.
                    topMargin = topMargin + DensityUtils.dp2px(getContext(), 3);
                    canvas.drawLine(centerX - DensityUtils.dp2px(getContext(), 14), topMargin, centerX + DensityUtils.dp2px(getContext(), 14), topMargin, linePaint);
                }
            }
        }

        // 绘制天干之间、地支之间以及天干地支之间的关系
        drawRelations(canvas);
    }

    /**
     * Three passes. Stems and branches are compared with the next column, so there are size - 1
     * badges each. Stem and branch are compared within each column, so there are size badges. Each
     * helper call both supplies the label and sets drawableRes, labelColorRes and a counter.
     */
    private void drawRelations(Canvas canvas) {
        // 绘制天干之间的关系
        int totalWidth = getWidth();
        int totalHeight = DensityUtils.dp2px(getContext(), 40); // 上下文中的y轴起始位置
        for (int i = 0; i < listSiZhu.size() - 1; i++) {
            int startX = 0;
            int endX = 0;
            if (i == 0) {
                startX = DensityUtils.dp2px(getContext(), 28) + DensityUtils.dp2px(getContext(), 4);
            } else {
                startX = (int) (((i / 3.0f) * (totalWidth - DensityUtils.dp2px(getContext(), 28)))) + DensityUtils.dp2px(getContext(), 28) + DensityUtils.dp2px(getContext(), 4);
            }
            // The badge spans from 18dp right of column i's centre to 18dp left of column i + 1's
            // centre. At a width of 1000px with 1px per dp, pair 0 spans 32 to 320 with its text
            // at 176.
            endX = (int) (((i + 1) / 3.0f) * (totalWidth - DensityUtils.dp2px(getContext(), 28))) - DensityUtils.dp2px(getContext(), 4);

            // 80dp, the stem baseline, so the 22dp-tall badge (60 to 82dp) sits level with the
            // stem characters.
            int lineY = totalHeight + DensityUtils.dp2px(getContext(), 40);
            String heavenlyStem = listSiZhu.get(i).getHeavenlyStem();
            String nextHeavenlyStem = listSiZhu.get(i + 1).getHeavenlyStem();

            // 调用函数获取五行关系
            String relationType = getHeavenlyStemRelation(heavenlyStem, nextHeavenlyStem);

            if (relationType != null) {
                // 计算矩形框的边界
                int top = lineY - DensityUtils.dp2px(getContext(), 20);
                int bottom = lineY + DensityUtils.dp2px(getContext(), 2);

                // 计算文字中心位置
                float textX = (startX + endX) / 2f;
                float textY = (top + bottom) / 2f;

                // 绘制矩形并设置其颜色
                if (drawableRes != -1) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), drawableRes);
                    Rect bitmapRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    Rect rect = new Rect(startX, top, endX, bottom);

                    canvas.drawBitmap(bitmap, bitmapRect, rect, new Paint());
                }

                // 设置文字颜色并绘制
                if (isBadRelation(relationType)) {
                    canvas.drawCircle(textX, textY, DensityUtils.dp2px(getContext(), 10), circlePaint); // 绘制圆形背景
                }
                labelPaint.setColor(ContextCompat.getColor(getContext(), labelColorRes));
                // Moving the baseline down by a third of the text size places the glyphs roughly
                // centred on textY, the middle of the badge.
                canvas.drawText(relationType, textX, textY + labelPaint.getTextSize() / 3, labelPaint);
            }
        }

        // 绘制地支之间的关系
        for (int i = 0; i < listSiZhu.size() - 1; i++) {
            int startX = 0;
            int endX = 0;
            if (i == 0) {
                startX = DensityUtils.dp2px(getContext(), 28);
            } else {
                startX = (int) (((i / 3.0f) * (totalWidth - DensityUtils.dp2px(getContext(), 28)))) + DensityUtils.dp2px(getContext(), 28);
            }
            startX = startX + DensityUtils.dp2px(getContext(), 4);
            endX = (int) (((i + 1) / 3.0f) * (totalWidth - DensityUtils.dp2px(getContext(), 28))) - DensityUtils.dp2px(getContext(), 4);

            // 180dp, the branch baseline, so these badges use the same horizontal spans as the
            // stem pass, 100dp lower.
            int lineY = totalHeight + DensityUtils.dp2px(getContext(), 100) + DensityUtils.dp2px(getContext(), 40);
            String earthlyBranch = listSiZhu.get(i).getEarthlyBranch();
            String nextEarthlyBranch = listSiZhu.get(i + 1).getEarthlyBranch();

            // 调用函数获取五行关系
            String relationType = getEarthlyBranchRelation(earthlyBranch, nextEarthlyBranch);

            if (relationType != null) {
                // 计算矩形框的边界
                int top = lineY - DensityUtils.dp2px(getContext(), 20);
                int bottom = lineY + DensityUtils.dp2px(getContext(), 2);

                // 计算文字中心位置
                float textX = (startX + endX) / 2f;
                float textY = (top + bottom) / 2f;

                // 绘制矩形并设置其颜色
                if (drawableRes != -1) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), drawableRes);
                    Rect bitmapRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    Rect rect = new Rect(startX, top, endX, bottom);

                    canvas.drawBitmap(bitmap, bitmapRect, rect, new Paint());
                }

                // 设置文字颜色并绘制
                if (isBadRelation(relationType)) {
                    canvas.drawCircle(textX, textY, DensityUtils.dp2px(getContext(), 10), circlePaint); // 绘制圆形背景
                }
                labelPaint.setColor(ContextCompat.getColor(getContext(), labelColorRes));
                canvas.drawText(relationType, textX, textY + labelPaint.getTextSize() / 3, labelPaint);
            }
        }

        // 绘制天干地支各自的关系
        for (int i = 0; i < listSiZhu.size(); i++) {
            int startX = 0;
            if (i == 0) {
                startX = DensityUtils.dp2px(getContext(), 14);
            } else {
                startX = (int) (((i / 3.0f) * (totalWidth - DensityUtils.dp2px(getContext(), 28)))) + DensityUtils.dp2px(getContext(), 14);
            }
            // The badge runs from 90dp to 150dp, with its centre at 120dp.
            int lineY = totalHeight + DensityUtils.dp2px(getContext(), 50);
            int endY = totalHeight + DensityUtils.dp2px(getContext(), 110);

            // 调用函数获取五行关系作为 relationType
            String relationType = getStemBranchRelation(listSiZhu.get(i).getHeavenlyStem(), listSiZhu.get(i).getEarthlyBranch());

            if (relationType != null) {
                // 计算矩形框的边界
                int left = startX - DensityUtils.dp2px(getContext(), 11);
                int top = lineY;
                int bottom = endY;
                // The badge is 23dp wide around the column centre: 11dp to the left and 12dp to
                // the right.
                int right = startX + DensityUtils.dp2px(getContext(), 12);

                // 计算文字中心位置
                float textX = (left + right) / 2f;
                float textY = (top + bottom) / 2f;

                // 绘制矩形并设置其颜色
                if (drawableRes != -1) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), drawableRes);
                    Rect bitmapRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    Rect rect = new Rect(left, top, right, bottom);

                    canvas.drawBitmap(bitmap, bitmapRect, rect, new Paint());
                }

                // 设置文字颜色并绘制
                labelPaint.setColor(ContextCompat.getColor(getContext(), labelColorRes));
                // Unfavourable labels are a single character, drawn centred on the disc. Longer
                // labels are stacked one character per line.
                if (isBadRelation(relationType)) {
                    canvas.drawCircle(textX, textY, DensityUtils.dp2px(getContext(), 10), circlePaint); // 绘制圆形背景
                    canvas.drawText(relationType, textX, textY + labelPaint.getTextSize() / 3, labelPaint);
                } else {
                    // The first character sits a quarter of the text size above the centre, and
                    // each following one is one text size lower. For example, 相生 at 12px puts
                    // baselines at 117 and 129 when textY is 120.
                    float yOffset = textY - labelPaint.getTextSize() / 4;
                    // 按字分行绘制文字
                    for (String ch : relationType.split("")) {
                        if (!TextUtils.isEmpty(ch)) {
                            canvas.drawText(ch, startX, yOffset, labelPaint);
                            yOffset += labelPaint.getTextSize();
                        }
                    }
                }
            }
        }
    }


    /**
     * 判断是否是不利关系
     *
     * @param relationType 关系类型
     * @return 是否是不利关系
     */
    private boolean isBadRelation(String relationType) {
        // Matches the exact labels that the helpers pair with drawableRes -1 and a white label
        // colour.
        return TextUtils.equals(relationType, "克") || TextUtils.equals(relationType, "冲") || TextUtils.equals(relationType, "刑");
    }

    /**
     * 获取地支之间的关系
     *
     * @param earthlyBranch     地支
     * @param nextEarthlyBranch 地支
     * @return 关系类型
     */
    private String getEarthlyBranchRelation(String earthlyBranch, String nextEarthlyBranch) {
        // Branch pairs can yield directional or neutral 生 arrows, 克, 冲, 三合, 六合 or 刑. The three
        // unfavourable types add to countZhangAi and the rest add to countLiuTong.
        String relationType;
        SiZhuLiuTongRelationsUtils.DirectionType relationTypeZhi = SiZhuLiuTongRelationsUtils.getRelation(earthlyBranch, nextEarthlyBranch);
        if (relationTypeZhi == SiZhuLiuTongRelationsUtils.DirectionType.LEFT_SHENG) {
            relationType = "相生";
            drawableRes = R.mipmap.bg_liutong_green_left;
            labelColorRes = R.color.green_39945B;
            countLiuTong++;
        } else if (relationTypeZhi == SiZhuLiuTongRelationsUtils.DirectionType.RIGHT_SHENG) {
            relationType = "相生";
            drawableRes = R.mipmap.bg_liutong_green_right;
            labelColorRes = R.color.green_39945B;
            countLiuTong++;
        } else if (relationTypeZhi == SiZhuLiuTongRelationsUtils.DirectionType.KE) {
            relationType = "克";
            drawableRes = -1;
            labelColorRes = R.color.white;
            countZhangAi++;
        } else if (relationTypeZhi == SiZhuLiuTongRelationsUtils.DirectionType.CHONG) {
            relationType = "冲";
            drawableRes = -1;
            labelColorRes = R.color.white;
            countZhangAi++;
        } else if (relationTypeZhi == SiZhuLiuTongRelationsUtils.DirectionType.SAN_HE) {
            relationType = "三合";
            drawableRes = R.mipmap.bg_liutong_green_center_h;
            labelColorRes = R.color.green_39945B;
            countLiuTong++;
        } else if (relationTypeZhi == SiZhuLiuTongRelationsUtils.DirectionType.LIU_HE) {
            relationType = "六合";
            drawableRes = R.mipmap.bg_liutong_green_center_h;
            labelColorRes = R.color.green_39945B;
            countLiuTong++;
        } else if (relationTypeZhi == SiZhuLiuTongRelationsUtils.DirectionType.XING) {
            relationType = "刑";
            drawableRes = -1;
            labelColorRes = R.color.white;
            countZhangAi++;
        } else {
            relationType = "相助";
            drawableRes = R.mipmap.bg_liutong_green_equal_h;
            labelColorRes = R.color.green_39945B;
            countLiuTong++;
        }
        return relationType;
    }

    /**
     * 获取天干之间的关系
     *
     * @param heavenlyStem     天干
     * @param nextHeavenlyStem 天干
     * @return 关系类型
     */
    private String getHeavenlyStemRelation(String heavenlyStem, String nextHeavenlyStem) {
        String relationType;
        // Stem pairs go through stemElementRelation. Only 克 counts as an obstacle here, and 五合
        // counts as flow.
        SiZhuLiuTongRelationsUtils.DirectionType relationTypeTianGan = SiZhuLiuTongRelationsUtils.stemElementRelation(heavenlyStem, nextHeavenlyStem);
        if (relationTypeTianGan == SiZhuLiuTongRelationsUtils.DirectionType.LEFT_SHENG) {
            relationType = "相生";
            drawableRes = R.mipmap.bg_liutong_green_left;
            labelColorRes = R.color.green_39945B;
            countLiuTong++;
        } else if (relationTypeTianGan == SiZhuLiuTongRelationsUtils.DirectionType.RIGHT_SHENG) {
            relationType = "相生";
            drawableRes = R.mipmap.bg_liutong_green_right;
            labelColorRes = R.color.green_39945B;
            countLiuTong++;
        } else if (relationTypeTianGan == SiZhuLiuTongRelationsUtils.DirectionType.KE) {
            relationType = "克";
            drawableRes = -1;
            labelColorRes = R.color.white;
            countZhangAi++;
        } else if (relationTypeTianGan == SiZhuLiuTongRelationsUtils.DirectionType.WU_HE) {
            relationType = "五合";
            drawableRes = R.mipmap.bg_liutong_green_center_h;
            labelColorRes = R.color.green_39945B;
            countLiuTong++;
        } else {
            relationType = "相助";
            drawableRes = R.mipmap.bg_liutong_green_equal_h;
            labelColorRes = R.color.green_39945B;
            countLiuTong++;
        }
        return relationType;
    }

    /**
     * 获取天干地支之间的关系
     *
     * @param heavenlyStem      天干
     * @param earthlyBranchItem 地支
     * @return 关系类型
     */
    private String getStemBranchRelation(String heavenlyStem, String earthlyBranchItem) {
        String relationType;
        // 获取天干地支之间的关系
        SiZhuLiuTongRelationsUtils.DirectionType relationTypeItem = SiZhuLiuTongRelationsUtils.branchRelation(heavenlyStem, earthlyBranchItem);
        if (relationTypeItem == SiZhuLiuTongRelationsUtils.DirectionType.LEFT_SHENG) {
            relationType = "相生";
            drawableRes = R.mipmap.bg_liutong_green_up;
            labelColorRes = R.color.green_39945B;
            countLiuTong++;
        } else if (relationTypeItem == SiZhuLiuTongRelationsUtils.DirectionType.RIGHT_SHENG) {
            relationType = "相生";
            drawableRes = R.mipmap.bg_liutong_green_down;
            labelColorRes = R.color.green_39945B;
            countLiuTong++;
        } else if (relationTypeItem == SiZhuLiuTongRelationsUtils.DirectionType.KE) {
            relationType = "克";
            drawableRes = -1;
            labelColorRes = R.color.white;
            countZhangAi++;
        } else {
            relationType = "相助";
            drawableRes = R.mipmap.bg_liutong_green_equal_v;
            labelColorRes = R.color.green_39945B;
            countLiuTong++;
        }
        return relationType;
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width always follows the parent's size, whatever the spec mode.
        int desiredWidth = MeasureSpec.getSize(widthMeasureSpec); // 总宽度填充父容器
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int desiredHeight = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // 计算按需的高度
        int totalHeight = calculateDesiredHeight();
        // 设置最终的高度
        int finalHeight = resolveSizeAndState(totalHeight, heightMeasureSpec, 0);

        setMeasuredDimension(desiredWidth, finalHeight);
    }

    /**
     * With the restrictive text the height is 4 × 40 + 110 = 270dp, enough for its underline at
     * 243dp. Without it the height is 3 × 40 + 110 = 230dp, enough for the sub star at 210dp.
     */
    private int calculateDesiredHeight() {
        if (isShowJieJiao) {
            int totalHeight = 0;
            totalHeight += DensityUtils.dp2px(getContext(), 40) * 4;
            totalHeight += DensityUtils.dp2px(getContext(), 110);
            return totalHeight;
        } else {
            int totalHeight = 0;
            totalHeight += DensityUtils.dp2px(getContext(), 40) * 3;
            totalHeight += DensityUtils.dp2px(getContext(), 110);
            return totalHeight;

        }

    }

    /**
     * Receives the restrictive text of the tapped column, which is the same string drawn in that
     * tap area.
     */
    public interface OnTextClickListener {
        void onTextClick(String text);
    }
}
