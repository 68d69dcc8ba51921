/*
 * Lets the user pick a place on a Baidu map by panning it, tapping a nearby point of interest, or
 * typing a keyword and choosing a suggestion, then stores the place in SelectAddressMgr under the
 * address type passed in the intent. Location fixes from LocationClient keep latitude, longitude,
 * country and currentLatLng up to date, and the first fix centres the map and starts a reverse
 * geocode. Later finished map moves reverse geocode the map centre, and geoCoderListener rebuilds
 * nearPois with the centre address first and the returned points after it. Commit sets
 * commitPending and reverse geocodes selectedPoi, and the callback then saves a LocationPoiInfo
 * and finishes. The flags geoCodeEnabled, followLocation and firstLocate decide what each callback
 * does.
 */
package com.solvirio.android;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.android.util.SelectAddressMgr;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.embedded.network.http.entity.request.LocationPoiInfo;
import com.solvirio.adapter.SuggestionAdapter;
import com.solvirio.adapter.PoiAddressAdapter;
import com.solvirio.android.permission.PermissionHelper;
import com.solvirio.android.permission.PermissionMessages;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for clicks, suggestion-list taps, POI search results and suggestion
 * results; initViews and initSearchServices register it.
 */
public class SelectAddressActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, OnGetPoiSearchResultListener, OnGetSuggestionResultListener {

    private ListView suggestListView;
    private ImageView backBtn;
    private ImageView clearBtn;
    private EditText searchEdit;
    private SuggestionAdapter suggestAdapter;
    private PoiSearch poiSearch = null;
    private SuggestionSearch suggestionSearch = null;
    /**
     * Backs suggestAdapter and is refilled by onGetSuggestionResult with only entries that have a
     * point, so a row position from suggestListView indexes straight into it.
     */
    private List<SuggestionResult.SuggestionInfo> suggestions = new ArrayList();
    private String keyword = "";
    /**
     * Comes from the "address_type" extra, picks placeName when committing, chooses the slot in
     * SelectAddressMgr, and is forwarded to SelectSearchResultActivity.
     */
    private SelectAddressMgr.ADDRESS_TYPE addressType;
    private TextView commitBtn;

    private MapView mapView;
    private BaiduMap baiduMap;
    private ImageView locateBtn;
    private ListView nearListView;

    /**
     * Together with longitude and country, overwritten on every location fix.
     */
    private double latitude;//纬度
    private double longitude;//经度
    private String country;//国家
    /**
     * While false, the next finished map move skips its reverse geocode and only sets this back to
     * true, so that move leaves nearPois as it is.
     */
    private boolean geoCodeEnabled = false;
    /**
     * Stays null until the first fix, which is why the locate button checks it.
     */
    private LatLng currentLatLng;

    private LocationClient locationClient = null;
    private BDLocationListener locationListener = new LocationReceiver();

    /**
     * Only the first fix centres the map and starts a lookup; later fixes only move the location
     * marker and update the coordinates.
     */
    private boolean firstLocate = true;
    private GeoCoder geoCoder = null;

    /**
     * Shared with nearPoiAdapter; after each successful lookup, index 0 is the reverse-geocoded
     * address and the returned points follow it.
     */
    private List<PoiInfo> nearPois = new ArrayList<PoiInfo>();

