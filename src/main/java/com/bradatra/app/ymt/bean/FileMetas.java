/*
 * Serializable metadata for one attached file: download URLs by size, id, name, image flag and
 * MIME type. It is used for avatars, question images and answer images.
 */
package com.bradatra.app.ymt.bean;

import java.io.Serializable;

/**
 * 图片实体bean
 */
public class FileMetas implements Serializable {
    private static final long serialVersionUID = 8474823193922298663L;
    /**
     * Stays null when there is no download data, so callers must check before reading a size.
     */
    private DownloadUrls download_urls = null;
    /**
     * Defaults to 0, which stands for an id that was never set.
     */
    private int file_id = 0;
    private String file_name = null;
    private boolean is_image = false;
    private String mime_type = null;

    public DownloadUrls getDownload_urls() {
        return download_urls;
    }

    public void setDownload_urls(DownloadUrls download_urls) {
        this.download_urls = download_urls;
    }

    public int getFile_id() {
        return file_id;
    }

    public void setFile_id(int file_id) {
        this.file_id = file_id;
    }

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public boolean isIs_image() {
        return is_image;
    }

    public void setIs_image(boolean is_image) {
        this.is_image = is_image;
    }

    public String getMime_type() {
        return mime_type;
    }

    public void setMime_type(String mime_type) {
        this.mime_type = mime_type;
    }
}
