/*
 * Health-measurement helpers that compute BMI and grade body readings (BMI, body fat, bone mass,
 * muscle, water, protein, subcutaneous fat, metabolic rate, UV) into numbered levels by sex and
 * age. They also build divider values and unit-converted labels for scale charts, derive ages and
 * weekdays from "yyyy-MM-dd" strings, crop bitmaps into circles, save PNGs and locate a five-byte
 * marker in BLE packets. Each get...Divider method repeats the thresholds of its matching status
 * method, so a chart's dividers line up with the grade returned and both must change together. Sex
 * 0 and 2 take the female branches and 1 the male branch; other codes fall to male in some methods
 * and to zero dividers in others.
 */
package com.raltazo.iweight.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.net.zalvotia.MoreFatData;

import com.raltazo.iweight.R;
import com.raltazo.iweight.dao.UserDao;
import com.raltazo.iweight.entity.StringConstant;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Every member is static, so callers use the class directly; the only shared state is the static
 * lookup tables.
 */
public class HandleData {
    /**
     * Reference value for getBodyIndex: a reading equal to 21.6 scores exactly 100, and readings
     * on either side score lower.
     */
    private static final float BMI_INDEX = 21.6f;
    /**
     * Log tag used only by returnBmiValue's debug line.
     */
    private static String TAG = "HandleData";
    // ageS儿童年龄数据。
    public static int[] ages = { 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18 };
    // bmi_boy 男孩bmi分隔表，与年龄一一对应。每行依次为瘦/标准、标准/超重、超重/肥胖的分隔点。
    public static float[][] bmi_boy = { { 13.8f, 16.8f, 18.5f }, { 13.9f, 17.4f, 19.2f },
            { 14.0f, 18.1f, 20.3f }, { 14.1f, 18.9f, 21.4f }, { 14.4f, 19.6f, 22.5f },
            { 14.9f, 20.3f, 23.6f }, { 15.4f, 21f, 24.7f }, { 15.9f, 21.9f, 25.7f },
            { 16.4f, 22.6f, 26.4f }, { 16.9f, 23.1f, 26.9f }, { 17.3f, 23.5f, 27.4f },
            { 17.7f, 23.8f, 27.8f }, { 17.9f, 24.0f, 28.0f } };
    // bmi_girl 女孩bmi分隔表，与年龄一一对应。每行依次为瘦/标准、标准/超重、超重/肥胖的分隔点。
    public static float[][] bmi_girl = { { 13.3f, 17.0f, 19.2f }, { 13.1f, 17.2f, 18.9f },
            { 13.5f, 18.1f, 19.9f }, { 13.8f, 19.0f, 21.0f }, { 14.0f, 20.0f, 22.1f },
            { 14.3f, 21.1f, 23.3f }, { 14.7f, 21.9f, 24.5f }, { 15.3f, 22.6f, 25.6f },
            { 16.0f, 23.0f, 26.3f }, { 16.6f, 23.4f, 26.9f }, { 17.0f, 23.8f, 27.4f },
            { 17.2f, 23.8f, 27.7f }, { 17.3f, 24.0f, 28.0f } };

