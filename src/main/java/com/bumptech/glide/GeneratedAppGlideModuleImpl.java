package com.bumptech.glide;

import android.content.Context;
import android.support.annotation.NonNull;

import cn.rongcloud.rce.base.RceGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * The app's generated Glide module, written by hand in place of Glide's annotation processor:
 * Glide loads this class by name and lets it apply the app's module (RceGlideModule) and hand out
 * the factory of GlideRequests.
 */
@SuppressWarnings("deprecation")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {

    private final RceGlideModule appGlideModule = new RceGlideModule();

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    public Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @NonNull
    @Override
    GeneratedRequestManagerFactory getRequestManagerFactory() {
        return new GeneratedRequestManagerFactory();
    }
}
