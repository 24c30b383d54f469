/*
 * Holds one poster's account data as private fields, each read and written through a plain getter
 * and setter with no checks or derived values. The nested DoctorProfileBean, BabyProfileBean and
 * FileMetas objects are stored by reference. Java serialization of this object writes them too, so
 * their classes must be Serializable for a non-null value to serialize.
 */
package com.bradatra.app.ymt.bean;

import java.io.Serializable;

public class Post_actorBean implements Serializable{

	/**
	 * Fixed at 1. Changing it makes previously serialized instances fail to deserialize with an
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1l;
	private int actor_type;
	private DoctorProfileBean profile;
	/**
	 * level and gender are Strings here, while UserActorBean holds the same-named values as ints,
	 * so copying between the two needs a conversion.
	 */
	private String level;
	private String phone;
	private String gender;
	private String email;
	private String display_name;
	/**
	 * Numeric fields default to 0 when never set, so a 0 cannot be told apart from a missing
	 * value.
	 */
	private int total_gold;
	private int total_xp;
	private int user_id;
	private int actor_id;
	private String created_time;
	private FileMetas avatar_file_meta;	
	private  BabyProfileBean baby_profile;
	
		
	public FileMetas getAvatar_file_meta() {
		return avatar_file_meta;
	}
	public void setAvatar_file_meta(FileMetas avatar_file_meta) {
		this.avatar_file_meta = avatar_file_meta;
	}
	public BabyProfileBean getBaby_profile() {
		return baby_profile;
	}
	public void setBaby_profile(BabyProfileBean baby_profile) {
		this.baby_profile = baby_profile;
	}
	public DoctorProfileBean getProfile() {
		return profile;
	}
	public void setProfile(DoctorProfileBean profile) {
		this.profile = profile;
	}	
	public int getTotal_gold() {
		return total_gold;
	}
	public void setTotal_gold(int total_gold) {
		this.total_gold = total_gold;
	}
	public int getTotal_xp() {
		return total_xp;
	}
	public void setTotal_xp(int total_xp) {
		this.total_xp = total_xp;
	}
	public int getUser_id() {
		return user_id;
	}
	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}
	public int getActor_id() {
		return actor_id;
	}
	public void setActor_id(int actor_id) {
		this.actor_id = actor_id;
	}
	public int getActor_type() {
		return actor_type;
	}
	public void setActor_type(int actor_type) {
		this.actor_type = actor_type;
	}
	public String getCreated_time() {
		return created_time;
	}
	public void setCreated_time(String created_time) {
		this.created_time = created_time;
	}
	public String getDisplay_name() {
		return display_name;
	}
	public void setDisplay_name(String display_name) {
		this.display_name = display_name;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	
}
