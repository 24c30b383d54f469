/*
 * Serializable record of one question topic: who posted it and when, its title, source and
 * counters, attached images, the doctor's answer and extra data. The structured parts sit in
 * nested beans: DoctorAnswerBean, FileMetas, Post_actorBean and ExtraDataBean. A flat display name
 * is kept next to the nested post_actor. Every field has a setter except extra_data, which outside
 * code can only read.
 */
package com.bradatra.app.ymt.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class AskDoctorBean implements Serializable {
    private static final long serialVersionUID = 7194718318656501909L;

    private String post_actor_display_name;//昵称

    private String post_time;//时间

    private boolean has_image;//是否有图片

    /**
     * The anonymous flag is kept as an int, not a boolean, and this class gives no meaning to its
     * values.
     */
    private int is_anonymous;//是否为匿名

    private String title;//标题

    private String source;//分享源

    private int topic_id;//id

    private int reply_count;//回复数

    private int view_count;//浏览数

    /**
     * This stays null until it is set, so readers must check it before use.
     */
    private DoctorAnswerBean answer;//回答内容

    /**
     * The list is handed out and stored as given, without copying. It is null until it is set.
     */
    private ArrayList<FileMetas> file_metas;

    private Post_actorBean post_actor;

    /**
     * An int level with no range checked here.
     */
    private int digest_level;

    /**
     * The getter comes before its field. There is no setter, so extra_data can only be read from
     * outside.
     */
    public ExtraDataBean getExtra_data() {
        return extra_data;
    }

    private ExtraDataBean extra_data;

    public int getDigest_level() {
        return digest_level;
    }

    public void setDigest_level(int digest_level) {
        this.digest_level = digest_level;
    }

    public String getPost_actor_display_name() {
        return post_actor_display_name;
    }

    public void setPost_actor_display_name(String post_actor_display_name) {
        this.post_actor_display_name = post_actor_display_name;
    }

    public String getPost_time() {
        return post_time;
    }

    public void setPost_time(String post_time) {
        this.post_time = post_time;
    }

    public boolean isHas_image() {
        return has_image;
    }

    public void setHas_image(boolean has_image) {
        this.has_image = has_image;
    }

    public int getIs_anonymous() {
        return is_anonymous;
    }

    public void setIs_anonymous(int is_anonymous) {
        this.is_anonymous = is_anonymous;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(int topic_id) {
        this.topic_id = topic_id;
    }

    public int getReply_count() {
        return reply_count;
    }

    public void setReply_count(int reply_count) {
        this.reply_count = reply_count;
    }

    public int getView_count() {
        return view_count;
    }

    public void setView_count(int view_count) {
        this.view_count = view_count;
    }

    public DoctorAnswerBean getAnswer() {
        return answer;
    }

    public void setAnswer(DoctorAnswerBean answer) {
        this.answer = answer;
    }

    public ArrayList<FileMetas> getFile_metas() {
        return file_metas;
    }

    public void setFile_metas(ArrayList<FileMetas> file_metas) {
        this.file_metas = file_metas;
    }

    /**
     * 分享是的实体
     */
    public Post_actorBean getPost_actor() {
        return post_actor;
    }

    public void setPost_actor(Post_actorBean post_actor) {
        this.post_actor = post_actor;
    }
}
