/*
 * A job's id, name, wx and is_show_wx flag. It is Serializable, so it can be put into an Intent or
 * Bundle.
 */
package com.melrono.others.bean;

import java.io.Serializable;

/**
 * 兼职详情
 */
public class JobDetailBean implements Serializable {
    public String job_id;
    public String job_name;
    private String wx;
    private int is_show_wx;

    public JobDetailBean(String job_id, String job_name, String wx, int is_show_wx) {
        this.job_id = job_id;
        this.job_name = job_name;
        this.wx = wx;
        this.is_show_wx = is_show_wx;
    }

    public String getWx() {
        return wx;
    }

    public void setWx(String wx) {
        this.wx = wx;
    }

    /**
     * Named like the field, this getter returns the int as stored, with no mapping to a boolean.
     */
    public int is_show_wx() {
        return is_show_wx;
    }
}
