package com.iflytek.vbox.embedded.utils;

import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.embedded.network.http.entity.response.CopyRightInfos;
import com.iflytek.vbox.embedded.network.http.entity.response.LiveRadioInfo;
import com.iflytek.vbox.embedded.network.http.entity.response.PlayInfoResult;
import com.iflytek.vbox.embedded.network.http.entity.response.RadioResInfos;
import com.iflytek.vbox.embedded.network.http.entity.response.SongInfoResult;
import com.iflytek.vbox.embedded.network.http.entity.response.Songbaseinfo;
import com.iflytek.vbox.embedded.network.http.entity.response.UserPlayListresResult;
import com.iflytek.vbox.embedded.player.model.RemoteSong;
import com.iflytek.vbox.embedded.voice.msc.Audio;
import com.iflytek.vbox.embedded.voice.msc.AudioInfo;

import java.util.List;

public class SongEntityExchange {
	
	/**
	 * exchange Song form SongInfoResult
	 */
	public static RemoteSong exchangeSongInfo( SongInfoResult songInfoResult, String extraInfo) {
		// A null songInfoResult yields a RemoteSong with no fields set rather than null;
		// exchanegSongBaseInfo and exchangeUserListRes behave the same way.
		RemoteSong song = new RemoteSong();
		if(null != songInfoResult){
			song.setSongId(songInfoResult.Resid);
			song.setSingerid(songInfoResult.SingerId);
			song.setSingerName(songInfoResult.SingerName);
			song.setSongName(songInfoResult.SongName);
			song.setRestype(1);
			// Stream fields stay unset when the play-info list is absent or empty.
			if(songInfoResult.PlayInfoList != null && songInfoResult.PlayInfoList.PlayInfoList != null && songInfoResult.PlayInfoList.PlayInfoList.size() > 0){
				song.setRate(getBitrate(songInfoResult.PlayInfoList.PlayInfoList));
				song.setUri(getUrl(songInfoResult.PlayInfoList.PlayInfoList));
				song.setVolratio(getVolratio(songInfoResult.PlayInfoList.PlayInfoList));
				song.setAudioId(getAudioId(songInfoResult.PlayInfoList.PlayInfoList));
			}
			
			song.setOwnerSongList(extraInfo);
			if(songInfoResult.copyrightinfos != null && songInfoResult.copyrightinfos.size() > 0){
				song.setCpsource(getCpsource(songInfoResult.copyrightinfos));
			}else{
				song.setCpsource("");
			}
		}
		return song;
	}
	
	/**
	 * exchange Song from Songbaseinfo
	 * @param songbaseinfo songbaseinfo from vbox
	 * @return Song
	 */
	public static RemoteSong exchanegSongBaseInfo(Songbaseinfo songbaseinfo) {
		RemoteSong song = new RemoteSong();
		if(null != songbaseinfo){
			song.setSongId(songbaseinfo.songid);
			song.setSingerid(songbaseinfo.getSingerId());
			song.setSingerName(songbaseinfo.getSingerName());
			song.setSongName(songbaseinfo.songname);
			song.setRestype(1);
			if(songbaseinfo.playinfolist != null && songbaseinfo.playinfolist.playinfo != null && songbaseinfo.playinfolist.playinfo.size() > 0){
				song.setRate(getBitrate(songbaseinfo.playinfolist.playinfo));
				song.setUri(getUrl(songbaseinfo.playinfolist.playinfo));
				song.setVolratio(getVolratio(songbaseinfo.playinfolist.playinfo));
				song.setAudioId(getAudioId(songbaseinfo.playinfolist.playinfo));
			}
			
			if(songbaseinfo.copyrightinfos != null && songbaseinfo.copyrightinfos.size() > 0){
				song.setCpsource(getCpsource(songbaseinfo.copyrightinfos));
			}else{
				song.setCpsource("");
			}
			// Unlike the other converters, this one also carries the hot level and remark, and it
			// sets no owner song list.
			song.setHotLevel(songbaseinfo.mHotLevel);
			song.setSongRemark(songbaseinfo.getSongRemark());
		}
		return song;
	}
	
