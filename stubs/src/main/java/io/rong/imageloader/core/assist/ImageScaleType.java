package io.rong.imageloader.core.assist;

/** Stand-in for the kit's image loader decoding scale: sampled down by powers of two. */
public enum ImageScaleType {
    IN_SAMPLE_POWER_OF_2
}