    private PoiAddressAdapter nearPoiAdapter;
    private PoiInfo currentPoi;
    /**
     * Empty until the first successful reverse geocode fills it, and then kept; it limits
     * suggestion searches to that city.
     */
    private String city = "";
    /**
     * True while the next finished map move is expected to come from code; that move clears it,
     * and any later finished move switches the locate icon to location_false.
     */
    private boolean followLocation = true;
    /**
     * Set by the commit button, so that the next successful reverse geocode saves the address and
     * closes the page instead of only refreshing the list.
     */
    private boolean commitPending = false;
    /**
     * The place sent on commit: set by tapping a nearby row and reset to currentPoi after each
     * successful lookup.
     */
    private PoiInfo selectedPoi;
    private LocationPoiInfo selectedLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_address_layout);
        // The intent must carry extras, because getExtras() returns null when it has none and this
        // line would then throw.
        addressType = (SelectAddressMgr.ADDRESS_TYPE) getIntent().getExtras().get("address_type");
        initViews();
        initSearchServices();
        // The map and location client have already started in initViews; a granted request runs
        // initBaiduMap again.
        requestLocationPermission();
    }

    private void initViews() {
        suggestListView = (ListView) findViewById(R.id.select_address_listview);
        backBtn = (ImageView) findViewById(R.id.base_title_back);
        backBtn.setOnClickListener(this);
        clearBtn = (ImageView) findViewById(R.id.vbox_search_clear);
        clearBtn.setOnClickListener(this);
        searchEdit = (EditText) findViewById(R.id.vbox_search_edit);
        searchEdit.addTextChangedListener(searchTextWatcher);
        suggestListView.setOnItemClickListener(this);
        initBaiduMap();
    }

    /**
     * Asks for fine location and handles three outcomes. A grant reinitialises the map. A
     * permanent denial shows the revoke dialog, where declining closes the page and authorising
     * defers a new request to onResume. A plain denial shows an explanation dialog that either
     * asks again or closes the page.
     */
    private void requestLocationPermission() {
        PermissionHelper.requestPermissions(this, new String[]{"android.permission.ACCESS_FINE_LOCATION"}).setListener(new PermissionHelper.PermissionResultListener() {
            @Override
            public void onPermissionResult(final boolean isGranted, final boolean hasAlwaysDenied) {
                LogUtil.d("AndPermission", "isGranted = " + isGranted + "  hasAlwaysDenied = " + hasAlwaysDenied);
                if (isGranted) { // 权限申请成功
                    // initBaiduMap runs a second time once permission is granted. That creates
                    // another LocationClient and GeoCoder and replaces the references to the first
                    // ones; the earlier client is stopped before its reference is replaced.
                    initBaiduMap();
                    LogUtil.d("AndPermission", "0");
                } else if (hasAlwaysDenied) { // 权限被总是拒绝
                    LogUtil.d("AndPermission", "1");
                    PermissionHelper.showRevokeDialog(PermissionMessages.locationServiceTip, getSupportFragmentManager(), new PermissionHelper.RevokeListener() {
                        @Override
                        public void onRevokeResult(boolean isAuthorize) {
                            LogUtil.d("AndPermission", "2");
                            if (!isAuthorize) {
                                finish();
                                LogUtil.d("AndPermission", "3");
                            } else {
                                // onResume reads this flag when the user comes back to the page
                                // and asks for the permission again.
                                needRecheckPermission = true;
                                LogUtil.d("AndPermission", "4");
                            }
                        }
                    });
                } else { // 权限被拒绝
                    LogUtil.d("AndPermission", "5");
                    needRecheckPermission = false;
                    PermissionHelper.showPermissionDialog(PermissionMessages.locationTip, getSupportFragmentManager(),
                            new PermissionHelper.PermissionDialogListener() {
                                @Override
                                public void onAuthorize() {
                                    // Each authorisation asks again, so the cycle repeats until
                                    // the user grants, denies permanently or cancels.
                                    requestLocationPermission();
                                }

                                @Override
                                public void onCancel() {
                                    finish();
                                }
                            });
                }
            }
        });
    }

    private boolean needRecheckPermission = false;

    /**
     * 用户在权限对话框中选择授权后，回到页面时重新申请权限
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (needRecheckPermission) {
            // Cleared before the request, so one return to the page triggers only one new request.
            needRecheckPermission = false;
            requestLocationPermission();
        }
    }


    /**
     * Binds the map views, zooms to level 17, installs the map status listener, and (re)creates
     * the location client with GPS, bd09ll coordinates, a 1000 ms scan span and address lookup. It
     * then creates the geocoder and the nearby-list adapter. It runs from initViews and again when
     * permission is granted.
     */
    private void initBaiduMap() {
        mapView = (MapView) findViewById(R.id.baidu_map);
        mapView.showZoomControls(false);
        locateBtn = (ImageView) findViewById(R.id.select_location);
        locateBtn.setOnClickListener(this);
        commitBtn = (TextView) findViewById(R.id.base_title_commit);
        commitBtn.setOnClickListener(this);
        baiduMap = mapView.getMap();
        MapStatusUpdate mapZoom = MapStatusUpdateFactory.zoomTo(17f);
        baiduMap.animateMapStatus(mapZoom);
        setMapStatusListener();
        baiduMap.setMyLocationEnabled(true);

        if (locationClient != null) {
            locationClient.stop();
        }
        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // bd09ll is Baidu's latitude/longitude system, the same one the map uses, so fixes can be
        // shown without conversion.
        option.setCoorType("bd09ll");
        // With a scan span of 1000 ms, fixes arrive about once a second, and each one reaches
        // LocationReceiver.
        option.setScanSpan(1000);
        option.setIsNeedAddress(true);
        locationClient.setLocOption(option);
        locationClient.start();

        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(geoCoderListener);
        nearListView = (ListView) findViewById(R.id.select_near_listview);
        // The new adapter wraps the same nearPois list, so a second call keeps any rows already
        // loaded.
        nearPoiAdapter = new PoiAddressAdapter(this, nearPois);
        nearListView.setAdapter(nearPoiAdapter);
        nearListView.setOnItemClickListener(nearItemClickListener);
    }


    class LocationReceiver implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // onDestroy sets mapView to null, so a fix that arrives after teardown is only logged.
            if (location != null && mapView != null) {
                MyLocationData data = new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                        .direction(100)
                        .latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();
                baiduMap.setMyLocationData(data);
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                country = location.getCountry();
                currentLatLng = new LatLng(latitude, longitude);
                if (firstLocate) {
                    firstLocate = false;
                    // Set before the centring animation so that its finishing callback uses up the
                    // flag instead of switching the locate icon off.
                    followLocation = true;
                    MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(currentLatLng);
                    baiduMap.animateMapStatus(mapStatusUpdate);
                    geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(currentLatLng));
                }
            } else {
                LogUtil.d("gys", "定位失败");
            }
        }
    }

    private void setMapStatusListener() {
        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // Trace: the first fix sets followLocation true, and its animation finishes here,
                // which sets it false and leaves the icon as it is. A later drag finishes with the
                // flag false, so the icon becomes location_false until the locate button is
                // pressed.
                if (!followLocation) {
                    locateBtn.setImageResource(R.drawable.location_false);
                } else {
                    followLocation = false;
                }

                // Looks up the new map centre, so the nearby list follows the crosshair position.
                if (geoCodeEnabled) {
                    geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(mapStatus.target));
                } else {
                    geoCodeEnabled = true;
                }
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
            }
        });
    }

    AdapterView.OnItemClickListener nearItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Stops the animation to the tapped row from starting a lookup that would replace
            // nearPois and move the selection; the next finished move turns lookups back on.
            geoCodeEnabled = false;
            selectedPoi = nearPois.get(position);
            nearPoiAdapter.setSelectedIndex(position);
            // Removes map overlays before moving to the chosen point.
            baiduMap.clear();
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(selectedPoi.location));
        }
    };

    /**
     * Handles results from four callers: the first fix, map moves, suggestion taps and commit.
     * Only reverse geocoding is used.
     */
    OnGetGeoCoderResultListener geoCoderListener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            // Closes the waiting dialog opened by a suggestion tap; it runs for every result,
            // whether or not the lookup succeeded.
            dismissWaitingDialog();
            if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                currentPoi = new PoiInfo();
                currentPoi.address = "";
                currentPoi.location = result.getLocation();
                currentPoi.name = result.getAddress();
                ReverseGeoCodeResult.AddressComponent addressComponent = result.getAddressDetail();
                // Only the first successful lookup sets city; later ones leave it unchanged.
                if (StringUtil.isEmpty(city)) {
                    city = addressComponent.city;
                }
                // Commit path: the result was requested for selectedPoi's location, so its
                // administrative parts describe the chosen place.
                if (commitPending) {
                    commitPending = false;
                    String placeName = "";
                    switch (addressType) {
                        case COMPANY:
                            placeName = "公司";
                            break;
                        case HOME:
                            placeName = "家";
                            break;
                        case VBOXADD:
                            placeName = "音箱";
                            break;
                        case CHOOSE:
                            placeName = "选择";
                            break;
                    }
                    // Combines the geocoded province, city, district, street and number with
                    // selectedPoi's address, name and coordinates, and the country from the latest
                    // fix. Coordinates become strings by concatenation, so a latitude of 31.5 is
                    // stored as "31.5".
                    selectedLocation = new LocationPoiInfo(placeName, country,
                            addressComponent.province,
                            addressComponent.city,
                            addressComponent.district,
                            addressComponent.street,
                            addressComponent.streetNumber,
                            selectedPoi.address,
                            selectedPoi.location.latitude + "",
                            selectedPoi.location.longitude + "",
                            selectedPoi.name);
                    SelectAddressMgr.getInstance().setSelectAddress(addressType, selectedLocation);
                    finish();
                }
                // Rebuilds the nearby list with the looked-up address as row 0, followed by any
                // points the result returned.
                nearPois.clear();
                nearPois.add(currentPoi);
                if (result.getPoiList() != null) {
                    nearPois.addAll(result.getPoiList());
                }
                // Selects row 0 again, so a commit right after a map move sends the centre
                // address.
                selectedPoi = currentPoi;
                nearPoiAdapter.setSelectedIndex(0);
                nearListView.setSelection(0);
            } else {
                LogUtil.d("AndPermission", "result 定位失败");
            }
        }
    };

    private void initSearchServices() {
        // Needs suggestListView, so this must run after initViews.
        suggestAdapter = new SuggestionAdapter(this, suggestions);
        suggestListView.setAdapter(suggestAdapter);
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(this);
        suggestionSearch = SuggestionSearch.newInstance();
        suggestionSearch.setOnGetSuggestionResultListener(this);
    }

    /**
     * Each text change requests suggestions for the text, limited to city; empty text hides the
     * suggestion list.
     */
    TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            keyword = charSequence.toString();
            if (charSequence.length() <= 0) {
                suggestListView.setVisibility(View.GONE);
            } else {
                clearBtn.setVisibility(View.VISIBLE);
                // city is empty until the first successful reverse geocode, so early searches are
                // not limited to a city.
                suggestionSearch
                        .requestSuggestion((new SuggestionSearchOption())
                                .keyword(keyword)
                                .city(city));
            }
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    /**
     * Keeps only suggestions that have a point, because tapping a row reverse geocodes and
     * animates to that point, and shows the list if it is hidden.
     */
    @Override
    public void onGetSuggestionResult(SuggestionResult res) {
        if (res != null && res.getAllSuggestions() != null) {
            suggestions.clear();
            for (SuggestionResult.SuggestionInfo mSuggestionInfo : res.getAllSuggestions()) {
                if (mSuggestionInfo.pt != null) {
                    suggestions.add(mSuggestionInfo);
                }
            }
            suggestAdapter.notifyDataSetChanged();
            if (suggestListView.getVisibility() != View.VISIBLE) {
                suggestListView.setVisibility(View.VISIBLE);
            }
        } else {
            LogUtil.d("gys", "res 定位失败");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.base_title_back:
                finish();
                break;
            case R.id.vbox_search_clear:
                // Clearing the field fires the text watcher with empty text, which hides the
                // suggestion list.
                searchEdit.setText("");
                break;
            case R.id.base_title_commit:
                if (null != selectedPoi) {
                    // Uses the name as the address when the address is empty, so the saved
                    // LocationPoiInfo always has some address text.
                    if (StringUtil.isEmpty(selectedPoi.address)) {
                        selectedPoi.address = selectedPoi.name;
                    }
                    commitPending = true;
                    // The result arrives in geoCoderListener, which sees commitPending and saves
                    // the address.
                    geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(selectedPoi.location));

                }
                break;
            case R.id.select_location:
                // Only acts when not following and after the first fix has set currentLatLng.
                if (!followLocation && currentLatLng != null) {
                    followLocation = true;
                    locateBtn.setImageResource(R.drawable.location_true);
                    MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(currentLatLng);
                    baiduMap.animateMapStatus(mapStatusUpdate);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows a waiting dialog, reverse geocodes the tapped suggestion's point, hides the list and
     * moves the map there. If geoCodeEnabled is true, the finished move also starts its own lookup
     * of the map centre.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        showWaitingDialog(0);
        SuggestionResult.SuggestionInfo mSuggestionInfo = suggestions.get(i);
        showWaitingDialog(0);
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(mSuggestionInfo.pt));
        suggestListView.setVisibility(View.GONE);
        baiduMap.clear();
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(mSuggestionInfo.pt));
    }

    /**
     * Handles three outcomes. No result or not found shows a toast. Success hands every POI to
     * SelectAddressMgr and opens SelectSearchResultActivity with the same address type. An
     * ambiguous keyword lists the suggested cities. Any other error code only closes the dialog.
     * Example: suggested cities A and B give "在A,B,找到结果".
     */
    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        dismissWaitingDialog();
        if (poiResult == null
                || poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            ToastUtil.toast("未找到结果");
        } else if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
            SelectAddressMgr.getInstance().setPoiInfos(poiResult.getAllPoi());
            Intent intent = new Intent(this, SelectSearchResultActivity.class);
            intent.putExtra("address_type", this.addressType);
            startActivity(intent);
        } else if (poiResult.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
            String strInfo = "在";
            for (CityInfo cityInfo : poiResult.getSuggestCityList()) {
                strInfo += cityInfo.city;
                strInfo += ",";
            }
            strInfo += "找到结果";
            ToastUtil.toast(strInfo);
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

    }

    /**
     * 释放定位、地图和搜索资源
     */
    @Override
    protected void onDestroy() {
        // Stopping the client first halts further fixes, and setting mapView to null below makes
        // LocationReceiver ignore any fix that still arrives.
        if (locationClient != null) {
            locationClient.stop();
        }
        if (baiduMap != null) {
            baiduMap.setMyLocationEnabled(false);
        }
        if (mapView != null) {
            mapView.onDestroy();
            mapView = null;
        }
        if (poiSearch != null) {
            poiSearch.destroy();
        }
        if (suggestionSearch != null) {
            suggestionSearch.destroy();
        }
        // The superclass teardown runs last, after the map and search objects are released.
        super.onDestroy();
    }
}