	/**
	 * exchange Song from UserPlayListresResult
	 */
	public static RemoteSong exchangeUserListRes( UserPlayListresResult userPlayListresResult, String extraInfo) {
		RemoteSong song = new RemoteSong();
		if(null != userPlayListresResult){
			song.setSongId(userPlayListresResult.Resid);
			// Falls back to SingerPics when SingerId is blank.
			song.setSingerid(StringUtil.isNotBlank(userPlayListresResult.SingerId) ? userPlayListresResult.SingerId : userPlayListresResult.SingerPics);
			song.setSingerName(userPlayListresResult.SingerName);
			song.setSongName(userPlayListresResult.SongName);
			song.setRestype(1);
			if(userPlayListresResult.PlayInfoList != null && userPlayListresResult.PlayInfoList.PlayInfoList != null && userPlayListresResult.PlayInfoList.PlayInfoList.size() > 0){
				song.setRate(getBitrate(userPlayListresResult.PlayInfoList.PlayInfoList));
				song.setUri(getUrl(userPlayListresResult.PlayInfoList.PlayInfoList));
				song.setVolratio(getVolratio(userPlayListresResult.PlayInfoList.PlayInfoList));
				song.setAudioId(getAudioId(userPlayListresResult.PlayInfoList.PlayInfoList));
			}
			song.setOwnerSongList(extraInfo);
			// Only the exact string "1" marks a song offline; null or any other value gives 0.
			if("1".equals(userPlayListresResult.isoffline)){
				song.isoffline = 1;
			}else{
				song.isoffline = 0;
			}
			if(userPlayListresResult.copyrightinfos != null && userPlayListresResult.copyrightinfos.size() > 0){
				song.setCpsource(getCpsource(userPlayListresResult.copyrightinfos));
			}else{
				song.setCpsource("");
			}
		}
		return song;
	}

	public static RemoteSong exchangeLiveRadioRes(LiveRadioInfo info) {
		// Live radio passes 4 in the position where exchangeRadioRes passes its restype argument,
		// and uses radiono as both the first and the ninth argument.
		return new RemoteSong(info.radiono, "", info.radioname, "", "", info.livepath, 1.0f, 4, info.radiono,"cmcc", "", info.radiopic, 0, "");
	}

	public static RemoteSong exchangeRadioRes(RadioResInfos infos, int restype, String extraInfo) {
		// Every ".mp3" and ".wav" substring is removed from the title, so "news.mp3" becomes
		// "news".
		return new RemoteSong(infos.resourceid, "", infos.title.replace(".mp3", "").replace(".wav", ""), infos.getRadioName(), "", infos.filepath, 1.0f, restype, infos.radiono, "cmcc", "", infos.bigimgpath, 0, "");
	}

	public static RemoteSong exchangeOpenPlatformRes(AudioInfo info, String playFlowSource, String playOngoingSources) {
		Audio audio = info.audio;
		// Open-platform audio passes 9 as the type and places the caller's two source strings
		// where the radio converters put radiono and a fixed string.
		return new RemoteSong(audio.id, "", audio.name, info.getArtists(), info.getArtistIds(), audio.url, 1.0f, 9, playOngoingSources, playFlowSource, "", audio.picture, 0, "");
	}

	/**
	 * Returns the URL of the first entry containing ".mp3", or an empty string when no entry
	 * matches or the list is empty.
	 */
	public static String getUrl(List<PlayInfoResult> playInfolist){
		if(playInfolist != null && playInfolist.size() > 0){
			for (PlayInfoResult playInfoResult : playInfolist) {
				if(playInfoResult.PlayUrl.contains(".mp3")){
					return playInfoResult.PlayUrl;
				}
			}
			return "";
		}else{
			return "";
		}
	}

	/**
	 * Uses the same first ".mp3" entry as getUrl, so rate and URL describe one stream. The literal
	 * string "null", not a null reference, marks a missing or empty bitrate.
	 */
	public static String getBitrate(List<PlayInfoResult> playInfolist){
		if(playInfolist != null && playInfolist.size() > 0){
			for (PlayInfoResult playInfoResult : playInfolist) {
				if(playInfoResult.PlayUrl.contains(".mp3")){
					return playInfoResult.bitrate != null && playInfoResult.bitrate.length() > 0 ? playInfoResult.bitrate : "null";
				}
			}
			return "null";
		}else{
			return "null";
		}
	}

	//VBox can not get the volration, default 1.0
	private static float getVolratio(List<PlayInfoResult> playInfolist){
		return 1.0f;
	}

	/**
	 * Returns the audioid of the same first ".mp3" entry, which may itself be null, or an empty
	 * string when no entry matches.
	 */
	private static String getAudioId(List<PlayInfoResult> playInfolist){
		if(playInfolist != null && playInfolist.size() > 0){
			for (PlayInfoResult playInfoResult : playInfolist) {
				if(playInfoResult.PlayUrl.contains(".mp3")){
					return playInfoResult.audioid;
				}
			}
			return "";
		}else{
			return "";
		}
	}


	/**
	 * Skips blank cpsource values and returns the first non-blank one, or an empty string.
	 */
	public static String getCpsource(List<CopyRightInfos> copyrightinfos){
		if(copyrightinfos != null && copyrightinfos.size() > 0){
			for (CopyRightInfos copyRightInfos : copyrightinfos) {
				if(StringUtil.isNotBlank(copyRightInfos.cpsource)){
					return copyRightInfos.cpsource;
				}
			}
			return "";
		}else{
			return "";
		}
	}
}
