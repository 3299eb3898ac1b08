/*
 * Drives a three-level province, city and district picker backed by address tables read through
 * AddressDao. The constructor wires click listeners on the three rows and shows a blocking loading
 * dialog. loadData then works on a worker thread: it imports the tables if the city table is
 * missing, loads all provinces and resolves the names given to setDefaultAddress. It passes the
 * matches to a callback that posts to mHandler, which fills the text views and dismisses the
 * dialog. Each row's view tag holds the selected id, and the city and district clicks read the
 * parent row's tag to load their lists.
 */
package com.zenvarix.sujiu.manager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvarix.sujiu.R;
import com.zenvarix.sujiu.dao.AddressDao;
import com.zenvarix.sujiu.model.address.City;
import com.zenvarix.sujiu.model.address.CityList;
import com.zenvarix.sujiu.model.address.District;
import com.zenvarix.sujiu.model.address.DistrictList;
import com.zenvarix.sujiu.model.address.Province;
import com.zenvarix.sujiu.model.address.ProvinceList;
import com.zenvarix.sujiu.utils.StrUtil;
import com.zenvarix.sujiu.view.LoadingDialog;

public class AddressManager {

    private TextView provinceTv;
    private TextView cityTv;
    private TextView districTv;
    private EditText detailAddressEt;
    private RelativeLayout provinceLl;
    private RelativeLayout cityLl;
    private RelativeLayout districtLl;
    private ProvinceList provinceList;
    private CityList cityList;
    private DistrictList districtList;
    /**
     * When true, the province and city rows open pickers; when false they get no listener, so only
     * the district can be changed and province and city stay as resolved from the defaults.
     */
    private boolean type;

    /**
     * Last selection at each level; a new pick is compared with it to decide whether the levels
     * below must be cleared.
     */
    private Province currentProvince;
    private City currentCity;
    private District currentDistrict;
    /**
     * Matched against the loaded lists by loadDefaultAddress on the loading thread, so they only
     * affect the initial values if set before loadData is called.
     */
    private String defaultProvinceName;
    private String defaultCityName;
    private String defaultAreaName;

    private LoadingDialog mDialog;
    private Context mContext;

    public AddressManager(boolean type, RelativeLayout province,
			  RelativeLayout city, RelativeLayout area,
			  EditText detailAddressEt, Context context
    ) {
	super();
	this.type = type;
	this.detailAddressEt = detailAddressEt;
	provinceLl = province;
	provinceTv = (TextView) province.findViewById(R.id.personal_address_province_textview);
	cityLl = city;
	cityTv = (TextView) city.findViewById(R.id.personal_address_city_textview);
	districtLl = area;
	districTv = (TextView) area.findViewById(R.id.personal_address_area_textview);
	if (type)
	{
	    this.provinceLl.setOnClickListener(new BtnClick(1));
	    this.cityLl.setOnClickListener(new BtnClick(2));
	}
	else
	{
	    this.provinceLl.setOnClickListener(null);
	    this.cityLl.setOnClickListener(null);
	}
	// The district row opens its picker in both modes.
	districtLl.setOnClickListener(new BtnClick(3));
	mContext = context;
	// The dialog appears as soon as the manager is built and cannot be cancelled by the user; it
	// is dismissed only in mHandler after the defaults are resolved, so loadData has to be called
	// for it to close.
	mDialog = new LoadingDialog(mContext,R.style.dialog_white);
	mDialog.show();
	mDialog.setCancelable(false);
    }
    public void loadData()
    {
	// Database work runs off the calling thread; provinceList and the default lists are assigned
	// here, so the picker lists are ready only once the handler message arrives.
	new Thread()
	{
	    public void run() {
		// import the address tables on first use
		if (!AddressDao.tabIsExist(mContext, "city"))
		{
		    AddressDao.readFileExeSQL(mContext);
		}
		provinceList = AddressDao.getAllProvince(mContext);
		// Also runs on the worker thread; its results reach the views only through
		// loadDefaultCallback and mHandler.
		loadDefaultAddress();
	    };
	}.start();
    }

