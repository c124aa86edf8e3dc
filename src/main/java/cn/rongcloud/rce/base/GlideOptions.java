package cn.rongcloud.rce.base;

import com.bumptech.glide.request.RequestOptions;

/**
 * The request options of this app's generated Glide API. GlideRequests keeps its default options
 * in this type.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
}
