package cn.rongcloud.rce.base;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module, from which GlideApp, GlideRequests and GlideRequest are the generated
 * API (com.bumptech.glide.GeneratedAppGlideModuleImpl installs it). No manifest modules are read.
 */
@GlideModule
public final class RceGlideModule extends AppGlideModule {

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
