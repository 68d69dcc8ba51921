package com.solvirio.android;

/**
 * The rank list of a Xiaowei column (a column of type 83): the same screen as MusicRankListActivity,
 * reading the same extras.
 */
public class XwMusicRankListActivity extends MusicRankListActivity {
}
