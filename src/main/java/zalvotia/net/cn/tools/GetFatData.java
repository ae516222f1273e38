package zalvotia.net.cn.tools;

import zalvotia.net.cn.entity.BodyFatData;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 功能 : 获取脂肪等数据 默认均为1位小数
 */

public class GetFatData {

    private final static int MALE = 1; //男
    private final static int FEMALE = 2; //女
    /**
     * 根据用户个人信息参数获取各项脂肪数据对象
     *
     * @param sex    性别
     * @param age    年龄
     * @param weight 体重
     * @param height 身高
     * @param adc    阻抗值
     * @return 返回脂肪数据对象
     */
    public static BodyFatData getData(int sex, int age, double weight, int height, int adc)
    {   BodyFatData bfd = null;
        // Out-of-range input, or a sex other than MALE or FEMALE, returns null, so callers must
        // check for it. Weight, height and adc must be above zero because they are used as
        // divisors below.
        if ((age >= 0 && age <= 120) && (weight > 0 && weight <= 220)
            && (height > 0 && height < 270) && (adc > 0 && adc <= 1000))
        {
            if (sex == MALE || sex == FEMALE)
            {
                bfd = new BodyFatData();
                /**********设置身高单位(米)及各项数据**********/
                double hei = getHeight(height);
                // BMI is rounded before use, so bm, moi, bfr and pa all work from the one-decimal
                // value. For example, 70 kg at 1.75 m gives 22.857, which is stored as 22.9.
                double bmi = getBMI(weight, hei);
                double bm = getBM(sex, bmi, hei, age, adc);
                double rom = getROM(sex, weight, hei, age, adc);
                double moi = getMOI(bmi, adc);
                double bfr = getBFR(sex, bmi, adc, age);
                // Protein is derived from bfr, moi and bm, so this call must stay after those
                // three.
                double pp = getPP(bfr, moi, bm, weight);
                double uvi = getUVI(sex, weight, hei, age);
                double bmr = getBMR(sex, weight, hei, age);
                int pa = getPA(age, bmi);

                bfd.setBMI(bmi);
                bfd.setBM(bm);
                bfd.setROM(rom);
                bfd.setMOI(moi);
                bfd.setBFR(bfr);
                bfd.setPP(pp);
                bfd.setUVI(uvi);
                bfd.setBMR(bmr);
                bfd.setPA(pa);
            }
        }
        return bfd;
    }

    /**
     * 获取身高单位(米)
     *
     * @param height 身高
     * @return
     */
    private static double getHeight(int height)
    {
        return height / 100d;
    }

    /**
     * 获取BMI
     *
     * @param weight 体重
     * @param height 身高
     * @return
     */
    private static double getBMI(double weight, double height)
    {
        double bmi = weight / Math.pow(height, 2);
        return returnOneDecimal(bmi);
    }

    /**
     * 获取骨量
     *
     * @param sex    性别
     * @param bmi    bmi指数
     * @param height 身高
     * @param age    年龄
     * @param adc    阻抗值
     * @return
     */
    private static double getBM(int sex, double bmi, double height, int age, int adc)
    {
        double bm = 0;
        switch (sex)
        {
            // getData has already checked sex, so this is never reached from there. Any other
            // caller gets 0.0.
            default:
                break;
            case MALE:
                bm = 0.032 * bmi + 2.8 * height - 0.012 * age - 0.00025 * adc - 2.5;
                break;
            case FEMALE:
                bm = 0.043 * bmi + 2.4 * height - 0.11 * age - 0.00025 * adc + 0.7;
                break;
        }
        return returnOneDecimal(bm);
    }

    /**
     * 获取肌肉量
     *
     * @param sex    性别
     * @param weight 体重
     * @param height 身高
     * @param age    年龄
     * @param adc    阻抗值
     * @return
     */
    private static double getROM(int sex, double weight, double height, int age, int adc)
    {
        double rom = 0d;
        switch (sex)
        {
            default:
                break;
            case MALE:
                // Height squared is divided by impedance, which is why adc must not be 0.
                rom = 1600 / weight + Math.pow(height, 2) * 2600d / (double) adc - 0.15 * age + 10;
                break;
            case FEMALE:
                rom = 1800 / weight + Math.pow(height, 2) * 2600d / (double) adc - 0.16 * age;
                break;
        }
        return returnOneDecimal(rom);
    }

