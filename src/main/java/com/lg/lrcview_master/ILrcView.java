package com.lg.lrcview_master;

import java.util.List;

/**
 * 歌词显示
 */
public interface ILrcView {

    // 初始化
    void init();

    // 设置歌词
    void setLrcRows(List<LrcRow> lrcRows, float centerY);

    // 重置
    void reset();

    // 设置缩放因子
    void setLrcScalingFactor(float scalingFactor);

    /**
     * 跳到指定时间
     */
    void seekTo(int time, boolean fromSeekBar, boolean fromUser);
}
