/*
 * Holds one meeting member as mutable bean fields. The role is kept as a raw int and turned into a
 * Role on each getRole call. Camera, microphone, share status and join time are plain values, and
 * shareStatus and joinTime have only setters. The view model changes these objects in place and
 * then sets its lists again, so observers see the new state.
 */
package com.syratix.ecim.meeting.model;

import java.io.Serializable;

/**
 * A meeting's member as the server sends it: a person (type 0) or a bound device (type 1), with
 * its role (Role's value), devices and join time.
 */
public class Member implements Serializable {
    private String userId;
    private String name;
    private String portraitUrl;
    private int role;
    private int type;
    private boolean camera;
    private boolean microphone;
    private boolean shareStatus;
    private long joinTime;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    /**
     * Only the int is stored, so getRole returns whatever Role.createRole maps it to. setRole
     * expects that same int form, for example the role.getValue() that the view model passes.
     */
    public Role getRole() {
        return Role.createRole(role);
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isCamera() {
        return camera;
    }

    public void setCamera(boolean camera) {
        this.camera = camera;
    }

    public boolean isMicrophone() {
        return microphone;
    }

    public void setMicrophone(boolean microphone) {
        this.microphone = microphone;
    }

    public void setShareStatus(boolean shareStatus) {
        this.shareStatus = shareStatus;
    }

    public void setJoinTime(long joinTime) {
        this.joinTime = joinTime;
    }
}
