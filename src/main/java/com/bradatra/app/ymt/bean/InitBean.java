/*
 * Serializable startup data: whether new categories exist and the category version string used to
 * check for newer data.
 */
package com.bradatra.app.ymt.bean;

import java.io.Serializable;

/**
 * 启动页实体类
 */
public class InitBean implements Serializable {

    private static final long serialVersionUID = -6690454562548344971L;
    private boolean new_category; // 是否有新的分类
    private String category_ver;// 分类版本 用于判断是否有最新数据

    public boolean isNew_category() {
        return new_category;
    }

    public void setNew_category(boolean new_category) {
        this.new_category = new_category;
    }

    public String getCategory_ver() {
        return category_ver;
    }

    public void setCategory_ver(String category_ver) {
        this.category_ver = category_ver;
    }
}
