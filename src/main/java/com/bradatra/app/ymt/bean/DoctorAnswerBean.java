/*
 * Serializable record of one reply in a topic: message text, time, author as a UserActorBean plus
 * a flat name and id, attached images, and ids that tie it to its topic, parent and source. All
 * fields are plain getters and setters, with no checks.
 */
package com.bradatra.app.ymt.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class DoctorAnswerBean implements Serializable {
    private static final long serialVersionUID = -1868385338168700365L;

    /**
     * Null until it is set. It is returned as the same list that was stored.
     */
    private ArrayList<FileMetas> file_metas;

    private String post_time;//回答时间

    /**
     * This tells an answer apart from an ordinary reply in the same topic.
     */
    private boolean is_answer;

    private UserActorBean post_actor;//回答者

    private boolean has_image;

    private String message;

    /**
     * This id and topic_id link the reply to its parent post and topic. Both are 0 when they are
     * not set.
     */
    private int parent_id;

    private String post_actor_display_name;

    private int post_actor_id;

    private int post_id;

    private int topic_id;

    private int source_id;

    /**
     * An int for ordering replies; this class does not sort by it.
     */
    private int display_order;

    public ArrayList<FileMetas> getFile_metas() {
        return file_metas;
    }

    public void setFile_metas(ArrayList<FileMetas> file_metas) {
        this.file_metas = file_metas;
    }

    public String getPost_time() {
        return post_time;
    }

    public void setPost_time(String post_time) {
        this.post_time = post_time;
    }

    public boolean isIs_answer() {
        return is_answer;
    }

    public void setIs_answer(boolean is_answer) {
        this.is_answer = is_answer;
    }

    public UserActorBean getPost_actor() {
        return post_actor;
    }

    public void setPost_actor(UserActorBean post_actor) {
        this.post_actor = post_actor;
    }

    public boolean isHas_image() {
        return has_image;
    }

    public void setHas_image(boolean has_image) {
        this.has_image = has_image;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getParent_id() {
        return parent_id;
    }

    public void setParent_id(int parent_id) {
        this.parent_id = parent_id;
    }

    public String getPost_actor_display_name() {
        return post_actor_display_name;
    }

    public void setPost_actor_display_name(String post_actor_display_name) {
        this.post_actor_display_name = post_actor_display_name;
    }

    public int getPost_actor_id() {
        return post_actor_id;
    }

    public void setPost_actor_id(int post_actor_id) {
        this.post_actor_id = post_actor_id;
    }

    public int getPost_id() {
        return post_id;
    }

    public void setPost_id(int post_id) {
        this.post_id = post_id;
    }

    public int getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(int topic_id) {
        this.topic_id = topic_id;
    }

    public int getSource_id() {
        return source_id;
    }

    public void setSource_id(int source_id) {
        this.source_id = source_id;
    }

    public int getDisplay_order() {
        return display_order;
    }

    public void setDisplay_order(int display_order) {
        this.display_order = display_order;
    }
}
