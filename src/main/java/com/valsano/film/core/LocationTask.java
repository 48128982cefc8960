/*
 * Wraps the AMap location client in a process-wide single instance that reports fixes to one
 * registered listener. getInstance creates it on first use with the application context. A caller
 * sets the listener, then starts either a one-shot or a repeating high-accuracy request; each
 * installs the singleton as the client's listener. onLocationChanged turns each result into a
 * PositionEntity, saves the coordinates and address fields of a successful fix to shared
 * preferences, and forwards the entity. onDestroy releases the client and clears the singleton.
 */
package com.valsano.film.core;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.valsano.film.entity.PositionEntity;
import com.valsano.film.util.DebugLog;
import com.ywanhzy.tools.utils.SharedPreferencesUtil;

public class LocationTask implements AMapLocationListener, OnLocationGetListener {
	private AMapLocationClient locationClient = null;
	private AMapLocationClientOption locationOption = null;
	/**
	 * Shared instance; set by getInstance and cleared by onDestroy.
	 */
	private static LocationTask mLocationTask;
	private Context mContext;
	/**
	 * mOnLocationGetListener 自定义接口对象
	 */
	private OnLocationGetListener mOnLocationGetListener;


	/**
	 * 初始化定位
	 */
	private LocationTask(Context context) {
		// 初始化client
		locationClient = new AMapLocationClient(context.getApplicationContext());
		// Keeping the application context lets the static instance outlive any activity that
		// passed in its own context.
		mContext=context.getApplicationContext();
	}

	/**
	 * 设置在定位结束后，将定位信息回调到对应页面上
	 */
	public void setOnLocationGetListener(OnLocationGetListener onGetLocationListener) {
		mOnLocationGetListener = onGetLocationListener;
	}

	/**
	 * The context only matters on the first call; later calls return the existing instance and
	 * ignore their argument.
	 */
	public static LocationTask getInstance(Context context){
		if (mLocationTask==null){
			mLocationTask = new LocationTask(context);
		}
		return  mLocationTask;
	}

	/**
	 * 单次定位
	 */
	public void startSingleLocate() {
		locationOption=new AMapLocationClientOption();
		if(locationOption != null){
			locationOption.setOnceLocation(true);
			// 设置定位模式为高精度模式
			locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			locationClient.setLocationListener(mLocationTask);
			// 设置定位参数
			locationClient.setLocationOption(locationOption);
			// 启动定位
			locationClient.startLocation();
		}
	}

	/**
	 * 开始定位
	 */
	public void startLocate() {
		locationOption=new AMapLocationClientOption();
		if(locationOption != null){
			// Repeats every 30 000 ms (1000*30) and asks for address fields, which the success
			// branch below stores.
			locationOption.setOnceLocation(false);
			// 设置定位模式为高精度模式
			locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			//设置定位间隔，单位毫秒
			locationOption.setInterval(1000*30);
			//设置是否返回地址信息
			locationOption.setNeedAddress(true);
			locationClient.setLocationListener(mLocationTask);
			//  给定位客户端对象设置定位参数
			locationClient.setLocationOption(locationOption);
			//  启动定位
			locationClient.startLocation();
		}

	}

	/**
	 * 停止定位
	 */
	public void stopLocate(){
	}

	/**
	 * After this the object has no client, so callers must get a new instance from getInstance
	 * before starting again.
	 */
	public void onDestroy(){
		if (locationClient != null) {
			locationClient.onDestroy();
			locationClient = null;
			locationOption = null;
		}
		mLocationTask = null;
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Every branch calls mOnLocationGetListener, so setOnLocationGetListener must run before a
		// location request starts. errcode is filled whenever a result arrives. Code 0 is success
		// and 33 reports missing permission; any other code, or a null result, forwards an entity
		// that carries only errcode.
		PositionEntity mPositionEntity = new PositionEntity();
		if (amapLocation != null) {
			mPositionEntity.errcode=amapLocation.getErrorCode();
		}
		if (amapLocation != null && amapLocation.getErrorCode() == 0) {

			mPositionEntity.latitude = amapLocation.getLatitude();
			mPositionEntity.longitude = amapLocation.getLongitude();
			mPositionEntity.city = amapLocation.getCity();
			mPositionEntity.address = amapLocation.getAddress();
			mPositionEntity.province = amapLocation.getProvince();
			mPositionEntity.country = amapLocation.getDistrict();
			// Stored in the "position" preferences under the keys written here, including the
			// spelling "latitue". A null province, city or address is saved as an empty string.
			SharedPreferencesUtil.setParam(mContext,"position", "latitue", String.valueOf(amapLocation.getLatitude()));
			SharedPreferencesUtil.setParam(mContext,"position", "longitude", String.valueOf(amapLocation.getLongitude()));
			SharedPreferencesUtil.setParam(mContext,"position", "Province", amapLocation.getProvince() == null ? "" : amapLocation.getProvince());
			SharedPreferencesUtil.setParam(mContext,"position", "City", amapLocation.getCity() == null ? "" : amapLocation.getCity());
			SharedPreferencesUtil.setParam(mContext,"position", "Address", amapLocation.getAddress() == null ? "" : amapLocation.getAddress());
			if (!TextUtils.isEmpty(amapLocation.getAddress())) {
				mPositionEntity.address = amapLocation.getAddress();
			}
			DebugLog.e(amapLocation.getLatitude() + "|||" + amapLocation.getLongitude() + mPositionEntity.address);
			mOnLocationGetListener.onLocationGet(mPositionEntity);


		} else if(amapLocation != null && amapLocation.getErrorCode() == 33){
			 
			 DebugLog.e("没有获取到定位权限，导致定位失败，请授予定位权限");
			 // The city field carries a prompt text instead of a place name, so receivers can tell
			 // this case apart by that text or by errcode 33.
			 mPositionEntity.city="授予定位权限";
			 mOnLocationGetListener.onLocationGet(mPositionEntity);
			 
		 } else {
			// 定位失败
			if (amapLocation != null) {
				DebugLog.e(amapLocation.getErrorInfo() + amapLocation.getErrorCode());
				DebugLog.e(amapLocation.getLocationDetail());
			}
			mOnLocationGetListener.onLocationGet(mPositionEntity);
		}
	}


	/**
	 * Left empty: results go to the listener registered through setOnLocationGetListener, not to
	 * this object.
	 */
	@Override
	public void onLocationGet(PositionEntity mPositionEntity) {

	}

	@Override
	public void onRegeocodeGet(PositionEntity mPositionEntity) {

	}
}
