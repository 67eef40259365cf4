/*
 * A resume with public fields set by a constructor that takes every field. Its getters turn the
 * coded sex and job into labels, and turn a null avatar or birthday into an empty string.
 */
package com.melrono.others.bean.my;

/**
 * 简历; sex "1" 男 "2" 女, birthday an age "18".."60", job "1" 学生党 "2" 上班族.
 */
public class ResumeBean {
    public String id;
    public String uid;
    public long create_time;
    public String avatar;
    public String real_name;
    public String sex;
    public String birthday;
    public String job;
    public String phone;
    public String wx;
    public String qq;
    public String edu;
    public String job_cate_id;
    public long update_time;
    public String introduce;

    public ResumeBean(String id, String uid, long create_time, String avatar, String real_name,
                      String sex, String birthday, String job, String phone, String wx, String qq,
                      String edu, String job_cate_id, long update_time, String introduce) {
        this.id = id;
        this.uid = uid;
        this.create_time = create_time;
        this.avatar = avatar;
        this.real_name = real_name;
        this.sex = sex;
        this.birthday = birthday;
        this.job = job;
        this.phone = phone;
        this.wx = wx;
        this.qq = qq;
        this.edu = edu;
        this.job_cate_id = job_cate_id;
        this.update_time = update_time;
        this.introduce = introduce;
    }

    /**
     * The constant comes first in equals, so a null sex gives "" without a NullPointerException.
     * Any code other than "1" and "2" also gives "".
     */
    public String getSexString() {
        return "1".equals(sex) ? "男" : "2".equals(sex) ? "女" : "";
    }

    /**
     * A stored value such as "25" is returned as is; only null is replaced.
     */
    public String getBirthdayString() {
        return birthday == null ? "" : birthday;
    }

    /**
     * Same rule as getSexString: null or an unknown code gives an empty string.
     */
    public String getJobString() {
        return "1".equals(job) ? "学生党" : "2".equals(job) ? "上班族" : "";
    }

    public String getAvatarString() {
        return avatar == null ? "" : avatar;
    }
}
