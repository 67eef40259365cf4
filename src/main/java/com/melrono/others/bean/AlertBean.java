/*
 * Ad pop-up data: public fields, int flags read through is_alert() and isAdult(), and video_url
 * behind a getter and setter.
 */
package com.melrono.others.bean;

/**
 * 广告弹窗
 */
public class AlertBean {
    public int is_alert;
    public int adult;
    public String job_id;
    public String job_name;
    public String url;
    private String video_url;

    public int is_alert() {
        return is_alert;
    }

    public int isAdult() {
        return adult;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }
}
