/*
 * Holds a target width and height, each -1 until set.
 */
package cn.udesk.imageloader.config;

/**
 * 图片尺寸
 */
public class ImageSize2 {
    public int width = -1;
    public int height = -1;
}
