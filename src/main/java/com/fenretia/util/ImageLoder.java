package com.fenretia.util;

/**
 * 图片加载工具; MeFragment only keeps an instance, the loading itself goes through ImageLoader.
 */
public class ImageLoder {
}
