/*
 * Serializable bag of extra topic data: a status code, the baby's address and age in days, and a
 * quoted parent post. It has getters only, so it can be read but not changed through this class.
 */
package com.bradatra.app.ymt.bean;

import java.io.Serializable;

public class ExtraDataBean implements Serializable {
    private static final long serialVersionUID = -7334492866256982917L;

    /**
     * The status is an int code with no values defined here.
     */
    private int status;
    private String baby_address;
    private String baby_days;
    private String parent_post_actor_name;
    private String parent_post_content;

    public int getStatus() {
        return status;
    }

    public String getBaby_address() {
        return baby_address;
    }

    public String getBaby_days() {
        return baby_days;
    }

    public String getParent_post_actor_name() {
        return parent_post_actor_name;
    }

    public String getParent_post_content() {
        return parent_post_content;
    }


}
