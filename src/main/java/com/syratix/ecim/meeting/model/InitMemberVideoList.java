/*
 * Wraps a list of StreamResource entries in one object; the constructor and setter keep the
 * reference they are given, and the getter hands back that same list.
 */
package com.syratix.ecim.meeting.model;

import java.util.List;

public class InitMemberVideoList {

    /**
     * 初始化时订阅到的 流列表，用于设置Video 显示
     */
    private List<StreamResource> initMemberVideoList;

    public InitMemberVideoList(List<StreamResource> initMemberVideoList) {
        this.initMemberVideoList = initMemberVideoList;
    }

    public List<StreamResource> getInitMemberVideoList() {
        return initMemberVideoList;
    }

    public void setInitMemberVideoList(List<StreamResource> initMemberVideoList) {
        this.initMemberVideoList = initMemberVideoList;
    }

}
