/*
 * Contract for turning a lyric string into a list of LrcRow entries.
 */
package com.lg.lrcview_master;

import java.util.List;

/**
 * 歌词解析器
 */
public interface ILrcParser {
    List<LrcRow> getLrcRows(String lrc);

}
