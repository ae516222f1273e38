/*
 * Mutable profile of one user. The only constructor takes all eleven fields, each with a plain
 * getter and a setter that does no checking, and toString prints every field except syncflag.
 */
package com.raltazo.lifeme.entity;

public class SubUserInfo {
    private String username; // 用户名
    private int sex; // 性别
    private String birthday; // 出生日期：2013-03-05或者2013.03.05
    private String photo; // 头像 (默认路径）
    private String emailaddress;

    /*身高（cm）*/
    private float height;
    /*体重（kg）*/
    private float weight;
    /*目标体重（kg）*/
    private float target;

    /*体重单位*/
    private int weightUnit;

    /*体温单位*/
    private int tmpUnit;

    /**
     * Held as a String, and the only field that toString leaves out.
     */
    private String syncflag;


	/**
	 * There is no no-argument constructor, so the caller must supply all eleven values for every
	 * instance.
	 */
	public SubUserInfo(String username, int sex, String birthday, String photo,
			String emailaddress, float height, float weight, float target,
			int weightUnit, int tmpUnit, String syncflag) {
		this.username = username;
		this.sex = sex;
		this.birthday = birthday;
		this.photo = photo;
		this.emailaddress = emailaddress;
		this.height = height;
		this.weight = weight;
		this.target = target;
		this.weightUnit = weightUnit;
		this.tmpUnit = tmpUnit;
		this.syncflag = syncflag;
	}
	
	public String getSyncflag() {
		return syncflag;
	}

	public void setSyncflag(String syncflag) {
		this.syncflag = syncflag;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getEmailaddress() {
		return emailaddress;
	}

	public void setEmailaddress(String emailaddress) {
		this.emailaddress = emailaddress;
	}

	public float getHeight() {
		return height;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public float getWeight() {
		return weight;
	}

	public void setWeight(float weight) {
		this.weight = weight;
	}

	public float getTarget() {
		return target;
	}

	public void setTarget(float target) {
		this.target = target;
	}

	public int getWeightUnit() {
		return weightUnit;
	}

	public void setWeightUnit(int weightUnit) {
		this.weightUnit = weightUnit;
	}

	public int getTmpUnit() {
		return tmpUnit;
	}

	public void setTmpUnit(int tmpUnit) {
		this.tmpUnit = tmpUnit;
	}

	@Override
	public String toString() {
		return "SubUserInfo [username=" + username + ", sex=" + sex
				+ ", birthday=" + birthday + ", photo=" + photo
				+ ", emailaddress=" + emailaddress + ", height=" + height
				+ ", weight=" + weight + ", target=" + target
				+ ", weightUnit=" + weightUnit + ", tmpUnit=" + tmpUnit + "]";
	}

}