    /**
     * Bound to the looper of the thread that constructs this manager, so the text views are
     * updated there rather than on the loading thread. Nothing happens unless the loading dialog
     * is still showing, so any message after dismissal leaves the views unchanged.
     */
    private Handler mHandler = new Handler()
    {
	public void handleMessage(Message msg)
	{
	    if (mDialog != null && mDialog.isShowing())
	    {
		mDialog.dismiss();
		if (currentProvince != null)
		{
		    provinceTv.setTag(currentProvince.getProvinceId());
		    // The first occurrence of a fixed character is removed from the name before display;
		    // getIndex later finds this shortened text inside the full names with contains.
		    provinceTv.setText(currentProvince.getName().replaceFirst("\u7701", ""));
		}
		if (currentCity != null)
		{
		    cityTv.setTag(currentCity.getCityId());
		    // The code is also kept separately so getCityCode can return it.
		    setCityCode(currentCity.getCode());
		    cityTv.setText(currentCity.getName().replaceFirst("\u5e02", ""));
		}
		if (currentDistrict != null)
		{
		    districTv.setTag(currentDistrict.getDistrictId());
		    districTv.setText(currentDistrict.getName().replaceFirst("\u533a", ""));
		}
	    }
	};
    };
    /**
     * Stores the resolved defaults, which may be null, and posts a message; handleMessage does not
     * look at its what value.
     */
    private ILoadDefaultAddress loadDefaultCallback = new ILoadDefaultAddress() {

	@Override
	public void loadCallback(Province defProvince, City defCity,
				 District defDis) {
	    currentProvince = defProvince;
	    currentCity = defCity;
	    currentDistrict = defDis;
	    mHandler.sendEmptyMessage(1);
	}
    };
    public interface ILoadDefaultAddress{

	public void loadCallback(Province defProvince,City defCity, District defDis );
    }

    /**
     * Looks up the default province, city and district by name and hands them to the callback.
     */
    private void loadDefaultAddress()
    {

	Province defaultProvince = null;
	City defaultCity = null;
	District defaultArea = null;
	// Each level is looked up only when the level above matched and its own name is non-empty; for
	// example a matched province with an empty city name yields (province, null, null).
	if (!StrUtil.isNull(defaultProvinceName))
	{
	    defaultProvince = provinceList.getProvince(defaultProvinceName);
	    if (defaultProvince != null)
	    {
		if (!StrUtil.isNull(defaultCityName))
		{
		    // The fetched list stays in cityList, so a later city click for the same province
		    // reuses it instead of querying again.
		    cityList = AddressDao.getCityByProvinceId(defaultProvince.getProvinceId()+"", mContext);
		    defaultCity = cityList.getCity(defaultCityName);
		    if (defaultCity != null)
		    {
			if (!StrUtil.isNull(defaultAreaName))
			{
			    // Kept in districtList for the same reuse by the district click.
			    districtList = AddressDao.getDistrictByCityId(defaultCity.getCityId()+"", mContext);
			    defaultArea = districtList.getDistrict(defaultAreaName);
			}
		    }
		}
	    }
	}
	// Called even when nothing matched, so the handler still runs and dismisses the loading
	// dialog.
	loadDefaultCallback.loadCallback(defaultProvince,defaultCity,defaultArea);
    }

    /**
     * One listener class for all rows; its type selects the level: 1 province, 2 city, 3 district.
     */
    class BtnClick implements View.OnClickListener
    {

