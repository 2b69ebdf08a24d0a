/*
 * Three-step address picker: it lists provinces, then the cities of the chosen province, then the
 * districts of the chosen city, and returns one combined address string. Every step goes through
 * the same LoadNetData, whose RegionRequest carries the parentId to list under. Each reply arrives
 * in onEvent and refills the shared regions list shown by the adapter. currentLevel, an
 * AddressLevel ordinal, decides what an item tap, a back press or a label tap does, and
 * previousLevel lets a failed load restore the level. The final pick is handed back with
 * RESULT_CODE under EXTRA_ADDRESS, and the screen then finishes.
 */
package com.sun.ssma;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvirix.chat.sdk.agent.RetChatAgent;
import com.peldevia.android.base.MessageEventDispatchActivity;
import com.peldevia.android.base.load.LoadNetData;
import com.peldevia.android.base.load.PostEventAction;
import com.peldevia.android.base.load.PostEventTypeEnum;
import com.peldevia.android.base.model.request.message.RegionRequest;
import com.peldevia.android.base.model.response.message.RegionResponse;
import com.peldevia.android.communication.action.RegionAction;
import com.peldevia.android.communication.response.parse.ResponseListObj;
import com.peldevia.android.communication.response.parse.ResponseListObjParse;
import com.peldevia.android.ui.adapter.AddressListAdapter;
import com.peldevia.android.utils.JsonUtil;

import java.util.List;

public class ActivityPatientAddress extends MessageEventDispatchActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener{

	/**
	 * Stored as ordinals in currentLevel and previousLevel and turned back with values()[level],
	 * so the declared order matters.
	 */
	public static enum AddressLevel {
	    provinceArea, cityArea, regionArea;
	}
	/**
	 * This code, not RESULT_OK, is passed to setResult, so callers must compare against it.
	 */
	public final static int RESULT_CODE = 10;
	/**
	 * 将结果返回给上一个activity
	 */
	public final static String EXTRA_ADDRESS = "get-address";
	
	private ListView addressListView;
	private TextView provinceText;
	private TextView cityText;

	private int currentLevel;
	/**
	 * Starts at 0, provinceArea, and holds the level before the last forward step.
	 */
	private int previousLevel;
	private List<RegionResponse> regions;
	private AddressListAdapter addressAdapter;
	private LoadNetData loader;
	private RegionRequest regionRequest;
	
