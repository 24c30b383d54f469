/*
 * Serializable holder for an actor's display name, type and id. All three are kept as strings and
 * are read and written through plain getters and setters.
 */
package com.bradatra.app.ymt.bean;

import java.io.Serializable;

public class ActorBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String display_name;
    private String actor_type;
    private String actor_id;

    public String getDisplay_name() {
        return display_name;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public String getActor_type() {
        return actor_type;
    }

    public void setActor_type(String actor_type) {
        this.actor_type = actor_type;
    }

    public String getActor_id() {
        return actor_id;
    }

    public void setActor_id(String actor_id) {
        this.actor_id = actor_id;
    }
}
