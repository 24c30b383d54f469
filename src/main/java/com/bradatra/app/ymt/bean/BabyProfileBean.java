/*
 * Serializable profile of a baby: avatar image, name, birthday, blood type, birth height and
 * weight, gender, owning user id and a modification stamp. All of them are plain fields with
 * getters and setters, and none is validated.
 */
package com.bradatra.app.ymt.bean;

import java.io.Serializable;

public class BabyProfileBean implements Serializable {

    private static final long serialVersionUID = 6875822529535038396L;

	/**
	 * The avatar is a FileMetas, so its download_urls give the image in several sizes.
	 */
	private FileMetas avatar;//宝宝头像

    private String baby_name;//宝宝姓名

    /**
     * The birthday is a double rather than a date type, and its unit is not fixed here.
     */
    private double birthday ;//宝宝生日

    private String blood_type;//宝宝血型

    /**
     * Height and weight are kept as text, so no unit or numeric form is enforced.
     */
    private String born_height;//宝宝身高

    private String born_weight;//宝宝体重

    /**
     * Gender is an int code, and this class does not define its values.
     */
    private int gender;//宝宝性别

    private double modified_time;//时间戳

    private int user_id;//用户id

    public FileMetas getAvatar() {
        return avatar;
    }

    public void setAvatar(FileMetas avatar) {
        this.avatar = avatar;
    }

    public String getBaby_name() {
        return baby_name;
    }

    public void setBaby_name(String baby_name) {
        this.baby_name = baby_name;
    }

    public double getBirthday() {
        return birthday;
    }

    public void setBirthday(double birthday) {
        this.birthday = birthday;
    }

    public String getBlood_type() {
        return blood_type;
    }

    public void setBlood_type(String blood_type) {
        this.blood_type = blood_type;
    }

    public String getBorn_height() {
        return born_height;
    }

    public void setBorn_height(String born_height) {
        this.born_height = born_height;
    }

    public String getBorn_weight() {
        return born_weight;
    }

    public void setBorn_weight(String born_weight) {
        this.born_weight = born_weight;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public double getModified_time() {
        return modified_time;
    }

    public void setModified_time(double modified_time) {
        this.modified_time = modified_time;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
}
