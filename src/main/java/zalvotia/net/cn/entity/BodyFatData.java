/*
 * Holds one set of scale-derived body measurements: eleven values, ten as double and body age as
 * int. Values come in all at once through the full constructor, or one by one through the setters.
 * GetFatData.getData uses the setters and passes values already rounded to one decimal, except
 * body age, which is a whole number. Nothing here checks, converts or derives a value, so any
 * range or unit comes from the caller. toString lists every field with its label.
 */
package zalvotia.net.cn.entity;

/**
 * 功能 : 秤获取的用来计算各种数据的基础数据对象
 */

public class BodyFatData {

    /**
     * 骨量
     */
    private double BM;

    /**
     * 肌肉量
     */
    private double ROM;

    /**
     * 身体质量指数
     */
    private double BMI;

    /**
     * 蛋白率
     */
    private double PP;

    /**
     * 含水率
     */
    private double MOI;

    /**
     * 脂肪率
     */
    private double BFR;

    /**
     * 皮下脂肪率
     */
    private double SFR;

    /**
     * 骨骼肌率
     */
    private double ROSM;

    /**
     * 内脏脂肪指数
     */
    private double UVI;

    /**
     * 基础代谢率
     */
    private double BMR;

    /**
     * 身体年龄
     */
    private int PA;

    /**
     * Leaves every field at Java's default of 0 until the setters fill it; GetFatData.getData
     * builds objects this way.
     */
    public BodyFatData()
    {

    }

    /**
     * Arguments follow the field order: bone mass, muscle, BMI, protein, moisture, fat,
     * subcutaneous fat, skeletal muscle, visceral fat index, basal metabolism, then body age. All
     * but the last are double, so swapping two of them still compiles.
     */
    public BodyFatData(double BM, double ROM, double BMI, double PP, double MOI, double BFR, double SFR, double ROSM,
                       double UVI, double BMR, int PA)
    {
        this.BM = BM;
        this.ROM = ROM;
        this.BMI = BMI;
        this.PP = PP;
        this.MOI = MOI;
        this.BFR = BFR;
        this.SFR = SFR;
        this.ROSM = ROSM;
        this.UVI = UVI;
        this.BMR = BMR;
        this.PA = PA;
    }

    public double getBM()
    {
        return BM;
    }

    public void setBM(double BM)
    {
        this.BM = BM;
    }

    public double getROM()
    {
        return ROM;
    }

    public void setROM(double ROM)
    {
        this.ROM = ROM;
    }

    public double getBMI()
    {
        return BMI;
    }

    public void setBMI(double BMI)
    {
        this.BMI = BMI;
    }

    public double getPP()
    {
        return PP;
    }

    public void setPP(double PP)
    {
        this.PP = PP;
    }

    public double getMOI()
    {
        return MOI;
    }

    public void setMOI(double MOI)
    {
        this.MOI = MOI;
    }

    public double getBFR()
    {
        return BFR;
    }

    public void setBFR(double BFR)
    {
        this.BFR = BFR;
    }

    public double getSFR()
    {
        return SFR;
    }

    public void setSFR(double SFR)
    {
        this.SFR = SFR;
    }

    public double getROSM()
    {
        return ROSM;
    }

    public void setROSM(double ROSM)
    {
        this.ROSM = ROSM;
    }

    public double getUVI()
    {
        return UVI;
    }

    public void setUVI(double UVI)
    {
        this.UVI = UVI;
    }

    public double getBMR()
    {
        return BMR;
    }

    public void setBMR(double BMR)
    {
        this.BMR = BMR;
    }

    /**
     * Body age is an int; GetFatData rounds its estimate to a whole number before setting it.
     */
    public int getPA()
    {
        return PA;
    }

    public void setPA(int PA)
    {
        this.PA = PA;
    }

    @Override
    public String toString()
    {
        // Doubles are appended in Java's default form, so 0 prints as 0.0 whatever the locale.
        return "BodyFatData{骨量(BM)=" + BM + ", 肌肉量(ROM)=" + ROM
                + ", 身体质量指数(BMI)=" + BMI + ", 蛋白率(PP)=" + PP
                + ", 水分率(MOI)=" + MOI + ", 脂肪率(BFR)=" + BFR
                + ", 皮下脂肪率(SFR)=" + SFR + ", 骨骼肌率(ROSM)=" + ROSM
                + ", 内脏脂肪指数(UVI)=" + UVI + ", 基础代谢率(BMR)=" + BMR
                + ", 身体年龄(PA)=" + PA + "}";
    }
}