    /**
     * Scans forward and returns the start index of the first five consecutive bytes whose
     * ParseData.binaryToHex strings equal "B", "FF", "26", "8", "AC" in that order. For example,
     * with a 12-byte packet whose matching run begins at index 3, it returns 3.
     */
    public static int returnBLEdataIndex(byte[] data) {
        StringBuffer sbtemp = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            sbtemp.append(ParseData.binaryToHex(data[i]));
            // The i + 4 < length check keeps the look-ahead inside the array, so a run that begins
            // in the last four bytes is never matched.
            if (i + 4 < data.length
                    && "B".equals(ParseData.binaryToHex(data[i])) && "FF".equals(ParseData.binaryToHex(data[i + 1]))
                    && "26".equals(ParseData.binaryToHex(data[i + 2])) && "8".equals(ParseData.binaryToHex(data[i + 3]))
                    && "AC".equals(ParseData.binaryToHex(data[i + 4]))) {
                return i;
            }
        }
        // Returned when no run is found, which includes every array shorter than five bytes.
        return -1;
    }

    /**
     * 返回游客端名字，普通用户端的默认用户名：youke+用户名+id号
     *
     * @param name
     * @param userDao
     * @return
     */
    public static String returnYoukeName(String name, UserDao userDao) {
        // Keeps the text before the first '@' and strips every character other than ASCII letters,
        // digits and '^' (the later '^' inside the class are literal). For example "ab.c1@host"
        // becomes "abc1"; a name without '@' is used whole.
        String str = name.split("@")[0].replaceAll("[^a-z^A-Z^0-9]", "");
        // The id lookup uses the full, unstripped name, so it must match the key UserDao stores.
        int id = userDao.findId(name);
        String defaultName = "youke" + str + id;
        return defaultName;

    }

    /**
     * 返回标准体重：身高(m)^2*21
     *
     * @param height
     * @return
     */
    public static float returnWeiStandard(float height, int sex, float weight) {
        // Height arrives in centimetres and is turned into metres before squaring; 170 cm gives
        // 1.7² = 2.89, and 2.89 × 21 = 60.69 before rounding.
        double h2 = Math.pow(height / 100.0f, 2);
        float weiStandard = (float) (h2 * 21.0);
        // 保留一位有效数字
        return UtilsSundry.baoLiuYiWei(weiStandard);
    }

    /**
     * 推荐体重
     * <p>
     * 身高^2*边界指标
     *
     * @param bmi
     * @param height
     * @return
     */
    public static float returnTuiJianWeight(float bmi, float height) {
        // Same height handling as returnWeiStandard, with the caller's BMI in place of 21; BMI 24
        // at 170 cm gives 24 × 2.89 = 69.36 kg before rounding.
        double h2 = Math.pow(height / 100.0f, 2);
        float weiStandard = (float) (bmi * h2);
        // 保留一位有效数字
        return UtilsSundry.baoLiuYiWei(weiStandard);
    }

    /**
     * 返回体重刻度值
     * <p>
     * 瘦：BMI<18.5
     * <p>
     * 标准：18.5<=BMI<24.0
     * <p>
     * 超重：24.0<=BMI<28.0
     * <p>
     * 肥胖：28.0<=BMI
     * <p>
     * 体重(kg)=BMI指标*身高^2
     *
     * @param height 返回刻度值数组大小为5
     * @return
     */
    public static String[] returnWeiKedu(float height, int sex, float weiStandard, int weiSign) {
        // Slots run from lowest to highest: 10% below the thin point, thin/standard,
        // standard/overweight, overweight/obese, and 10% above the obese point.
        String[] weiKedu = new String[5];
        // Height is in centimetres, so dividing by 100 gives metres before squaring; 170 cm gives
        // 2.89.
        double h2 = Math.pow(height / 100.0f, 2);
        // 瘦与标准分隔点
        float shoubiaozhun = UtilsSundry.baoLiuYiWei((float) (18.5 * h2));
        // 超重与标准分隔点
        float chaozhongbiaozhun = UtilsSundry.baoLiuYiWei((float) (24.0 * h2));
        // 超重与肥胖分隔点
        float chaozhongfeipang = UtilsSundry.baoLiuYiWei((float) (28.0 * h2));
        // 比肥胖多超出的分隔点
        float chaozhongfeipangduochu = chaozhongfeipang * 0.1f + chaozhongfeipang;
        // The top slot is built from the already rounded obese point; at 170 cm, 28 × 2.89 =
        // 80.92, and about 81.0 × 1.1 gives roughly 89.0.
        chaozhongfeipangduochu = UtilsSundry.baoLiuYiWei(chaozhongfeipangduochu);
        // 比瘦少多出的分隔点
        float shoubiaozhunshaochu = shoubiaozhun - 0.1f * shoubiaozhun;
        // The bottom slot is built the same way from the rounded thin point; 18.5 × 2.89 = 53.465,
        // and about 53.5 × 0.9 gives roughly 48.1.
        shoubiaozhunshaochu = UtilsSundry.baoLiuYiWei(shoubiaozhunshaochu);
        // All five values are computed in kg and converted together afterwards: 1 gives pounds, 3
        // gives jin, and any other sign, 2 included, leaves them in kg.
        switch (weiSign) {
            case 1:
                shoubiaozhunshaochu = UtilsSundry.kg2lb(shoubiaozhunshaochu);
                shoubiaozhun = UtilsSundry.kg2lb(shoubiaozhun);
                chaozhongbiaozhun = UtilsSundry.kg2lb(chaozhongbiaozhun);
                chaozhongfeipang = UtilsSundry.kg2lb(chaozhongfeipang);
                chaozhongfeipangduochu = UtilsSundry.kg2lb(chaozhongfeipangduochu);
                break;
            case 3:
                shoubiaozhunshaochu = UtilsSundry.kg2jin(shoubiaozhunshaochu);
                shoubiaozhun = UtilsSundry.kg2jin(shoubiaozhun);
                chaozhongbiaozhun = UtilsSundry.kg2jin(chaozhongbiaozhun);
                chaozhongfeipang = UtilsSundry.kg2jin(chaozhongfeipang);
                chaozhongfeipangduochu = UtilsSundry.kg2jin(chaozhongfeipangduochu);
                break;
            default:
                break;
        }
        // The floats become text through string concatenation, so callers get Float.toString
        // output with no fixed decimal count.
        weiKedu[0] = shoubiaozhunshaochu + "";
        weiKedu[1] = shoubiaozhun + "";
        weiKedu[2] = chaozhongbiaozhun + "";
        weiKedu[3] = chaozhongfeipang + "";
        weiKedu[4] = chaozhongfeipangduochu + "";
        return weiKedu;
    }

    /**
     * 返回bmi值。 bmi=体重kg/身高m^2
     *
     * @param age
     * @param height
     * @param weight
     * @return
     */
    public static float returnBmiValue(float age, float height, float weight) {
        // A zero height would make h2 zero and the division infinite or NaN, so missing data
        // returns 0 first.
        if (height == 0 || weight == 0) {
            return 0;
        }
        // Ages below StringConstant.Limit_Bmishow also return 0, which callers cannot tell apart
        // from missing height or weight.
        if (age < StringConstant.Limit_Bmishow) {
            return 0;
        }
        double h2 = Math.pow(height / 100.0f, 2);
        // Weight in kg divided by height in metres squared; 65 kg at 170 cm gives 65 / 2.89 ≈
        // 22.49 before rounding.
        float value = (float) (weight / h2);
        L.i(TAG, "value=" + value);
        return UtilsSundry.baoLiuYiWei(value);
    }

    /**
     * 瘦：BMI<18.5
     * <p>
     * 标准：18.5<=BMI<24.0
     * <p>
     * 超重：24.0<=BMI<28.0
     * <p>
     * 肥胖：28.0<=BMI
     * <p>
     * 0:瘦
     * <p>
     * 1:标准
     * <p>
     * 2:超重
     * <p>
     * 3:肥胖
     *
     * @param height
     * @param weight
     * @return
     */
    public static int returnWeiStatus(float height, float weight, int sex, float weiStandard) {
        // Missing height or weight returns 0, the same code as the thin grade.
        if (height == 0 || weight == 0) {
            return 0;
        }
        double h2 = Math.pow(height / 100.0f, 2);
        // 瘦与标准分隔点
        float shoubiaozhun = UtilsSundry.baoLiuYiWei((float) (18.5 * h2));
        // 超重与标准分隔点
        float chaozhongbiaozhun = UtilsSundry.baoLiuYiWei((float) (24.0 * h2));
        // 超重与肥胖分隔点
        float chaozhongfeipang = UtilsSundry.baoLiuYiWei((float) (28.0 * h2));
        // 比肥胖多超出的分隔点
        float chaozhongfeipangduochu = chaozhongfeipang * 0.1f + chaozhongfeipang;
        chaozhongfeipangduochu = UtilsSundry.baoLiuYiWei(chaozhongfeipangduochu);
        // 比瘦少多出的分隔点
        float shoubiaozhunshaochu = shoubiaozhun - 0.1f * shoubiaozhun;
        shoubiaozhunshaochu = UtilsSundry.baoLiuYiWei(shoubiaozhunshaochu);
        // Grades by comparing weight directly with the kg dividers, which equals comparing BMI
        // with 18.5, 24 and 28. For 170 cm the dividers are about 53.5, 69.4 and 80.9 kg, so 65 kg
        // falls between the first two and returns 1.
        if (weight < shoubiaozhun) {
            return 0;
        } else if (weight >= shoubiaozhun && weight < chaozhongbiaozhun) {
            return 1;
        } else if (weight >= chaozhongbiaozhun && weight < chaozhongfeipang) {
            return 2;
        } else if (weight >= chaozhongfeipang) {
            return 3;
        }
        // Reached only when weight is NaN, since every NaN comparison is false.
        return -1;
    }

    /**
     * Returns the same three kg dividers as the inner slots of returnWeiKedu, without unit
     * conversion; getLabel converts them for display.
     */
    public static float[] getWeightDivider(float height) {
        float[] weightDivider = new float[3];
        double h2 = Math.pow(height / 100.0f, 2);
        // 瘦与标准分隔点
        weightDivider[0] = UtilsSundry.baoLiuYiWei((float) (18.5 * h2));
        // 超重与标准分隔点
        weightDivider[1] = UtilsSundry.baoLiuYiWei((float) (24.0 * h2));
        // 超重与肥胖分隔点
        weightDivider[2] = UtilsSundry.baoLiuYiWei((float) (28.0 * h2));
        return weightDivider;
    }

    /**
     * The returned array always has the same length as weightDivider, but for any weiSign other
     * than 0 to 3 every entry stays null.
     */
    @NonNull
    public static String[] getLabel(int weiSign, float[] weightDivider) {
        String[] labelString = new String[weightDivider.length];
        switch (weiSign) {
            case 0:
                for (int i = 0; i < weightDivider.length; i++) {
                    labelString[i] = String.valueOf(weightDivider[i]);
                }
                break;
            case 1:
                for (int i = 0; i < weightDivider.length; i++) {
                    labelString[i] = String.valueOf(UtilsSundry.kg2lb(weightDivider[i]));
                }
                break;
            case 2:
                for (int i = 0; i < weightDivider.length; i++) {
                    // The stone form is used only when the value is at least 14 lb, because
                    // integer division of pounds by 14 is zero below that; lighter values show as
                    // plain pounds.
                    if ((int) (UtilsSundry.kg2lb(weightDivider[i]) / 14f) > 0) {
                        labelString[i] = UtilsSundry.kg2st(weightDivider[i]);
                    } else {
                        labelString[i] = String.valueOf(UtilsSundry.kg2lb(weightDivider[i]));
                    }
                }
                break;
            case 3:
                for (int i = 0; i < weightDivider.length; i++) {
                    labelString[i] = String.valueOf(UtilsSundry.kg2jin(weightDivider[i]));
                }
                break;
        }
        return labelString;
    }

    /**
     * 返回bmi状态
     * <p>
     * |    0:瘦                                    1:正常
     * <p>
     * ————————————————————————————————————|
     * <p>
     * 18                                         18.5  24
     *
     * @param sex
     * @param height
     * @param weight
     * @return
     */
    public static int returnBmiStatus(int sex, float age, float height, float weight) {
        // Missing height or weight returns grade 0 before any BMI is computed.
        if (height == 0 || weight == 0) {
            return 0;
        }

        // returnBmiValue also returns 0 for ages below StringConstant.Limit_Bmishow; for adults a
        // 0 BMI grades as thin.
        float value = returnBmiValue(age, height, weight);
        // Ages up to and including 18 use the per-age child tables, which only match whole ages
        // from 6 to 18; other ages there yield -1.
        if (age <= 18) {//儿童
            return returnChildBmiStatus(sex, age, value);
        }
        // Adult bands are half-open: 18.5 is standard, 24 is overweight and 28 is obese; 32 and
        // above share grade 3.
        if (value < 18.5) {
            return 0;// 瘦
        } else if (value >= 18.5 && value < 24) {
            return 1;// 标准
        } else if (value >= 24 && value < 28) {
            return 2;// 超重
        } else if (value >= 28 && value < 32) {
            return 3;// 肥胖
        } else if (value >= 32) {
            return 3;// 极胖
        }
        // Reached only for a NaN BMI.
        return -1;
    }

    /**
     * Same grading as the four-argument overload but for a BMI already computed, so it skips the
     * zero and age checks of returnBmiValue; both overloads hold the same thresholds and must
     * change together.
     */
    public static int returnBmiStatus(int sex, float age, float bmi) {
        if (age <= 18) {//儿童
            return returnChildBmiStatus(sex, age, bmi);
        }
        if (bmi < 18.5) {
            return 0;// 瘦
        } else if (bmi >= 18.5 && bmi < 24) {
            return 1;// 标准
        } else if (bmi >= 24 && bmi < 28) {
            return 2;// 超重
        } else if (bmi >= 28 && bmi < 32) {
            return 3;// 肥胖
        } else if (bmi >= 32) {
            return 3;// 极胖
        }
        return -1;
    }

    /**
     * Returns the three BMI dividers that returnBmiStatus and returnChildBmiStatus grade against,
     * so a chart and its grade agree.
     */
    public static float[] getBmiDivider(int sex, float age) {
        // Starts as three zeros, which stays the result for a child whose age matches no entry of
        // ages.
        float[] bmiDivider = new float[3];
        // The adult third divider is 28, where returnBmiStatus starts grade 3.
        if (age > 18) {//成人
            // 瘦与标准分隔点
            bmiDivider[0] = 18.5f;
            // 超重与标准分隔点
            bmiDivider[1] = 24f;
            // 超重与肥胖分隔点
            bmiDivider[2] = 28f;
        } else {//儿童
            // Row i of bmi_girl and bmi_boy belongs to ages[i], so both tables must keep exactly
            // one row per age, thirteen in all.
            if (sex == 0 || sex == 2) {//女
                // The float age must equal a table age exactly; 9.5 matches nothing and leaves all
                // zeros, as does any age under 6.
                for (int i = 0; i < ages.length; i++) {
                    // 年龄对应
                    if (age == ages[i]) {
                        bmiDivider[0] = bmi_girl[i][0];
                        bmiDivider[1] = bmi_girl[i][1];
                        bmiDivider[2] = bmi_girl[i][2];
                        break;
                    }
                }
            } else {//男
                for (int i = 0; i < ages.length; i++) {
                    // 年龄对应
                    if (age == ages[i]) {
                        bmiDivider[0] = bmi_boy[i][0];
                        bmiDivider[1] = bmi_boy[i][1];
                        bmiDivider[2] = bmi_boy[i][2];
                        break;
                    }
                }
            }
        }
        // Adults always get 18.5, 24, 28; children get their table row or zeros.
        return bmiDivider;
    }

    /**
     * 返回圆形图片
     *
     * @param source
     * @return
     */
    public static Bitmap toRoundBitmap(Bitmap source) {
        // The debug log uses the fixed tag "yy" rather than TAG.
        L.i("yy", "toRoundBitmap");
        int width = source.getWidth();
        int height = source.getHeight();
        float r = 0;
        float left = 0.0f, top = 0.0f, right = 0.0f, bottom = 0.0f, dst_left = 0.0f, dst_right = 0.0f, dst_top = 0.0f, dst_bottom = 0.0f;
        // A portrait or square image keeps its top square (rows 0 to width), not the middle.
        if (width <= height) {
            // Integer division sets the radius, so a width of 101 gives r = 50.
            r = width / 2;
            // 在左边
            left = 0.0f;
            top = 0.0f;
            right = width;
            bottom = width;
            // From here the output is a square of side equal to the original width.
            width = height = width;
            dst_left = 0.0f;
            dst_top = 0.0f;
            dst_right = width;
            dst_bottom = width;
        } else {
            // Landscape images keep a centred square. For 100×60, r = 30, the clip is 20 per side,
            // the source rect is (20, 0, 80, 60) and the destination is (0, 0, 60, 60).
            r = height / 2;
            // 在中间
            float clip = (width - height) / 2;
            left = clip;
            right = width - clip;
            top = 0.0f;
            bottom = height;
            width = height;

            dst_left = 0.0f;
            dst_top = 0.0f;
            dst_right = width;
            dst_bottom = height;
        }
        // The output is square with side equal to the shorter edge of the source, in ARGB_8888 so
        // the corners outside the circle can be transparent.
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        final Canvas canvas = new Canvas(output);
        // Only this colour's alpha matters, because SRC_IN later replaces its RGB with the source
        // pixels.
        final int color = 0xff424242;
        final Paint paint = new Paint();
        // The source rect picks the crop and the destination rect fills the whole output, so no
        // scaling happens on the kept square.
        final Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
        // 1.在指定位置创建一个同样大小的矩形
        final Rect dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right, (int) dst_bottom);
        // A rounded rectangle whose corner radius is half its side is a full circle, which becomes
        // the mask for SRC_IN.
        final RectF rectF = new RectF(dst);

        // 避免锯齿
        paint.setAntiAlias(true);
        // 2.清空画布
        canvas.drawARGB(0, 0, 0, 0);
        // The mask must be drawn before the xfermode is set; with the order reversed nothing would
        // be kept.
        paint.setColor(color);
        // 3.画一个和原来图片大小相同圆角矩形（重点）
        canvas.drawRoundRect(rectF, r, r, paint);
        // SRC_IN:取两层绘制交集.显示上层.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // 4.把原来的位图放到现在的位图中来（重点）
        canvas.drawBitmap(source, src, dst, paint);
        // The caller owns the new bitmap; the source bitmap is left unchanged.
        return output;
    }

    /**
     * 以PNG格式存储图像到指定文件
     */
    public static void saveImage(Bitmap bmp, File file) {
        {
            // Held outside the try so the finally block can close whatever stream was opened.
            FileOutputStream fos = null;
            try {
                // If the file cannot be opened, the error is only printed and nothing is written.
                fos = new FileOutputStream(file);
                // Quality 100 is passed, but PNG is lossless, so the value does not change the
                // output.
                bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                // Null when opening failed, so there is nothing to close.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    /**
     * Parses the date in the default time zone and returns 0 for Sunday through 6 for Saturday,
     * because Calendar numbers Sunday as 1.
     */
    public static int returnDay2WeekName(String dateStr) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        try {
            // If parsing fails the calendar keeps the current time, so the weekday of today is
            // returned instead.
            calendar.setTime(simpleDateFormat.parse(dateStr));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // 注意到返回的数字要减去1才是我们需要的正确的周名。
        int weekSerial = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        return weekSerial;
    }

    /**
     * Returns the week of the month under the default locale's first-day-of-week rule; like
     * returnDay2WeekName, a parse failure falls back to the current date.
     */
    public static int returnDay2WeekSerial(String dateStr) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(simpleDateFormat.parse(dateStr));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int weekSerial = calendar.get(Calendar.WEEK_OF_MONTH);
        return weekSerial;
    }

    /**
     * 生日转年龄
     *
     * @param strDate
     * @return
     */
    public static float returnUserAge(String strDate) {
        // Parses "yyyy-MM-dd"; a ParseException is printed and 0 is returned.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        int age = 0;
        try {
            Date date = simpleDateFormat.parse(strDate);
            Calendar calendar = Calendar.getInstance();
            // Today's year, month and day are read before the same calendar is moved to the
            // birthday.
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DATE);
            // 计算年龄
            calendar.setTime(date);
            int userYear = calendar.get(Calendar.YEAR);
            int userMonth = calendar.get(Calendar.MONTH) + 1;
            int userDay = calendar.get(Calendar.DATE);
            // The year difference is reduced by one when this year's birthday is still ahead:
            // either the current month is earlier than the birth month, or it is the same month
            // and the day is earlier.
            age = year - userYear;
            if (month <= userMonth) {
                if (month == userMonth) {
                    if (day < userDay) {
                        age--;
                    }
                } else {
                    age--;
                }
            }
            // 如果年龄偏小使用天数。
            if (age < 1) {
                long timeAfterBorn = new Date().getTime() - date.getTime();
                // Whole days in elapsed milliseconds, truncated toward zero.
                long days = timeAfterBorn / (1000 * 60 * 60 * 24);
                float nianji = days / 1000f;
                L.i("nianji", "days/1000=" + nianji);
                return nianji;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Whole years as a float, or 0 after a parse failure.
        return age;
    }

    /**
     * 计算是多少岁
     *
     * @param age
     * @param birthday
     * @return
     */
    public static String returnXianshiAge(Context context, float age, String birthday) {
        // One year or more shows the whole years plus the R.string.sui suffix; below that, the
        // birthday is read again to count months or days.
        if (age >= 1) {
            return (int) age + context.getResources().getString(R.string.sui);
        } else {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date date;
            try {
                date = simpleDateFormat.parse(birthday);
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH) + 1;
                int day = calendar.get(Calendar.DATE);
                // 计算年龄
                calendar.setTime(date);
                int userYear = calendar.get(Calendar.YEAR);
                int userMonth = calendar.get(Calendar.MONTH) + 1;
                int userDay = calendar.get(Calendar.DATE);
                // A birth month later than the current month means the birthday fell last year, so
                // 12 is added. For current month 3 and birth month 11 this gives 4 months, or 3 if
                // today's day is earlier than the birth day.
                if (month < userMonth) {
                    age = month - userMonth + 12;
                    if (day < userDay) {
                        age = age - 1;
                        // Zero months left means under a month old, so the exact day count is
                        // shown with R.string.tian.
                        if (age < 1) {
                            // 至日
                            long timeAfterBorn = new Date().getTime() - date.getTime();
                            long days = timeAfterBorn / (1000 * 60 * 60 * 24);
                            return (int) days + context.getResources().getString(R.string.tian);
                        } else {
                            // 至月
                            return (int) age + context.getResources().getString(R.string.geyue);
                        }
                    } else {
                        // 至月
                        return (int) age + context.getResources().getString(R.string.geyue);
                    }

                } else if (month == userMonth) {
                    // Same month with an earlier day means the birthday was almost a year ago, so
                    // it shows 11 months; on or after the birth day it means the birth was this
                    // month and days are shown.
                    if (day < userDay) {
                        // 至月
                        return "11" + context.getResources().getString(R.string.geyue);
                    } else {
                        // 至日
                        long timeAfterBorn = new Date().getTime() - date.getTime();
                        long days = timeAfterBorn / (1000 * 60 * 60 * 24);
                        return (int) days + context.getResources().getString(R.string.tian);
                    }
                } else {
                    // Birth month earlier in the same year: the month difference, reduced by one
                    // if today's day is earlier than the birth day.
                    age = month - userMonth;
                    if (day < userDay) {
                        age = age - 1;
                        if (age < 1) {
                            // 至日
                            long timeAfterBorn = new Date().getTime() - date.getTime();
                            long days = timeAfterBorn / (1000 * 60 * 60 * 24);
                            return (int) days + context.getResources().getString(R.string.tian);
                        } else {
                            // 至月
                            return (int) age + context.getResources().getString(R.string.geyue);
                        }
                    } else {
                        // 至月
                        return (int) age + context.getResources().getString(R.string.geyue);
                    }
                }
            } catch (Exception e) {
                // Any failure, including a parse error or a null birthday, yields an empty string.
                return "";
            }
        }
    }

    /**
     * 根据年龄和性别，返回体脂率的刻度值
     * <p>
     * 男 &lt;30岁 女 &lt;30岁
     * 瘦：BFR&lt;10 BFR&lt;16
     * 标准：10&lt;=BFR&lt;21 16&lt;=BFR&lt;24
     * 超重：21&lt;=BFR&lt;26 24&lt;=BFR&lt;30
     * 肥胖：26&lt;=BFR 30&lt;=BFR
     *
     * @param age
     * @param bfr 性别：0,2女  1  男
     * @return
     */
    public static float[] getBfrDivider(float age, float bfr) {
        // The second parameter is the sex code despite its name: 0 or 2 female, 1 male, and
        // anything else leaves all three dividers at 0. The thresholds match getBfrStatus.
        float[] divider = new float[3];
        if (bfr == 0 || bfr == 2) {//女
            // 30岁以下
            if (age < 30) {
                divider[0] = 16;
                divider[1] = 24;
                divider[2] = 30;
            } else {
                // 30岁及以上
                divider[0] = 19;
                divider[1] = 27;
                divider[2] = 30;
            }
        } else if (bfr == 1) {//男
            // 30岁以下
            if (age < 30) {
                divider[0] = 10;
                divider[1] = 21;
                divider[2] = 26;
            } else {
                // 30岁及以上
                divider[0] = 11;
                divider[1] = 22;
                divider[2] = 27;
            }
        }
        return divider;
    }

    /**
     * Turns the body-fat percentage dividers into kilograms at the given weight. For a woman under
     * 30 at 60 kg, 16%, 24% and 30% become 9.6, 14.4 and 18.0.
     */
    public static float[] getFatDivider(float weight, float age, float bfr) {

        float[] divider = getBfrDivider(age, bfr);
        // getBfrDivider returns a fresh array, so it is converted in place.
        for (int i = 0; i < divider.length; i++) {
            divider[i] = UtilsSundry.baoLiuYiWei((weight * divider[i]) / 100);
        }
        return divider;

    }

    /**
     * 返回肌肉率的刻度值
     *
     * @param sex = 1 男  0,2 女
     * @return
     */
    public static float[] getRomDivider(float sex) {
        // Percentage dividers matching getRomStatus; a sex code other than 0, 1 or 2 leaves both
        // at 0.
        float[] divider = new float[2];
        if (sex == 0 || sex == 2) {//女
            divider[0] = 30;
            divider[1] = 50;
        } else if (sex == 1) {//男
            divider[0] = 40;
            divider[1] = 60;
        }
        return divider;
    }

    /**
     * Converts the muscle-rate percentages to mass; a man at 70 kg gets 40% and 60%, that is 28.0
     * and 42.0.
     */
    public static float[] getMuscleMassDivider(float sex, float weight) {

        float[] divider = getRomDivider(sex);
        for (int i = 0; i < divider.length; i++) {
            divider[i] = UtilsSundry.baoLiuYiWei((weight * divider[i]) / 100);
        }
        return divider;
    }

    /**
     * 返回体内水分的刻度值
     *
     * @param sex = 1 男  0,2 女
     * @return
     */
    public static float[] getVwcDivider(float sex) {

        // Water percentage dividers matching getVwcStatus; any other sex code leaves both at 0.
        float[] divider = new float[2];
        if (sex == 0 || sex == 2) {//女
            divider[0] = 45;
            divider[1] = 60;
        } else if (sex == 1) {//男
            divider[0] = 55;
            divider[1] = 65;
        }
        return divider;

    }

    /**
     * Bone-mass dividers in kg, chosen by body-weight band. Unlike the float-sex methods, any code
     * but 0 or 2 takes the male values, and the thresholds match getBmStatus.
     */
    public static float[] getBmDivider(int sex, float weight) {

        float[] divider = new float[2];
        if (sex == 0 || sex == 2) {//女
            if (weight <= 45) {
                divider[0] = (float) 1.7;
                divider[1] = (float) 1.9;
            } else if (weight > 45 && weight <= 60) {
                divider[0] = (float) 2.1;
                divider[1] = (float) 2.3;
            } else if (weight > 60) {
                divider[0] = (float) 2.4;
                divider[1] = (float) 2.6;
            }
        } else {//男
            if (weight <= 60) {
                divider[0] = (float) 2.4;
                divider[1] = (float) 2.6;
            } else if (weight > 60 && weight <= 75) {
                divider[0] = (float) 2.8;
                divider[1] = (float) 3.0;
            } else if (weight > 75) {
                divider[0] = (float) 3.1;
                divider[1] = (float) 3.3;
            }
        }
        return divider;
    }

    /**
     * A new array on each call, so a caller may change it without affecting others; the thresholds
     * match getUviStatus.
     */
    public static float[] getUviDivider() {
        return new float[]{9f, 14f};
    }

    /**
     * A single-element array holding the reference basal metabolic rate from a linear weight
     * formula picked by sex and age band. A woman of 25 at 55 kg gets 55 × 14.7 + 496 = 1304.5.
     * getBmrStatus repeats these formulas and must stay in step.
     */
    public static float[] getBmrDivider(float age, int sex, float weight) {
        float[] divider = new float[1];
        if (sex == 0 || sex == 2) {//女
            if (age < 3) {
                divider[0] = weight * 61.0f - 51;
            } else if (age >= 3 && age < 10) {
                divider[0] = weight * 22.5f + 499;
            } else if (age >= 10 && age < 18) {
                divider[0] = weight * 12.2f + 746;
            } else if (age >= 18 && age < 30) {
                divider[0] = weight * 14.7f + 496;
            } else {
                divider[0] = weight * 8.7f + 820;
            }
        } else {//男
            if (age < 3) {
                divider[0] = weight * 60.9f - 54;
            } else if (age >= 3 && age < 10) {
                divider[0] = weight * 22.7f + 495;
            } else if (age >= 10 && age < 18) {
                divider[0] = weight * 17.5f + 651;
            } else if (age >= 18 && age < 30) {
                divider[0] = weight * 15.3f + 679;
            } else {
                divider[0] = weight * 11.6f + 879;
            }


        }
        return divider;

    }

    /**
     * Percentage dividers matching getPpStatus; any sex code but 0 or 2 takes the male pair.
     */
    public static float[] getPPDivider(int sex) {
        float[] divider = new float[2];
        if (sex == 0 || sex == 2) {//女
            divider[0] = 14;
            divider[1] = 16;
        } else {//男
            divider[0] = 16;
            divider[1] = 18;

        }
        return divider;
    }

    /**
     * Turns the percentages into kg; a woman at 60 kg gets 14% and 16%, that is 8.4 and 9.6.
     */
    public static float[] getProDivider(int sex, float weight) {
        float[] divider = getPPDivider(sex);
        for (int i = 0; i < divider.length; i++) {
            divider[i] = UtilsSundry.baoLiuYiWei((weight * divider[i]) / 100);
        }
        return divider;
    }

    /**
     * 返回皮下脂肪的刻度值
     *
     * @param sex 0,2 女  其他 男
     * @return
     */
    public static float[] getSfrDivider(int sex) {
        // Matches getSfrStatus, where both ends of the standard band are inclusive.
        float[] divider = new float[2];
        if (sex == 0 || sex == 2) {//女
            divider[0] = 11;
            divider[1] = 17;
        } else {//男
            divider[0] = 7;
            divider[1] = 15;
        }
        return divider;
    }

    /**
     * @param data {@link MoreFatData.FatLevel}
     * @return 0-4
     */
    public static int getFatLevel(MoreFatData.FatLevel data) {
        // THIN to FAT map to 1 to 4; any other constant keeps 0. A null argument throws
        // NullPointerException from the enum switch.
        int fatLevel = 0;
        switch (data) {
            case THIN:
                fatLevel = 1;
                break;
            case NORMAL:
                fatLevel = 2;
                break;
            case OVER:
                fatLevel = 3;
                break;
            case FAT:
                fatLevel = 4;
                break;
        }
        return fatLevel;
    }

    /**
     * Finds the row whose age equals the given age exactly and grades BMI in half-open bands:
     * below the first value 0, up to the second 1, up to the third 2, and above that 3. A girl of
     * 10 with BMI 19.5 lands between 14.0 and 20.0, so 1.
     */
    public static int returnChildBmiStatus(int sex, float age, float bmi) {
        if (sex == 0 || sex == 2) {//女
            for (int i = 0; i < ages.length; i++) {
                // 年龄对应
                if (age == ages[i]) {
                    if (bmi < bmi_girl[i][0]) {
                        return 0;// 瘦
                    } else if (bmi >= bmi_girl[i][0] && bmi < bmi_girl[i][1]) {
                        return 1;// 标准
                    } else if (bmi >= bmi_girl[i][1] && bmi < bmi_girl[i][2]) {
                        return 2;// 超重
                    } else if (bmi >= bmi_girl[i][2]) {
                        return 3;// 肥胖
                    }
                }

            }
        } else {//男

            for (int i = 0; i < ages.length; i++) {
                // 年龄对应
                if (age == ages[i]) {
                    if (bmi < bmi_boy[i][0]) {
                        return 0;// 瘦
                    } else if (bmi >= bmi_boy[i][0] && bmi < bmi_boy[i][1]) {
                        return 1;// 标准
                    } else if (bmi >= bmi_boy[i][1] && bmi < bmi_boy[i][2]) {
                        return 2;// 超重
                    } else if (bmi >= bmi_boy[i][2]) {
                        return 3;// 肥胖
                    }
                }
            }
        }
        // Returned when the age matches no table entry, for example a fractional age or one under
        // 6, or when the BMI is NaN.
        return -1;
    }

    /**
     * 保留需要的小数
     *
     * @param digit @return
     */
    public static String keepDecimal(double value, int digit) {
        // Builds a DecimalFormat pattern: digit 2 gives "#####0.00", while 0 or less gives
        // "#####0" with no decimal point.
        StringBuffer temp = new StringBuffer();
        temp.append("#####0");
        if (digit > 0) {
            for (int i = 0; i < digit; i++) {
                if (i == 0) {
                    temp.append(".");
                }
                temp.append("0");
            }
        }

        // Locale.US forces '.' as the separator whatever the device locale. DecimalFormat rounds
        // HALF_EVEN by default, so keepDecimal(3.14159, 2) gives "3.14".
        DecimalFormat decimalFormat = new DecimalFormat(temp.toString(), new DecimalFormatSymbols(Locale.US));//格式化设置
        return decimalFormat.format(value);//format 返回的是字符串
    }

    /**
     * 计算当前值与标准值的接近程度百分比（较小值/较大值*100），两值相等时直接返回standard
     *
     * @param value 当前值  standard  标准值
     * @return
     */
    public static String getBodyIndex(String value, String standard) {
        // Identical strings, including two nulls, return standard unchanged without parsing.
        if (TextUtils.equals(value, standard)) {
            return standard;
        }
        // Throws NumberFormatException when value is not a number.
        float v = Float.valueOf(value);

        // Divides the smaller of v and 21.6 by the larger and scales to a percentage with one
        // decimal. Here v = 18 gives 83.3 and v = 24 gives 90.0; the standard argument is not used
        // in this formula.
        return keepDecimal(v < BMI_INDEX ? (v / BMI_INDEX) * 100 : (BMI_INDEX / v) * 100, 1);
    }


    /**
     * 获取bfr的状态值
     *
     * @param age
     * @param sex
     * @param bfrvalue
     * @return 0 1 2 3
     */
    public static int getBfrStatus(float age, int sex, float bfrvalue) {
        // Female thresholds change at age 30 (16/24/30, then 19/27/30), and male ones at 10/21/26,
        // then 11/22/27. These match getBfrDivider.
        if (sex == 0 || sex == 2) {//女
            if (age < 30) {
                if (bfrvalue < 16) {
                    return 0;// 瘦
                } else if (bfrvalue >= 16 && bfrvalue < 24) {
                    return 1;// 标准
                } else if (bfrvalue >= 24 && bfrvalue < 30) {
                    return 2;// 超重
                } else if (bfrvalue >= 30) {
                    return 3;// 肥胖
                }
            } else {
                if (bfrvalue < 19) {
                    return 0;// 瘦
                } else if (bfrvalue >= 19 && bfrvalue < 27) {
                    return 1;// 标准
                } else if (bfrvalue >= 27 && bfrvalue < 30) {
                    return 2;// 超重
                } else if (bfrvalue >= 30) {
                    return 3;// 肥胖
                }
            }
        } else if (sex == 1) {//男
            if (age < 30) {
                if (bfrvalue < 10) {
                    return 0;// 瘦
                } else if (bfrvalue >= 10 && bfrvalue < 21) {
                    return 1;// 标准
                } else if (bfrvalue >= 21 && bfrvalue < 26) {
                    return 2;// 超重
                } else if (bfrvalue >= 26) {
                    return 3;// 肥胖
                }
            } else {
                if (bfrvalue < 11) {
                    return 0;// 瘦
                } else if (bfrvalue >= 11 && bfrvalue < 22) {
                    return 1;// 标准
                } else if (bfrvalue >= 22 && bfrvalue < 27) {
                    return 2;// 超重
                } else if (bfrvalue >= 27) {
                    return 3;// 肥胖
                }
            }
        }

        // A sex code other than 0, 1 or 2, or a NaN reading, falls through to 0, the same as thin.
        return 0;
    }

    /**
     * 获取骨量的状态值
     *
     * @param sex
     * @param weight
     * @return 2 1 0
     */
    public static int getBmStatus(int sex, float weight, float bmvalue) {
        // The standard band includes both ends, so a woman of 45 kg or less is standard from 1.7
        // to 1.9 inclusive. Float readings are compared with a mix of float and double literals.
        if (sex == 0 || sex == 2) {//女
            if (weight <= 45) {
                if (bmvalue < 1.7) {
                    return 0;// 瘦
                } else if (bmvalue >= 1.7 && bmvalue <= 1.9) {
                    return 1;// 标准
                } else if (bmvalue > 1.9) {
                    return 2;// 肥胖
                }
            } else if (weight > 45 && weight <= 60) {
                if (bmvalue < 2.1f) {
                    return 0;// 瘦
                } else if (bmvalue >= 2.1f && bmvalue <= 2.3) {
                    return 1;// 标准
                } else if (bmvalue > 2.3) {
                    return 2;// 肥胖
                }
            } else if (weight > 60) {
                if (bmvalue < 2.4) {
                    return 0;// 瘦
                } else if (bmvalue >= 2.4 && bmvalue <= 2.6) {
                    return 1;// 标准
                } else if (bmvalue > 2.6) {
                    return 2;// 肥胖
                }
            }
        } else {//男
            if (weight <= 60) {
                if (bmvalue < 2.4) {
                    return 0;// 瘦
                } else if (bmvalue >= 2.4 && bmvalue <= 2.6) {
                    return 1;// 标准
                } else if (bmvalue > 2.6) {
                    return 2;// 肥胖
                }
            } else if (weight > 60 && weight <= 75) {
                if (bmvalue < 2.8f) {
                    return 0;// 瘦
                } else if (bmvalue >= 2.8f && bmvalue <= 3.0) {
                    return 1;// 标准
                } else if (bmvalue > 3.0) {
                    return 2;// 肥胖
                }
            } else if (weight > 75) {
                if (bmvalue < 3.1f) {
                    return 0;// 瘦
                } else if (bmvalue >= 3.1f && bmvalue <= 3.3) {
                    return 1;// 标准
                } else if (bmvalue > 3.3) {
                    return 2;// 肥胖
                }
            }
        }
        // Reached only for a NaN weight or reading.
        return 0;
    }

    /**
     * 获取基础代谢率的状态值
     *
     * @param bmrvalue
     * @return 1 0
     */
    public static int getBmrStatus(float age, int sex, float weight, float bmrvalue) {

        // Returns 0 when the reading is below the reference from the same age-band formula as
        // getBmrDivider, and 1 when it is equal or above. A woman of 25 at 55 kg has a reference
        // of 1304.5, so 1300 gives 0.
        if (sex == 0 || sex == 2) {//女
            if (age < 3) {
                int status = ((weight * 61.0f - 51) > bmrvalue ? 0 : 1);
                return status;
            } else if (age >= 3 && age < 10) {
                int status = ((weight * 22.5f + 499) > bmrvalue ? 0 : 1);
                return status;
            } else if (age >= 10 && age < 18) {
                int status = ((weight * 12.2f + 746) > bmrvalue ? 0 : 1);
                return status;
            } else if (age >= 18 && age < 30) {
                int status = ((weight * 14.7f + 496) > bmrvalue ? 0 : 1);
                return status;
            } else {
                int status = ((weight * 8.7f + 820) > bmrvalue ? 0 : 1);
                return status;

            }
        } else {//男
            if (age < 3) {
                int status = ((weight * 60.9f - 54) > bmrvalue ? 0 : 1);
                return status;

            } else if (age >= 3 && age < 10) {
                int status = ((weight * 22.7f + 495) > bmrvalue ? 0 : 1);
                return status;
            } else if (age >= 10 && age < 18) {
                int status = ((weight * 17.5f + 651) > bmrvalue ? 0 : 1);
                return status;
            } else if (age >= 18 && age < 30) {
                int status = ((weight * 15.3f + 679) > bmrvalue ? 0 : 1);
                return status;
            } else {
                int status = ((weight * 11.6f + 879) > bmrvalue ? 0 : 1);
                return status;
            }


        }

    }

    /**
     * Compares by exact float equality, so a body age of 30.0 against an age of 30.0 gives 1,
     * while 29.9 gives 0.
     */
    public static int getBodyAgeStatus(float age, float bodyage) {

        if (bodyage < age) {
            return 0;    //待加强
        } else if (bodyage == age) {
            return 1;    //标准
        } else {
            return 2;   //超标
        }
    }

    /**
     * 获取脉搏波的状态值
     *
     * @param ppvalue
     * @return 2 1 0
     */
    public static int getPpStatus(int sex, float ppvalue) {

        // Both ends of the standard band are inclusive (14 to 16 female, 16 to 18 male); anything
        // else, including NaN, falls into the last branch and returns 2.
        if (sex == 0 || sex == 2) {//女
            if (ppvalue < 14) {
                return 0;//待加强
            } else if (ppvalue >= 14 && ppvalue <= 16) {
                return 1;//标准
            } else {
                return 2;//待改善
            }

        } else {//男
            if (ppvalue < 16) {
                return 0;//待加强
            } else if (ppvalue >= 16 && ppvalue <= 18) {
                return 1;//标准
            } else {
                return 2;  //待改善
            }
        }

    }

    /**
     * 获取肌肉量的状态值
     *
     * @param romvalue
     * @return 2 1 0
     */
    // 待加强为0，标准为1，超标为2。
    public static int getRomStatus(int sex, float romvalue) {
        // Half-open bands matching getRomDivider (30/50 female, 40/60 male); a sex code other than
        // 0 or 2 is graded as male here.
        if (sex == 0 || sex == 2) {//女
            if (romvalue < 30) {
                return 0;//瘦
            } else if (romvalue >= 30 && romvalue < 50) {
                return 1;//标准
            } else if (romvalue >= 50) {
                return 2;//超重
            }

        } else {//男
            if (romvalue < 40) {
                return 0;   //瘦
            } else if (romvalue >= 40 && romvalue < 60) {
                return 1;    //标准
            } else if (romvalue >= 60) {
                return 2;   //超重
            }

        }
        // Reached only for a NaN reading.
        return 0;
    }

    /**
     * 获取皮下脂肪的状态值
     *
     * @param sfrvalue
     * @return 2 1 0
     */
    public static int getSfrStatus(int sex, float sfrvalue) {

        // Inclusive standard band matching getSfrDivider: 11 to 17 female, 7 to 15 male; NaN
        // returns 2.
        if (sex == 0 || sex == 2) {//女
            if (sfrvalue < 11) {
                return 0;//瘦
            } else if (sfrvalue >= 11 && sfrvalue <= 17) {
                return 1;//标准
            } else {
                return 2;//超重
            }

        } else {//男
            if (sfrvalue < 7) {
                return 0;//瘦
            } else if (sfrvalue >= 7 && sfrvalue <= 15) {
                return 1;//标准
            } else {
                return 2;//超重
            }

        }

    }

    /**
     * 获取紫外线的状态值
     *
     * @param value
     * @return 2 1 0
     */
    public static int getUviStatus(float value) {

        // Half-open bands at 9 and 14 matching getUviDivider; NaN falls through to 0.
        if (value < 9) {
            return 0;//较弱
        } else if (value >= 9 && value < 14) {
            return 1;//中等
        } else if (value >= 14) {
            return 2;//过强
        }
        return 0;


    }

    /**
     * 获取体内水分的状态值
     *
     * @param vwcvalue
     * @return 2 1 0
     */
    public static int getVwcStatus(float height, int sex, float vwcvalue) {

        // Grades only by sex and water percentage, with half-open bands at 45/60 female and 55/65
        // male matching getVwcDivider; the height argument does not enter the result.
        if (sex == 0 || sex == 2) {//女
            if (vwcvalue < 45) {
                return 0;//瘦
            } else if (vwcvalue >= 45 && vwcvalue < 60) {
                return 1;//标准
            } else if (vwcvalue >= 60) {
                return 2;//超重
            }

        } else {//男
            if (vwcvalue < 55) {
                return 0;   //瘦
            } else if (vwcvalue >= 55 && vwcvalue < 65) {
                return 1;    //标准
            } else if (vwcvalue >= 65) {
                return 2;   //超重
            }

        }
        // Reached only for a NaN reading.
        return 0;

    }


}
