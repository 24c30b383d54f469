/*
 * Serializable result for an uploaded image file: a local path, a nested File with server
 * metadata, the full URL, a description, an id and an error text. Only the URL has a setter.
 */
package com.bradatra.app.ymt.bean;

import java.io.Serializable;

/**
 * 图片文件
 */
public class FileBean implements Serializable {

    private static final long serialVersionUID = 1L;
    private String file_path;
    private File file;
    /**
     * The full URL is set by setUrl and read by getFile_url.
     */
    private String url;//全路径
    private String desc;
    private int file_id;
    private String error;

    public String getError() {
        return error;
    }

    public String getDesc() {
        return desc;
    }

    public String getFile_path() {
        return file_path;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 返回地址path
     *
     * @return
     */
    public String getFile_url() {
        // This returns the url field, the full address, not file_path.
        return url;
    }

    public int getFile_id() {
        return file_id;
    }

    public File getFile() {
        return file;
    }

    /**
     * Every attribute here is a public String, including the size, width, height and image flag,
     * so callers must parse them before any numeric or boolean use.
     */
    public static class File implements Serializable {
        private static final long serialVersionUID = 1L;
        public String file_name;
        public String download_url;
        public String mime_type;
        public String file_size;
        public String file_id;
        public String width;
        public String height;
        public String is_image;
    }
}