	/**
	 * Only the province id is kept; it is used to reload that province's cities when stepping back
	 * from districts.
	 */
	private long selectedParentId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_select_list);
		initViews();
		//加载全国省列表
		regionRequest = new RegionRequest();
		// The first request sends a RegionRequest whose parentId is left unset; later province
		// reloads pass 1 explicitly.
		loader = new LoadNetData(RegionAction.findRegion,
				JsonUtil.toJsonObject(regionRequest), null, this);
		loader.beginLoad();
		// Set after beginLoad; the reply arrives later through onEvent, so the level is in place
		// before the list is filled.
		currentLevel = AddressLevel.provinceArea.ordinal();
	}
	
	@Override
	public void  onStart() {
		super.onStart();
		RetChatAgent.track(this);
	}
	
	private void initViews(){
		addressListView = (ListView) findViewById(R.id.address_list);
		addressListView.setOnItemClickListener(this);
		provinceText = (TextView) findViewById(R.id.province_text);
		provinceText.setOnClickListener(this);
		
		cityText = (TextView) findViewById(R.id.city_text);
		cityText.setOnClickListener(this);
		TextView headerTitleText = (TextView) findViewById(R.id.tv_header_title);
		headerTitleText.setText(R.string.add_address_title_text);
	}
	
	@Override
	public void onEvent(PostEventAction eventAction) {
		String result = (String)eventAction.getEventData();
		if(eventAction.getAction() == RegionAction.findRegion){
			if(eventAction.getEventType() == PostEventTypeEnum.success.ordinal() &&
					result != null){
				handleRegionResponse(result);
			}
			else if(eventAction.getEventType() == PostEventTypeEnum.failure.ordinal()){
				// The level rolls back, but loadRegions has already emptied the list and the
				// labels keep what was last set.
				currentLevel = previousLevel;
			}
		}
	}
	
	private void handleRegionResponse(String responseStr){
		ResponseListObj<RegionResponse> response = new ResponseListObj<RegionResponse>();
		ResponseListObjParse responseObjParse = new ResponseListObjParse();
		response = responseObjParse.parseNetworkResponse(responseStr,
								RegionResponse.class);
		List<RegionResponse> list = response.getResData();
		// After the first reply, new rows are copied into the existing list so the same object
		// stays shared. A new adapter is still set on every reply.
		if(regions != null){
			regions.clear();
			regions.addAll(list);
		}
		else{
			regions = list;
		}
		addressAdapter = new AddressListAdapter(this, regions);
		addressListView.setAdapter(addressAdapter);
	}
	
	/**
	 * Requires that regions and addressAdapter already exist, which means the first reply has been
	 * handled. Clearing the list and notifying the adapter empties the screen while the next
	 * request runs.
	 */
	private void loadRegions(long parentId){
		regions.clear();
		addressAdapter.notifyDataSetChanged();
		//load regions
		regionRequest.setParentId(parentId);
		// The request body is rebuilt from the shared regionRequest, so only the parentId changes
		// between loads.
		loader.setJsonObject(JsonUtil.toJsonObject(regionRequest));
		loader.beginLoad();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row's id comes from AddressListAdapter and is sent as the parentId of the next load.
		AddressLevel al = AddressLevel.values()[currentLevel];
		switch(al){
		case provinceArea:
			//将选择的省份显示,再请求相应省的城市序列
			provinceText.setVisibility(View.VISIBLE);
			RegionResponse p = regions.get(position);
			provinceText.setText(p.getName());
			selectedParentId = id;
			previousLevel = AddressLevel.provinceArea.ordinal();
			currentLevel = AddressLevel.cityArea.ordinal();
			loadRegions(id);
			break;
		case cityArea:
			//将选择的城市显示,再请求相应城市下的区县序列
			cityText.setVisibility(View.VISIBLE);
			RegionResponse c = regions.get(position);
			cityText.setText(c.getName());
			previousLevel = AddressLevel.cityArea.ordinal();
			currentLevel = AddressLevel.regionArea.ordinal();
			loadRegions(id);
			break;
		case regionArea:
			//最后一层, 获取选择结果, 返回
			StringBuilder stringBuilder = new StringBuilder();
			// Province P, city C and district D give P + C + suffix + D. When province and city
			// read the same, for example A and A, the result is A + suffix + D, with the name only
			// once.
			if(provinceText.getText().toString().equals(cityText.getText().toString())){
				stringBuilder.append(provinceText.getText().toString())
					.append(getResources().getString(R.string.city_name_suffix))
					.append(regions.get(position).getName());
			}
			else{
				stringBuilder.append(provinceText.getText().toString())
					.append(cityText.getText().toString())
					.append(getResources().getString(R.string.city_name_suffix))
					.append(regions.get(position).getName());
			}
			String address = stringBuilder.toString();
			returnSelectedAddress(address);
			break;
		}
	}
	
	private void returnSelectedAddress(String address){
		Intent intent = new Intent();
		intent.putExtra(EXTRA_ADDRESS, address);
		// Ends the picker with the built address; the district pick never changes currentLevel.
		setResult(RESULT_CODE, intent);
		this.finish();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.province_text:
			// Restarts from the province list with parent 1 and hides both labels; previousLevel
			// is left as it was.
			currentLevel = AddressLevel.provinceArea.ordinal();
			provinceText.setVisibility(View.GONE);
			cityText.setVisibility(View.GONE);
			//加载全国省列表
			loadRegions(1);
			break;
		case R.id.city_text:
			//点击省市名返回上一级
			currentLevel = AddressLevel.cityArea.ordinal();
			cityText.setVisibility(View.GONE);
			loadRegions(selectedParentId);
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// At provinceArea the screen closes normally; at the other levels it steps back one level
		// and reloads. The level is set after loadRegions, which does not wait for the reply.
		AddressLevel al = AddressLevel.values()[currentLevel];
		switch(al){
		case provinceArea:
			//返回上一级
			super.onBackPressed();
			break;
		case cityArea:
			//返回省份列表
			provinceText.setVisibility(View.GONE);
			loadRegions(1);
			currentLevel = AddressLevel.provinceArea.ordinal();
			break;
		case regionArea:
			//返回城市列表
			cityText.setVisibility(View.GONE);
			loadRegions(selectedParentId);
			currentLevel = AddressLevel.cityArea.ordinal();
			break;
		}
	}
	
	/**
	 * The header icon follows the same level steps as the system back key.
	 */
	public void headerBackIconClicked(View v){
		onBackPressed();
	}
}
