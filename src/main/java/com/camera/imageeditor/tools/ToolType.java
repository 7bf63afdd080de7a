package com.camera.imageeditor.tools;

/**
 * Tool kinds offered by the image editor, one constant per tool.
 */
public enum ToolType {
    BRUSH,    // 画笔
    TEXT,     // 贴文字
    ERASER,   // 橡皮
    FILTER,   // 滤镜
    EMOJI,    // 颜文字
    STICKER   // 贴纸
}
