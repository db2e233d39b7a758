package com.ys100.modulepage;

import com.bumptech.glide.request.RequestOptions;

/**
 * The request options type of this module's Glide API (GlideRequests keeps its defaults as one).
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
}
