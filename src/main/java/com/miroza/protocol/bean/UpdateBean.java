/*
 * Describes an update check: whether a new version exists, its download URL and notes, whether the
 * update is forced, and an announcement URL and status. The one constructor fills every field
 * except title, which no code sets, so it stays null.
 */
package com.miroza.protocol.bean;

/**
 * 更新包
 */
public class UpdateBean {

    private String title;
    /**
     *  true/flase, 是否有新版本
     */
    private boolean newversion;
    /**
     *  更新地址
     */
    private String versionurl;
    /**
     *  更新内容
     */
    private String updatecontent;
    /**
     *  1 是强制，2非强制
     */
    private int updatetype=2;

    private String announcementurl;
    private String announcemenstatus;

    public String getAnnouncemenstatus() {
        return announcemenstatus;
    }

    public String getAnnouncementurl() {
        return announcementurl;
    }

    /**
     * Sets all fields but title from its arguments and replaces the updatetype default of 2; per
     * the field note, 1 marks a forced update.
     */
    public UpdateBean(boolean newVersion, String versionUrl, String updateContent, int updateType, String announcementUrl, String announcemenStatus) {
        this.newversion=newVersion;
        this.versionurl=versionUrl;
        this.updatecontent=updateContent;
        this.updatetype=updateType;
        this.announcementurl=announcementUrl;
        this.announcemenstatus=announcemenStatus;
    }

    /**
     * Returns the primitive boolean newversion, false unless the constructor got true.
     */
    public boolean getNewversion() {
        return newversion;
    }

    public String getTitle() {
        return title;
    }

    public String getUpdatecontent() {
        return updatecontent;
    }

    public int getUpdatetype() {
        return updatetype;
    }

    public String getVersionurl() {
        return versionurl;
    }
}
