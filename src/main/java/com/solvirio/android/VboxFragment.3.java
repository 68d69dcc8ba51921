package com.solvirio.android;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.android.util.QueryVboxDeviceInfoMgr;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.util.Util;
import com.iflytek.vbox.embedded.bluetooth.BlueConnectController;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.ReqManager.ReqListener;
import com.iflytek.vbox.embedded.network.http.entity.request.VboxInstruction;
import com.iflytek.vbox.embedded.network.http.entity.response.AllowancesearchResponse;
import com.iflytek.vbox.embedded.network.http.entity.response.NewInstructionResult;
import com.iflytek.vbox.embedded.network.http.entity.response.NullResult;
import com.iflytek.vbox.embedded.network.http.entity.response.QryThridTokenResponse;
import com.iflytek.vbox.embedded.network.http.entity.response.QueryMappedIdResponse;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.iflytek.vbox.embedded.network.http.entity.response.UserVboxResult;
import com.iflytek.vbox.embedded.network.http.entity.response.VboxDetaiList;
import com.iflytek.vbox.embedded.network.http.entity.response.VboxIDMappedInfos;
import com.iflytek.vbox.embedded.network.http.entity.response.ViprespInfo;
import com.solvirio.android.activity.AddressBookActivity;
import com.solvirio.utils.captain.PhoneAccessChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VboxFragment extends BaseFragment implements View.OnClickListener, ChatApplication.CleanupListener {

	LocationReceiver locationListener;
	private View rootView;
	private Animation exitAnimation;
	private Animation enterAnimation;
	private ReqManager reqManager;
	private ArrayList<VboxDetaiList> vboxDetailList;
	private RelativeLayout animatedPanelLayout;
	private ImageView powerIconView;
	private ImageView commandCancelImage;
	private TextView bjText;
	private String normalVboxId;
	private String vboxMappedId;
	private String bindPhone;
	private int linkState = 0;
	private int secondValue = 0;
	private boolean canRefresh = true;
	private int frameIndex = 0;
	private int mappedIdRetryCount = 0;
	private boolean bindingInProgress = false;
	private String currentTitle = "";
	private String commandId = "";
	private List<String> afantyVboxIds = new ArrayList<String>();
	private HashMap<String, String> mappedIdMap = new HashMap<String, String>();
	int[] sleepIconIds = {R.drawable.sleep1, R.drawable.sleep2, R.drawable.sleep3, R.drawable.sleep4};

	ReqListener<UserVboxResult> userVboxListener = new ReqListener<UserVboxResult>() {
		@Override
		public void onResult(final ResponseEntity<UserVboxResult> response) {

			if (getActivity() != null) {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						VboxDetaiList selectedDetail = null;
						if (response != null && response.Result != null && response.Result.detail != null
								&& !response.Result.detail.isEmpty()) {

							// The list is refilled only when the server returned at least one
							// device, so a failed or empty response keeps the previous contents.
							vboxDetailList.clear();
							List<VboxDetaiList> returnVboxDetailList = response.Result.detail;
							// Read before the list is changed so the device selected last time can
							// be found again by its SN.
							String previousSN = ApplicationPrefsManager.getInstance().getIdentification(false);
							vboxDetailList.addAll(returnVboxDetailList);
							
							BlueConnectController.getInstance().mIsEffective = false;
							
							if(StringUtil.isNotBlank(ApplicationPrefsManager.getInstance().getBlueHeadsetDevice())){
							    LogUtil.d("denglu", "runOnUiThread 5");
							    // The stored headset entry is appended after the server devices,
							    // so index 0 is still a server device when falling back below.
							    vboxDetailList.add(BlueConnectController.getInstance().mBlueHeadsetDevice);
							}
							QueryVboxDeviceInfoMgr.getInstance().setDetaiLists(vboxDetailList);

							afantyVboxIds.clear();
							
							if (BlueConnectController.getInstance().mIsSelectBlueHeadset){
							    LogUtil.d("denglu", "runOnUiThread 6");
							    onVboxSelected(BlueConnectController.getInstance().mBlueHeadsetDevice);
							}else{
							    for (int i = 0; i < returnVboxDetailList.size(); i++) {
    								VboxDetaiList detail = returnVboxDetailList.get(i);
    								// If several entries match previousSN, the last one wins.
    								if (StringUtil.isNotBlank(detail.vboxid) && StringUtil.isNotBlank(detail.vbox)
    										&& detail.vbox.equalsIgnoreCase(previousSN)) {
    									selectedDetail = detail;
    								}
    								if (QueryVboxDeviceInfoMgr.getInstance().vboxIsAfanty(detail.publishver)
    										|| QueryVboxDeviceInfoMgr.getInstance().vboxIsXincheng(detail.publishver))
    									afantyVboxIds.add(detail.vboxid);
    							}
    							if (selectedDetail != null) {
    								onVboxSelected(selectedDetail);
    							} else {
    								// Without a match the first device is selected; the list is
    								// known to be non-empty here.
    								onVboxSelected(vboxDetailList.get(0));
    							}
    							// The ids are joined with "|" and no trailing separator, e.g.
    							// ["a","b"] gives "a|b".
    							if (afantyVboxIds.size() > 0) {
    								final StringBuffer boxIdsBuffer = new StringBuffer();
    								for (int i = 0; i < afantyVboxIds.size(); i++) {
    									if (i == afantyVboxIds.size() - 1)
    										boxIdsBuffer.append(afantyVboxIds.get(i));
    									else
    										boxIdsBuffer.append(afantyVboxIds.get(i)).append("|");
    								}
    
    								ApplicationPrefsManager.getInstance().saveVboxID(boxIdsBuffer.toString());
    
    								// The mapped id query is delayed by 2 seconds rather than sent
    								// at once.
    								messageHandler.postDelayed(new Runnable() {
    
    									@Override
    									public void run() {
    										reqManager.queryMappedId("4", "1", boxIdsBuffer.toString(), mappedIdListener);
    									}
    
    								}, 2000);
    
    							}
							}
						} else if (BlueConnectController.getInstance().mIsSelectBlueHeadset){
						    onVboxSelected(BlueConnectController.getInstance().mBlueHeadsetDevice);
						} else {
							// With no device from the server and no headset, the user is sent to
							// set up a new device when no SN is available, otherwise to find one.
							if (CloudCmdManager.getInstance().availableSNList().size() < 1) {
								Intent intent = new Intent(getActivity(), YouthLinkNetStart.class);
								intent.putExtra(YouthLinkNetStart.loginExtraKey, true);
								startActivity(intent);
							} else {
								CloudCmdManager.getInstance().mIsShowUpdate = false;
								Intent intent1 = new Intent(getActivity(), FindVboxActivity.class);
								intent1.putExtra("canback", false);
								startActivity(intent1);
							}
							
						}

					}
				});
			}
		}

		@Override
		public void onFail(ResponseEntity<UserVboxResult> response) {
			ToastUtil.toast("查询关联音箱失败");
			if (getActivity() != null) {
				Intent intent = new Intent(getActivity(), YouthLinkNetStart.class);
				intent.putExtra("canback", false);
				startActivity(intent);
			}
		}

		@Override
		public void onError(VolleyError error) {
			ToastUtil.toast("网络原因失败");
		}
	};
	
	ReqListener<NewInstructionResult> instructionListener = new ReqListener<NewInstructionResult>() {
		@Override
		public void onResult(ResponseEntity<NewInstructionResult> response) {
			setClickListeners();
			if (response != null && response.Result != null && response.Result.vboxinstrs != null) {

				if (response.Result.vboxinstrs.size() > 0 
						&& response.Result.vboxinstrs.get(0).isnew.endsWith("1")) {
					commandId = response.Result.vboxinstrs.get(0).uuid;
					VboxInstruction vboxinstr = response.Result.vboxinstrs.get(0);
					String text = vboxinstr.title;
					String content = "";
					// The panel text is "title:detail" when both exist, only the detail when the
					// title is blank, and only the title when there are no details.
					if (vboxinstr.details != null && vboxinstr.details.size() > 0) {
						if (StringUtil.isNotBlank(text)) {
							content = vboxinstr.title + ":" + response.Result.vboxinstrs.get(0).details.get(0).toString();

						} else {
							content = response.Result.vboxinstrs.get(0).details.get(0).toString();
						}

					} else {
						content = vboxinstr.title;
					}
					commandCancelImage.setVisibility(View.VISIBLE);
					animatedPanelLayout.startAnimation(enterAnimation);
					bjText.setGravity(Gravity.LEFT);
					animatedPanelLayout.setVisibility(View.VISIBLE);
					bjText.setText(content);

				} else {
					animatedPanelLayout.setVisibility(View.GONE);
				}
			} else {

				animatedPanelLayout.setVisibility(View.GONE);
			}

		}

		@Override
		public void onFail(ResponseEntity<NewInstructionResult> response) {
			animatedPanelLayout.setVisibility(View.GONE);
		}

		@Override
		public void onError(VolleyError error) {
			animatedPanelLayout.setVisibility(View.GONE);
		}
	};
	
	ReqListener<NullResult> nullResultListener = new ReqListener<NullResult>() {

		@Override
		public void onResult(ResponseEntity<NullResult> response) {
		}

		@Override
		public void onFail(ResponseEntity<NullResult> response) {
		}

		@Override
		public void onError(VolleyError error) {
		}
		
	};
	
	ReqListener<QueryMappedIdResponse> mappedIdListener = new ReqListener<QueryMappedIdResponse>() {

		@Override
		public void onResult(ResponseEntity<QueryMappedIdResponse> response) {
			if (response != null && response.Result != null) {
				
				List<VboxIDMappedInfos> vboxidlist = response.Result.vboxmappedinfos;
				// A null list means the response carries a single mapped id; pending retries are
				// cancelled, and no further list handling follows.
				if(vboxidlist == null ){
					messageHandler.removeCallbacks(retryMappedIdTask);
					ApplicationPrefsManager.getInstance().saveMapAppid(response.Result.mMappedId);
					CloudCmdManager.getInstance().requestVboxState();
					//监听盒子连接状态
					if(QueryVboxDeviceInfoMgr.getInstance().vboxIsCaptain()){
						new PhoneAccessChecker().checkCaptainAccess();
					}
					return;
				}
				StringBuffer buffer = new StringBuffer();
				for (int i = 0; i < vboxidlist.size(); i++) {
					VboxIDMappedInfos vboxInfo = vboxidlist.get(i);
					// Later entries with the same vboxid overwrite earlier ones in mappedIdMap.
					mappedIdMap.put(vboxInfo.vboxid, vboxInfo.mappedid);
					// Builds "deviceId=<id>&" per entry, keeping the trailing "&", e.g.
					// "deviceId=x&deviceId=y&".
					buffer.append("deviceId=");
					buffer.append(vboxInfo.mappedid);
					buffer.append("&");
					ApplicationPrefsManager.getInstance().saveVboxIdAndMappedId(vboxInfo.vboxid, vboxInfo.mappedid);
				}
				ApplicationPrefsManager.getInstance().saveVboxIdMappedId(buffer.toString());
				
				// Only when a bind is waiting does a fresh mapped id lead straight on to the
				// third-party token request.
				if (bindingInProgress) {
					normalVboxId = ApplicationPrefsManager.getInstance().getNowNormalVboxId();
					vboxMappedId = ApplicationPrefsManager.getInstance().getVboxMappedId(normalVboxId);
					bindPhone = ApplicationPrefsManager.getInstance().getBindPhone();
					reqManager.qryThirdToken("4", bindPhone, vboxMappedId, thirdTokenListener);
				}
			} else {
				// A response without a result is retried after 10 seconds; removing first keeps
				// only one retry pending.
				messageHandler.removeCallbacks(retryMappedIdTask);
				messageHandler.postDelayed(retryMappedIdTask, 10000);
			}
		}

		@Override
		public void onFail(ResponseEntity<QueryMappedIdResponse> response) {
			// Failure ends any pending bind, so a later successful retry will not go on to the
			// token request.
			bindingInProgress = false;
			messageHandler.removeCallbacks(retryMappedIdTask);
			messageHandler.postDelayed(retryMappedIdTask, 10000);
		}

		@Override
		public void onError(VolleyError error) {
			bindingInProgress = false;
			messageHandler.removeCallbacks(retryMappedIdTask);
			messageHandler.postDelayed(retryMappedIdTask, 10000);
		}

	};
	
	//新城盒子或者安心语盒子绑定第三方用mappid
	ReqListener<QueryMappedIdResponse> xwMappIdListener = new ReqListener<QueryMappedIdResponse>() {

		@Override
		public void onResult(ResponseEntity<QueryMappedIdResponse> response) {
			if (response != null && response.Result != null) {
				
				String mappedId = response.Result.getMappedId();
				ApplicationPrefsManager.getInstance().saveXwMappId(mappedId);
			}
		}

		@Override
		public void onFail(ResponseEntity<QueryMappedIdResponse> response) {
			
		}

		@Override
		public void onError(VolleyError error) {
			
		}
	};
	
	ReqListener<AllowancesearchResponse> allowanceListener = new ReqListener<AllowancesearchResponse>() {

		@Override
		public void onResult(ResponseEntity<AllowancesearchResponse> response) {
			// response.Result is read without a null check once isSuccess() is true.
			if (response.isSuccess()) {
				// An isopen value of "0" means the call service is off and its opening screen is
				// shown; any other value opens the address book.
				if (StringUtil.equalsIgnoreCase("0", response.Result.isopen)) {
					ApplicationPrefsManager.getInstance().saveCallState(false);
					startActivity(new Intent(getActivity(), OpenCallServiceActivity.class));
				} else {
					ApplicationPrefsManager.getInstance().saveCallState(true);
					startActivity(new Intent(getContext(), AddressBookActivity.class));
				}
			}
		}

		@Override
		public void onFail(ResponseEntity<AllowancesearchResponse> response) {
			if (response != null && response.Base != null) {
				if (response.Base.Returndesc != null) {
					ToastUtil.toast(response.Base.Returndesc);
				}
			}
		}

		@Override
		public void onError(VolleyError error) {
			ToastUtil.toast("网络原因失败");
		}
	};

	Runnable unlockRunnable = new Runnable() {

		@Override
		public void run() {
			canRefresh = true;
		}
	};

	// Cycles the sleep icon frames every 250 ms
	Runnable frameRunnable = new Runnable() {

		@Override
		public void run() {
			// frameIndex is reset at 3 and incremented before use, so the frames cycle through
			// indexes 1,2,3 and sleepIconIds[0] is only shown if set elsewhere.
			if (frameIndex == 3) {
				frameIndex = 0;
			}
			frameIndex++;
			powerIconView.setImageResource(sleepIconIds[frameIndex]);
			// The runnable reposts itself without any stop condition, so it keeps running until
			// removed from messageHandler.
			messageHandler.postDelayed(frameRunnable, 250);
		}
	};

	// Counts down once per second and shows the remaining time as [mm:]ss:ss
	Runnable countdownRunnable = new Runnable() {

		@Override
		public void run() {
			// linkState is used as minutes and is further split by /60 and %60, so linkState=75
			// with secondValue=5 gives "01:15:05". Below 60 minutes only two fields are built,
			// e.g. linkState=5, secondValue=30 gives "05:30".
			String mText = "";
			if (linkState / 60 > 0) {
				if (linkState / 60 < 10) {
					if (linkState % 60 < 10) {
						mText = "0" + linkState / 60 + ":0" + linkState % 60 + ":";
					} else {
						mText = "0" + linkState / 60 + ":" + linkState % 60 + ":";
					}
				} else {
					if (linkState % 60 < 10) {
						mText = linkState / 60 + ":0" + linkState % 60 + ":";
					} else {
						mText = linkState / 60 + ":" + linkState % 60 + ":";
					}
				}
			} else {
				if (linkState < 10) {
					mText = "0" + linkState + ":";
				} else {
					mText = linkState + ":";
				}
			}
			if (secondValue < 10) {
				mText = mText + "0" + secondValue;
			} else {
				mText = mText + secondValue;
			}
			checkVersionAndRefresh(mText);
			
			// Seconds count down from secondValue to 0, then wrap to 59, and only on that wrap is
			// linkState (the minutes) decremented. Example: linkState=1, secondValue=0 shows
			// "01:00", then becomes linkState=0, secondValue=59.
			secondValue = secondValue - 1 >= 0 ? secondValue - 1 : 59;
			linkState = secondValue == 59 ? linkState - 1 : linkState;
			// The countdown stops once the minutes go negative, after the 00:00 tick has been
			// shown; the texts are then put back to currentTitle.
			if (linkState < 0) {
				setAllTexts(currentTitle);
				messageHandler.removeCallbacks(countdownRunnable);
			} else {
				messageHandler.postDelayed(this, 1000);
			}

		}
	};

	// Retries the mapped id query, at most five times
	Runnable retryMappedIdTask = new Runnable() {

		@Override
		public void run() {
			// The count is never reset here, so after five attempts no further queries are sent
			// for the life of this fragment.
			mappedIdRetryCount++;
			if(mappedIdRetryCount <= 5){
				// Unlike the first query from the device list, the retry passes an empty vbox id
				// string with different type arguments.
				reqManager.queryMappedId("1", "1", "", mappedIdListener);
			}
		}
	};

	private ReqListener<QryThridTokenResponse> thirdTokenListener = new ReqListener<QryThridTokenResponse>() {
		@Override
		public void onResult(ResponseEntity<QryThridTokenResponse> response) {
			hideLoading();
			bindingInProgress = false;
			if (response.isSuccess()) {
				String token = response.Result.token;
				if (TextUtils.isEmpty(token)) {
					ToastUtil.toast("token请求失败");
				} else {
					openLeaveMessage(token);
				}
			}
		}

		@Override
		public void onFail(ResponseEntity<QryThridTokenResponse> response) {
			hideLoading();
			bindingInProgress = false;
			if (response.hasReturnDes()) {
			    // Return code "000028" opens the leave-message screen with an empty token instead
			    // of showing the error text.
			    if (!response.Base.Returncode.equals("000028"))
				ToastUtil.toast(response.Base.Returndesc);
			    else
				openLeaveMessage("");		
			}
		}

		@Override
		public void onError(VolleyError error) {
			hideLoading();
			bindingInProgress = false;
			ToastUtil.toast("网络原因失败");
		}
	};

	private boolean stateChanged = false;
	private int stateCount = 0;

	private BlueConnectController.RecordStateListener headsetStateListener = new BlueConnectController.RecordStateListener() {
	    
	    @Override
	    public void onInitSuccess() {
	    }
	    
	    @Override
	    public void onHeadsetConnected() {
	    }
	    
	    @Override
	    public void onHeadsetDisconnected() {
	        showBlueHeadsetLayout();	        
	    }

	    @Override
	    public void onInitFailed() {
	    }
	};

	long lastClickTime = 0;
	private boolean actionPending = false;
	private int actionMode = 2;
	private long lastActionTime = 0;

	private void handleVipInfo(boolean forceQuery, ViprespInfo info, String s, String s1) {
		// A query is made when forced, or when both vipflag and s are "0"; otherwise the stored
		// values decide the views, with vipflag "1" taking precedence over s="1" with s1="2".
		if (!forceQuery && (!StringUtil.equalsIgnoreCase(info.vipflag, "0") || !StringUtil.equalsIgnoreCase("0", s))) {
			if (StringUtil.equalsIgnoreCase(info.vipflag, "1")) {
				updateVipViews(true, false);
			} else if (StringUtil.equalsIgnoreCase(s, "1") && StringUtil.equalsIgnoreCase(s1, "2")) {
				updateVipViews(false, true);
			} else {
				updateVipViews(false, false);
			}
		} else {
			reqManager.qryVipinfo("3", new ArrayList<>(), vipInfoListener);
		}
	}

	// Older firmware needs the texts refreshed by the app
	private void checkVersionAndRefresh(String text) {
		String vboxVersion;
		// The version is reduced to its digits; when none remain it is treated as "0", and the
		// method then returns without touching the texts.
		if(TextUtils.isEmpty(Util.getNumFromString(ApplicationPrefsManager.getInstance().getVboxVersion())))
			vboxVersion = "0";
		else
			vboxVersion = Util.getNumFromString(ApplicationPrefsManager.getInstance().getVboxVersion());
		
		if("0".equals(vboxVersion))
			return;
		
		if (QueryVboxDeviceInfoMgr.getInstance().vboxIsAfanty()||
		    QueryVboxDeviceInfoMgr.getInstance().vboxIsBatman()||
		    QueryVboxDeviceInfoMgr.getInstance().vboxIsDoctor()) {
    		// Doctor devices match the first branch but are excluded here, so they never get the
    		// texts refreshed.
    		if(!QueryVboxDeviceInfoMgr.getInstance().vboxIsDoctor()){
    		    // parseInt throws NumberFormatException if the digit string is too long for an
    		    // int.
    		    if(Integer.parseInt(vboxVersion)<312130)
    		    	setAllTexts(text);
    		}
    		
		} else if(QueryVboxDeviceInfoMgr.getInstance().vboxIsDingDong()||
			  QueryVboxDeviceInfoMgr.getInstance().vboxIsXDF()) {
		    if(Integer.parseInt(vboxVersion)<322424)
		    	setAllTexts(text);
		    
		} else {
			setAllTexts(text);
		}
	
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.soundbox_layout, container, false);
	    initViews();
	    initCloudAndLocation();
		return rootView;
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden && !QueryVboxDeviceInfoMgr.getInstance().vboxIsCaptain()) {
			CloudCmdManager.getInstance().requestVboxSleepTime();
		}
	}		
}
