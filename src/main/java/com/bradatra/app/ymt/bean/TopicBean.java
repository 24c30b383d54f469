/*
 * Read-only value object for one topic. Every instance field is private with a getter, and there
 * are no setters or constructors, so instances are filled by reflection or deserialization and
 * callers can only read them. It links to its poster as a UserActorBean and to files as a list of
 * FileMetas.
 */
package com.bradatra.app.ymt.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 话题 model
 */
public class TopicBean implements Serializable {
	private static final long serialVersionUID = -1097652873199189832l;

	private String error;
	private int display_order;
	private String desc;
	private String topic_id;
	private String source_id;
	private String post_actor_display_name;
	private String title;
	private String post_time;
	/**
	 * view_count, reply_count and favorites_count are Strings while likes_count is an int, so
	 * callers must parse the first three before doing arithmetic.
	 */
	private String view_count;
	private String reply_count;
	private String source;
	/**
	 * is_anonymous is a String, not a boolean, so callers cannot use it directly in a boolean
	 * test.
	 */
	private String is_anonymous;
	private int digest_level;
	private boolean has_image;
	private ExtraDataBean extra_data;
	private UserActorBean post_actor;
	private ArrayList<FileMetas> file_metas;
	private int likes_count;
	private boolean is_like;
	private String favorites_count;
	private boolean is_favorite;

	public String getDesc() {
		return desc;
	}

	public String getError() {
		return error;
	}

	public String getTopic_id() {
		return topic_id;
	}

	public String getSource_id() {
		return source_id;
	}

	public String getPost_actor_display_name() {
		return post_actor_display_name;
	}

	public String getTitle() {
		return title;
	}

	public String getPost_time() {
		return post_time;
	}

	public String getView_count() {
		return view_count;
	}

	public String getReply_count() {
		return reply_count;
	}

	public String getSource() {
		return source;
	}

	public String getIs_anonymous() {
		return is_anonymous;
	}

	public int getDigest_level() {
		return digest_level;
	}

	public int getDisplay_order() {
		return display_order;
	}

	public boolean isHas_image() {
		return has_image;
	}

	public ExtraDataBean getExtra_data() {
		return extra_data;
	}

	public UserActorBean getPost_actor() {
		return post_actor;
	}

	/**
	 * Returns the held list itself, so changes a caller makes to it show up in this topic. It is
	 * null if the field was never filled.
	 */
	public ArrayList<FileMetas> getFile_metas() {
		return file_metas;
	}

	public int getLikes_count() {
		return likes_count;
	}

	public String getFavorites_count() {
		return favorites_count;
	}

	public boolean isIs_favorite() {
		return is_favorite;
	}

	public boolean isIs_like() {
		return is_like;
	}

}
