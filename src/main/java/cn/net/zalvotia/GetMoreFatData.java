package cn.net.zalvotia;

import java.math.BigDecimal;

/**
 * 类描述：获取更多相关数据
 */

public class GetMoreFatData {

    public static final int MALE = 1;// 男性

    public static final int FEMALE = 2; // 女性

    /**
     * 获取更多数据
     * @param sex
     * @param height
     * @param weight
     * @param mBfr
     * @param mRom
     * @param mPp
     * @return
     */
    public static MoreFatData getMoreFatData(int sex, int height, double weight, double mBfr,
                                             double mRom, double mPp) {
        MoreFatData moreFatData = new MoreFatData();

        // The level compares unrounded weights. Only the stored values are rounded to one decimal.
        double standardWeight = returnStandardWeight(sex, height);
        double controlWeight = returnControlWeight(weight, standardWeight);
        double fat = returnFat(weight, mBfr);
        double removeFatWeight = returnRemoveFatWeight(weight, fat);
        double muscleMass = returnMuscleMass(weight, mRom);
        double protein = returnProtein(weight, mPp);
        MoreFatData.FatLevel fatLevel = returnFatLevel(weight, standardWeight);

        moreFatData.setStandardWeight(keepDecimal(standardWeight, 1));
        moreFatData.setControlWeight(keepDecimal(controlWeight, 1));
        moreFatData.setFat(keepDecimal(fat, 1));
        moreFatData.setRemoveFatWeight(keepDecimal(removeFatWeight, 1));
        moreFatData.setMuscleMass(keepDecimal(muscleMass, 1));
        moreFatData.setProtein(keepDecimal(protein, 1));
        moreFatData.setFatLevel(fatLevel);

        return moreFatData;

    }

    /**
     * 获取标准体重
     *
     * @param sex    性别
     * @param height 身高
     * @return
     */
    private static double returnStandardWeight(int sex, int height) {
        // Any sex other than MALE or FEMALE leaves this at 0. For a positive weight the level
        // division then becomes infinite and falls through to FAT.
        double standardWeight = 0;    //标准体重

        switch (sex) {
            default:
                break;
            case MALE:
                // A male at 175 cm gives 66.5 kg. A female at 160 cm gives 54.0 kg.
                standardWeight = (height - 80) * 0.7;
                break;

            case FEMALE:
                standardWeight = (height - 70) * 0.6;
                break;
        }

        return standardWeight;
    }

    /**
     * 获取控制体重=当前体重-标准体重
     *
     * @param curWeight      当前体重
     * @param standardWeight 标准体重
     * @return
     */
    private static double returnControlWeight(double curWeight, double standardWeight) {
        return curWeight - standardWeight;
    }

    /**
     * 获取脂肪=当前体重*（脂肪率/100）
     *
     * @param curWeight 当前体重
     * @param bfr       脂肪率
     * @return
     */
    private static double returnFat(double curWeight, double bfr) {
        return curWeight * bfr / 100d;
    }

    /**
     * 获取去脂体重=当前体重-脂肪重量
     *
     * @param curWeight 当前体重
     * @param fat       脂肪重量
     * @return
     */
    private static double returnRemoveFatWeight(double curWeight, double fat) {
        return (curWeight - fat);
    }

    /**
     * 获取肌肉量=当前体重*（肌肉率/100）
     *
     * @param curWeight 当前体重
     * @param rom       肌肉率
     * @return
     */
    private static double returnMuscleMass(double curWeight, double rom) {
        return curWeight * rom / 100d;
    }

    /**
     * 获取蛋白质=当前体重*（蛋白质率/100）
     *
     * @param curWeight 当前体重
     * @param pp        蛋白质率
     * @return
     */
    private static double returnProtein(double curWeight, double pp) {
        return curWeight * pp / 100d;
    }

    /**
     * 获取减重等级
     *
     * @param curWeight      当前体重
     * @param standardWeight 标准体重
     * @return
     */
    private static MoreFatData.FatLevel returnFatLevel(double curWeight, double standardWeight) {
        // This is the percentage above or below the standard weight. For example, 75 kg against
        // 66.5 kg gives about +12.8, which is OVER. Exactly ±10 counts as NORMAL, −20 as THIN and
        // +20 as OVER.
        double level = ((curWeight - standardWeight) / standardWeight) * 100;
        MoreFatData.FatLevel fatLevel;

        if (level < -20)
            fatLevel = MoreFatData.FatLevel.UNDER;// 偏瘦
        else if (level >= -20 && level < -10)
            fatLevel = MoreFatData.FatLevel.THIN;// 不足
        else if (level >= -10 && level <= 10)
            fatLevel = MoreFatData.FatLevel.NORMAL;// 标准
        else if (level > 10 && level <= 20)
            fatLevel = MoreFatData.FatLevel.OVER;// 超重
        else
            fatLevel = MoreFatData.FatLevel.FAT;// 肥胖

        return fatLevel;
    }

    /**
     * 保留几位小数
     * @param d
     * @param count
     * @return
     */
    private static double keepDecimal(double d, int count)
    {
        // The BigDecimal takes the exact binary value of d. Because 0.15 is stored just below
        // 0.15, it rounds to 0.1, not 0.2. NaN or infinite input throws NumberFormatException.
        BigDecimal decimal = new BigDecimal(d);
        return decimal.setScale(count, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
