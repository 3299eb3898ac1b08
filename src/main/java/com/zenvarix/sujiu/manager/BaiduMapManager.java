/*
 * Keeps a single location client that reports the device's current city to one registered
 * callback. getInstance builds the instance lazily. init starts the map SDK, a geocoder and a
 * location client polling every 1000 ms, reads the last saved city from Preferences, and
 * subscribes to network changes so a stopped client is started again while the network is active.
 * Each fix is reverse-geocoded and, while a callback is set, turned into a City by parseCity.
 * parseCity hands the City to the callback, stops the client and saves the city when it differs
 * from the stored one.
 */
package com.zenvarix.sujiu.manager;

import android.content.Context;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.zenvarix.sujiu.Preferences;
import com.zenvarix.sujiu.model.address.City;
import com.zenvarix.sujiu.utils.HttpUtils;
import com.zenvarix.sujiu.utils.StrUtil;

public class BaiduMapManager {
    
	
	private final static String TAG = "Bai_du_Map_Manager";
	/**
	 * Created by the first getInstance call and bound to the Context passed then; contexts passed
	 * to later calls are ignored.
	 */
	private static BaiduMapManager baiduMapManager;
	private Context context;
	private MapView mMapView;
	GeoCoder mSearch = null; // geocoding search
	// location SDK client
	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * City saved by a previous run under the cur_city preference; new fixes are compared with it
	 * to decide whether to save again.
	 */
	private City oldCity = null;
	private City curCity = null;
	private boolean notify = true;
	/**
	 * Single listener; setting another replaces it. While it is null, fixes are not parsed into a
	 * City.
	 */
	private ILoadCityCallback callback;
    /**
     * Both events take the same path, because startLocationListener itself checks the current
     * network state before starting the client.
     */
    private NetworkManager.INetworkNotifyCallback networkCallback =
	    new NetworkManager.INetworkNotifyCallback() {

		@Override
		public void disConnected() {
			Log.d("Tag", "disConnected.startLocationListener()");
		    startLocationListener();
		}

		@Override
		public void connected() {
			Log.d("Tag", "connected.startLocationListener()");
		    startLocationListener();
		}
	};

	public interface ILoadCityCallback
	{
		void loadedCurCity(City city);
	}
	 /**
	 * Returns the shared instance, creating it on first use.
	 */
	public static BaiduMapManager getInstance(Context context)
	{
	    if (baiduMapManager == null)
	    {
		baiduMapManager = new BaiduMapManager(context);
	    }

	    return baiduMapManager;
	}
	private BaiduMapManager(Context mContext)
	{
	    this.context = mContext;
	    init();
	}
	private void init()
	{
	    SDKInitializer.initialize(context);
	    mSearch = GeoCoder.newInstance();
	    mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
		public void onGetGeoCodeResult(GeoCodeResult result) {
		    String strInfo = String.format("\u7eac\u5ea6\uff1a%f \u7ecf\u5ea6\uff1a%f", result.getLocation().latitude,
			    result.getLocation().longitude);
		}

		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		}
	    });
	    mLocClient = new LocationClient(context);
	    mLocClient.registerLocationListener(myListener);
	    LocationClientOption option = new LocationClientOption();
	    option.setOpenGps(true);
	    // Fixes use bd09ll coordinates, come every 1000 ms and include address details, which
	    // parseCity reads for province, city and city code.
	    option.setCoorType("bd09ll");
	    option.setScanSpan(1000);
	    option.setAddrType("all");
	    mLocClient.setLocOption(option);
	    mLocClient.start();
	    
	    // An empty or missing stored value leaves oldCity null, so the first parsed city is always
	    // saved.
	    String oldCityStr = Preferences.get("cur_city");
	    if (!StrUtil.isNull(oldCityStr))
	    {
		oldCity = new City(oldCityStr);
	    }
	    
	    NetworkManager networkManager = NetworkManager.getInstance(context);
	    networkManager.addNotifyListener(networkCallback);  
	    
	}

	/**
	 * Starts the client only when it exists, the network is active and it is not already running;
	 * otherwise it does nothing but log a null client.
	 */
	public void startLocationListener()	{
		
		if (mLocClient != null){
			if(HttpUtils.isNetworkActive(context)){
				if(!mLocClient.isStarted()){
					Log.d("Tag", "mLocClient.isStarted()=" + mLocClient.isStarted());
					mLocClient.start();
				}
			}		
		}
		else{
			Log.d("Tag", "mLocClient=" + mLocClient);
		}

	}
	
	 public void stopLocationListener() {
			  if (this.mLocClient != null && mLocClient.isStarted()) {
				 mLocClient.stop();
			  }
		}

	public void setNotify(boolean notify) {
	    this.notify = notify;
	}

	// builds the current city from a location result
	private void parseCity(BDLocation location) {
	    // Only the name and code come from the fix; the city and province ids are set to 1 rather
	    // than looked up.
	    curCity = new City();
	    curCity.setCityId(1);
	    String provinceStr = location.getProvince();
	    String cityStr = location.getCity();
	    Preferences.put("cur_province",location.getProvince());
	    // A missing city code, or one that cannot be parsed as an integer, becomes 0.
	    try {
		curCity.setCode(Integer.parseInt(location.getCityCode()));
	    } catch (Exception e) {
		curCity.setCode(0);
	    }
	    curCity.setProvinceId(1);
	    curCity.setName(location.getCity());
	    Log.d("Tag", "callback=" + callback);
	    // Stopping after delivery means updates pause until startLocationListener runs again, for
	    // example on a network change.
	    if (callback != null)
	    {
		callback.loadedCurCity(curCity);
		Log.d("Tag", "BaiduMapManager.stopLocationListener()");
		stopLocationListener();		
	    }
	    // Saves when no city is stored, or when the new name is non-empty and differs from the
	    // stored one; && binds tighter than ||, so the null check alone decides when oldCity is
	    // null.
	    if (oldCity == null
		    	|| !StrUtil.isNull(curCity.getName()) 
	    			&& !oldCity.getName().equals(curCity.getName()))
		    {
			Preferences.put("cur_city", curCity.getCityStr());
		    }
	   
	}

	public City getCurCity() {
	    return curCity;
	}

	public void setLoadCityCallback(ILoadCityCallback cb) {
	    callback = cb;
	}

	   /**
	    * Receives location updates from the location SDK.
	    */
	   public class MyLocationListenner implements BDLocationListener {
	       @Override
	       public void onReceiveLocation(BDLocation location) {
		   // The city is taken from the fix itself, and only while a callback is registered,
		   // rather than from the reverse geocode result.
		   LatLng ll = new LatLng(location.getLatitude(),
			   location.getLongitude());

		   // reverse geocoding
		   mSearch.reverseGeoCode((new ReverseGeoCodeOption()).location(ll));

		   Log.d("httpUrl", "onReceiveLocation\u5b9a\u4f4dSDK\u76d1\u542c\u51fd\u6570");
		   if (callback != null)
		   {
		       parseCity(location);
		   }
	       }

	       
	       public void onReceivePoi(BDLocation poiLocation) {}
	   }
	   
}