	int type = 0;
	BtnClick(int type)
	{
	    this.type = type;
	}
	@Override
	public void onClick(View v) {
	    switch (type) {
	    case 1: // province
		String[] provinces = provinceList.getProvinceNames();
		showProvinceDailog(provinces);
		break;
	    case 2: // city
		Object provinceTag = provinceTv.getTag();
		// A null tag, or the -1 written when a higher level changes, means no parent is selected
		// and the click does nothing.
		int provinceId = provinceTag == null ? -1 : (Integer)provinceTag;
		if (provinceId>=0)
		{
		    // Reloads only when no list is cached or the cached list belongs to another province,
		    // judged by its first entry.
		    if (cityList == null || provinceId!=cityList.get(0).getProvinceId()) {
			cityList = AddressDao.getCityByProvinceId(provinceId+"", mContext);
		    }
		    String[] citys = cityList.getCityNames();
		    showCityDailog(citys);
		}
		break;
	    case 3: // district
		Object cityTag = cityTv.getTag();
		int cityId = cityTag == null ? -1 : (Integer)cityTag;
		if (cityId>=0)
		{
		    // Same reuse rule as for cities: the cached list is kept while its first district
		    // belongs to the selected city.
		    if (districtList == null || cityId!=districtList.get(0).getCityId()) {
			districtList = AddressDao.getDistrictByCityId(cityId+"", mContext);
		    }
		    String[] districts = districtList.getDistrictNames();
		    showDistrictDailog(districts);
		}
		break;
	    }
	}

    }
    /**
     * Returns the first index whose name contains the given text, or -1 when none does; -1 opens
     * the dialog with no item checked.
     */
    private int getIndex(String[] nameArray,String name)
    {
	for (int i = 0; i < nameArray.length; i++) {
	    if (nameArray[i].contains(name)) {
		return i;
	    }
	}
	return -1;
    }
    private void showProvinceDailog(final String nameArray[])
    {
	String provinceName = provinceTv.getText().toString().trim();
	// Pre-checks the item that matches the name currently shown in the row.
	int provinceIndex = getIndex(nameArray, provinceName);
	AlertDialog.Builder provienceBuilder = new AlertDialog.Builder(mContext);
	provienceBuilder.setSingleChoiceItems(nameArray, provinceIndex, new DialogInterface.OnClickListener() {
	    @Override
	    public void onClick(DialogInterface dialog,int i) {
		// Dialog index i is used directly on provinceList, which relies on nameArray being in
		// provinceList order.
		Province selectProvince = provinceList.get(i);
		provinceTv.setTag(selectProvince.getProvinceId());
		provinceTv.setText(nameArray[i].replaceFirst("\u7701", ""));
		dialog.dismiss();
		// Only a province that does not equal currentProvince clears city, district and the detail
		// address; the -1 tags make district clicks do nothing until a city is picked.
		if (!selectProvince.equals(currentProvince)) {
		    currentProvince = selectProvince;
		    cityTv.setTag(-1);
		    cityTv.setText("");
		    cityTv.setTag(-1);
		    currentCity = null;
		    districTv.setText("");
		    districTv.setTag(-1);
		    currentDistrict = null;
		    detailAddressEt.setText("");
		}
	    }
	}).show();
    }

    private void showCityDailog(final String nameArray[])
    {
	String cityName = cityTv.getText().toString().trim();
	int cityIndex = getIndex(nameArray, cityName);
	AlertDialog.Builder cityBuilder = new AlertDialog.Builder(mContext);
	cityBuilder.setSingleChoiceItems(nameArray, cityIndex, new DialogInterface.OnClickListener() {
	    @Override
	    public void onClick(DialogInterface dialog,int i) {
		City selectCity = cityList.get(i);
		cityTv.setTag(selectCity.getCityId());
		// The city code is updated even when the same city is chosen again.
		setCityCode(selectCity.getCode());
		cityTv.setText(nameArray[i].replaceFirst("\u5e02", ""));
		dialog.dismiss();
		// As with provinces, only a different city clears the district and the detail address.
		if (!selectCity.equals(currentCity)) {
		    currentCity = selectCity;
		    districTv.setText("");
		    districTv.setTag(-1);
		    currentDistrict = null;
		    detailAddressEt.setText("");
		}
	    }
	}).show();
    }

    private void showDistrictDailog(final String nameArray[])
    {
	String areaName = districTv.getText().toString().trim();
	int areaIndex = getIndex(nameArray, areaName);
	AlertDialog.Builder areaBuilder = new AlertDialog.Builder(mContext);
	areaBuilder.setSingleChoiceItems(nameArray, areaIndex, new DialogInterface.OnClickListener() {
	    @Override
	    public void onClick(DialogInterface dialog,int i) {
		District selectDistrict = districtList.get(i);
		districTv.setTag(selectDistrict.getDistrictId());
		districTv.setText(nameArray[i].replaceFirst("\u533a", ""));
		dialog.dismiss();
		// A district pick always clears the detail address, even when the same district is chosen
		// again.
		currentDistrict = districtList.get(i);
		detailAddressEt.setText("");
	    }
	}).show();
    }
    public void setDefaultAddress(String defProvinceName,String defCityName,String defAreaName)
    {
	defaultProvinceName = defProvinceName;
	defaultCityName =defCityName;
	defaultAreaName = defAreaName;
    }

    public int getCityCode() {
	return mCityCode;
    }
    /**
     * Stays 0 until a city is resolved from the defaults or picked.
     */
    private int mCityCode;

    public void setCityCode(int code) {
	mCityCode = code;
    }
}
