package com.syratix.ecim.meeting.model;

import android.text.TextUtils;

import com.syratix.ecim.meeting.utils.LogUtils;

public class ScreenDisplay {
    private static final String TAG = ScreenDisplay.class.getSimpleName();

    /**
     * Each constant carries the integer code used in the type parameter.
     */
    public enum Display{
        ADMIN(0),
        SPEAKER(1),
        WHITEBOARD(2),
        SCREEN(3),
        NONE(4);

        private int type;
        Display(int type){
            this.type = type;
        }

        /**
         * Any code without a constant, such as 7 or -1, maps to NONE rather than null.
         */
        public static Display getDisplay(int type){
            for(Display display : Display.values()){
                if(display.type == type){
                    return display;
                }
            }
            return NONE;
        }

        public int getType() {
            return type;
        }

    }

    /**
     * Stays null unless a type parameter is parsed, so a display built from an empty or unprefixed
     * string has a null type, not NONE.
     */
    private Display type;
    private String whiteBoardUri;

    private String userId;              // 使用在共享屏幕中

    private String screenId;
    private MemberScreenInfo memberScreenInfo;

    private static final String DISPLAY_PREFIX = "display://";
    private static final String DISPLAY_TYPE = "type";
    private static final String DISPLAY_URI = "uri";
    private static final String DISPLAY_USER_ID = "userId";
    private static final String DISPLAY_SCREEN_ID = "screenId";


    /**
     * Always returns a new instance, never null; input that is null, empty or lacks the prefix
     * yields one with every field null.
     */
    public static ScreenDisplay createScreenDisplay(String displayString){
        ScreenDisplay display = new ScreenDisplay();
        if(!TextUtils.isEmpty(displayString) && displayString.startsWith(DISPLAY_PREFIX)){
            String display_params = displayString.substring(DISPLAY_PREFIX.length());
            String[] split_params = display_params.split("\\?");
            try{
                for(String param : split_params){
                    String[] display_param = param.split("=");
                    // Pieces with no '=' are skipped.
                    if(display_param.length >= 2){
                        String key = display_param[0];
                        String value = display_param[1];
                        if(DISPLAY_TYPE.equals(key)){
                            // A non-numeric type value makes Integer.valueOf throw; the catch
                            // below logs it and stops the loop, so fields set by earlier pieces
                            // are kept and later pieces are ignored.
                            display.setType(Display.getDisplay(Integer.valueOf(value)));
                        }else if(DISPLAY_URI.equals(key)){
                            display.setWhiteBoardUri(value);
                        }else if(DISPLAY_USER_ID.equals(key)){
                            display.setUserId(value);
                        }else if(DISPLAY_SCREEN_ID.equals(key)){
                            display.setScreenId(value);
                        }else if(display.getWhiteBoardUri() != null) {
                            display.setWhiteBoardUri(display.getWhiteBoardUri()+"?"+param);
                        }
                    }
                }
            }catch (Exception e){
                LogUtils.e(TAG, "Display format error:"+displayString);
            }
        }
        return display;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getWhiteBoardUri() {
        return whiteBoardUri;
    }

    public void setWhiteBoardUri(String whiteBoardUri) {
        this.whiteBoardUri = whiteBoardUri;
    }

    public Display getType() {
        return type;
    }

    public void setType(Display type) {
        this.type = type;
    }

    public MemberScreenInfo getMemberScreenInfo() {
        return memberScreenInfo;
    }

    public void setMemberScreenInfo(MemberScreenInfo memberScreenInfo) {
        this.memberScreenInfo = memberScreenInfo;
    }

    public String getScreenId() {
        return screenId;
    }

    public void setScreenId(String screenId) {
        this.screenId = screenId;
    }


}