    /**
     * 获取水分率
     *
     * @param bmi bmi指数
     * @param adc 阻抗值
     * @return
     */
    private static double getMOI(double bmi, int adc)
    {
        double moi = 80 - 0.8 * bmi - 0.005 * adc;
        return returnOneDecimal(moi);
    }

    /**
     * 获取脂肪率
     *
     * @param sex 性别
     * @param bmi bmi指数
     * @param adc 阻抗值
     * @param age 年龄
     * @return
     */
    private static double getBFR(int sex, double bmi, int adc, int age)
    {
        double bfr = 0d;
        switch (sex)
        {
            default:
                break;
            case MALE:
                // With adc 500 the impedance term adds 3.0.
                bfr = 0.6 * bmi + (double) (adc * 0.006) - 0.005 * age - 2;
                break;
            case FEMALE:
                bfr = 0.8 * bmi + (double) (adc * 0.006) - 0.01 * age;
                break;
        }
        return returnOneDecimal(bfr);
    }

    /**
     * 获取蛋白率
     *
     * @param bfr    脂肪率
     * @param moi    含水率
     * @param bm    骨量
     * @param weight 体重
     * @return
     */
    private static double getPP(double bfr, double moi, double bm, double weight)
    {
        double pp = 100 - bfr - moi - bm / weight;
        return returnOneDecimal(pp);
    }

    /**
     * 获取内脏脂肪指数
     * @param sex 性别
     * @param weight 体重 kg
     * @param height 身高 m
     * @param age 年龄
     * @return 内脏脂肪等级
     */
    private static double getUVI(int sex, double weight, double height, int age)
    {
        double uvi = 0d;
        switch (sex)
        {
            default:
                break;
            case MALE:
                uvi = 0.22 * weight - 26 * height + 0.15 * age + 31.5;
                break;
            case FEMALE:
                uvi = 0.18 * weight - 15 * height + 0.063 * age + 18.5;
                break;
        }
        return returnOneDecimal(uvi);
    }

    /**
     * 获取基础代谢率 每日所需热量
     *
     * @param sex    性别
     * @param weight 体重
     * @param height 身高
     * @param age    年龄
     * @return
     */
    private static double getBMR(int sex, double weight, double height, int age)
    {
        double bmr = 0d;
        switch (sex)
        {
            default:
                break;
            case MALE:
                bmr = 13.7 * weight + 500 * height - 6.8 * age + 66;
                break;
            case FEMALE:
                bmr = 9.6 * weight + 185 * height - 4.7 * age + 655;
                break;
        }
        return returnOneDecimal(bmr);
    }

    /**
     * 获取身体年龄
     *
     * @param age 年龄
     * @param bmi bmi指数
     * @return
     */
    private static int getPA(int age, double bmi)
    {
        DecimalFormat decimalFormat = new DecimalFormat("0");
        // DecimalFormat rounds half-even by default, so 30.5 becomes 30 and 31.5 becomes 32. Age
        // 30 with BMI 25 gives 30 × 1.27 = 38.1, which becomes 38. An age of 0 always yields 0.
        int pa = Integer.parseInt(decimalFormat.format(age * (1 + 0.003 * age * (bmi - 22))));
        return pa;
    }

    /**
     * 保留1位小数
     * @param d
     * @return
     */
    private static double returnOneDecimal(double d)
    {
        DecimalFormat df = null;
        // 固定使用'.'作小数点, 以便 Double.parseDouble 能解析
        df = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US));
        // Formatting and parsing returns the double nearest the one-decimal text, so 22.857
        // becomes 22.9. Exact ties go to the even digit, so 0.25 becomes 0.2.
        double i = Double.parseDouble(df.format(d));
        return i;
    }
}
