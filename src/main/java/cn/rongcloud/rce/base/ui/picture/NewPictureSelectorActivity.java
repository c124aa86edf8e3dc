package cn.rongcloud.rce.base.ui.picture;

/**
 * The picture picker of the chat's image plugin: the same picker, pictures only, with the camera
 * tile; its result goes back to the plugin.
 */
public class NewPictureSelectorActivity extends PictureSelectorActivity {
}
