/*
 * Models a remote mixed stream that keeps a list of layout sizes and, on each update, tells layout
 * observers and rebuilds its list of regions from a JSON array string.
 */
package com.intel.webrtc.signaling;

import com.intel.webrtc.base.RemoteMediaStream;
import com.intel.webrtc.base.Stream.Observer;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteMixedStream extends RemoteMediaStream {
  private static String tag = "Woogeen-RemoteMixedStream";
  private String label;
  private List<LinkFlowState> streams = null;
  /**
   * Each entry maps "height" and "width" to ints; addLayout only appends, so duplicates are kept
   * in call order.
   */
  private List<Hashtable<String, Integer>> layouts = new ArrayList<Hashtable<String, Integer>>();
  public interface LayoutListener extends Observer{
    void onLayoutChanged();
  }
  RemoteMixedStream(String id, String label, boolean hasAudio, boolean hasVideo) {
    super(id, hasAudio, hasVideo);
    this.label = label;
  }
  void addLayout(int height, int width){
    Hashtable<String, Integer> layout = new Hashtable<String, Integer>();
    layout.put("height", height);
    layout.put("width", width);
    layouts.add(layout);
  }

  /*
   * param is a JSON string.
   */
  void update(String param) {
    // Only observers implementing LayoutListener are called; other observers in the inherited list
    // are skipped.
    for (Observer o : observers) {
      if (o instanceof LayoutListener) {
        ((LayoutListener) o).onLayoutChanged();
      }
    }
    parseStreams(param);
  }
  void parseStreams(String param){
    //param is JSON format array
    try{
      JSONArray streamArr = new JSONArray(param);
      LinkFlowState stream;
      // The list is made on the first parse and cleared on later ones, so the object keeps the
      // same instance across updates.
      if(streams != null){
        streams.clear();
      }else{
        streams = new ArrayList<LinkFlowState>();
      }
      for(int index = 0;index < streamArr.length();index++){
        // Each element must be an object with int "id", string "streamID" and double "left", "top"
        // and "relativeSize"; a missing or mistyped key throws JSONException, caught below.
        stream = new LinkFlowState(((JSONObject) streamArr.get(index)).getInt("id"),((JSONObject) streamArr.get(index)).getString("streamID"),
            ((JSONObject) streamArr.get(index)).getDouble("left"),((JSONObject) streamArr.get(index)).getDouble("top"),((JSONObject) streamArr.get(index)).getDouble("relativeSize"));
        streams.add(stream);
      }
    }catch(JSONException jsonex){
      jsonex.printStackTrace();
    }
  }
  /**
   * Returns the internal list itself, so changes made by callers show up in this stream.
   */
  public List<Hashtable<String, Integer>> getLayouts(){
    return layouts;
  }
}
