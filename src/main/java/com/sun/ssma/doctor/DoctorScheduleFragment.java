/*
 * Lists a doctor's schedule days and, when a day is tapped, fetches and shows that day's time
 * slots. The host must call setDoctor, and setDays after onCreateView; setDays builds the
 * DetailDaysOpcAdapter that onItemClick and showSchedule use. A tap marks the row and sends a
 * listDocotrTimeScheduled request for its day, and the success event reaching onEvent feeds the
 * parsed slots back to the adapter. A reserveNow event carrying a DoctorOpc opens the patient list
 * for booking when a token is stored, and the login screen otherwise.
 */
package com.sun.ssma.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sun.ssma.LoginActivity;
import com.sun.ssma.PatientListActivity;
import com.sun.ssma.R;
import com.peldevia.android.base.BaseFragment;
import com.peldevia.android.base.load.LoadNetData;
import com.peldevia.android.base.load.PostEventAction;
import com.peldevia.android.base.load.PostEventTypeEnum;
import com.peldevia.android.base.model.entity.Doctor;
import com.peldevia.android.base.model.entity.DoctorOpc;
import com.peldevia.android.base.model.request.message.BookingPayRequest;
import com.peldevia.android.base.model.request.message.ListDoctorTimeScheduledRequest;
import com.peldevia.android.base.model.response.message.DoctorDayScheduledResponse;
import com.peldevia.android.base.model.response.message.DoctorTimeScheduledResponse;
import com.peldevia.android.communication.action.OpcAction;
import com.peldevia.android.communication.action.common.DoctorReserveAction;
import com.peldevia.android.communication.response.parse.ResponseObj;
import com.peldevia.android.communication.response.parse.ResponseObjParse;
import com.peldevia.android.ui.adapter.DetailDaysOpcAdapter;
import com.peldevia.android.utils.JsonUtil;
import com.peldevia.android.utils.UserCacheUtil;

import java.util.List;

public class DoctorScheduleFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private ListView listView;
	private DetailDaysOpcAdapter adapter;

	private List<DoctorDayScheduledResponse> days;
	private Doctor doctor;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View layout = inflater.inflate(R.layout.doctor_detail_opc_fragment, container, false);
		listView = (ListView) layout.findViewById(R.id.detail_opc_list);
		listView.setOnItemClickListener(this);
		return layout;
	}

	@Override
	public void onEvent(PostEventAction action) {
		// Reply to loadSchedule. The event data is the raw response string, and events that are
		// not success are ignored.
		if (action.getAction() == OpcAction.listDocotrTimeScheduled) {
			String response = (String) action.getEventData();
			if (action.getEventType() == PostEventTypeEnum.success.ordinal()) {
				showSchedule(response);
			}
		} else if (action.getAction() == DoctorReserveAction.reserveNow) {
			// Booking needs a stored token; without one the login screen opens and this event is
			// dropped.
			if (isLoggedIn()) {
				Object eventData = action.getEventData();
				if (eventData != null && eventData instanceof DoctorOpc) {
					startBooking((DoctorOpc) eventData);
				}
			} else {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
		}
	}
	
	/**
	 * Passes the doctor and the first OpcSource of the DoctorOpc to PatientListActivity, with ids
	 * sent as strings. setDoctor must have been called, and the source list must not be empty.
	 */
	private void startBooking(DoctorOpc doctorOpc) {
		BookingPayRequest bookingPayRequest = doctorOpc.getBookingPayInfo();
		Intent intent = new Intent(getActivity(), PatientListActivity.class);
		
		intent.putExtra("hospitalId", doctor.getHospitalId().toString());
		intent.putExtra("hospitalName", doctor.getHospitalName());
		intent.putExtra("deptId", doctor.getDeptId().toString());
		intent.putExtra("opcSource", JsonUtil.toJsonString(doctorOpc.getOpcList().get(0)));
		intent.putExtra("BookingPayRequest", bookingPayRequest);
		intent.putExtra("Doctor", doctor);
		intent.putExtra("doctorId", doctor.getDoctorId().toString());
		intent.putExtra("doctorName", doctor.getDoctorName());
		
		startActivity(intent);
	}

	private void loadSchedule(String opcDay) {
		ListDoctorTimeScheduledRequest param = new ListDoctorTimeScheduledRequest();
		param.setDeptId(doctor.getDeptId());
		param.setDoctorId(doctor.getDoctorId());
		param.setOpcDay(opcDay);
		// onEvent matches the reply by this same action.
		new LoadNetData(OpcAction.listDocotrTimeScheduled, JsonUtil.toJsonObject(param), null, getActivity()).beginLoad();
	}

	private void showSchedule(String response) {
		ResponseObj responseObj = new ResponseObj();
		ResponseObjParse parse = new ResponseObjParse();
		responseObj = parse.parseNetworkResponse(response, DoctorTimeScheduledResponse.class);

		// Only result code "1000" updates the adapter; any other code leaves the shown slots as
		// they were.
		if (responseObj.getResCode().equals("1000")) {
			DoctorTimeScheduledResponse scheduleResponse = (DoctorTimeScheduledResponse) responseObj.getResData();
			adapter.setDoctorTimeScheduled(scheduleResponse);
			adapter.notifyDataSetChanged();
		}
	}

	private void refreshAdapter() {
		// With null days a new adapter is not built, and the previous one, possibly none, is set
		// again.
		if (days != null) {
			adapter = new DetailDaysOpcAdapter(getActivity(), days, doctor);
		}
		listView.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		adapter.setSelected(position);
		// The adapter's rows are built from days in order, so position picks the matching day.
		loadSchedule(days.get(position).getDay());
	}

	public void setDays(List<DoctorDayScheduledResponse> days) {
		this.days = days;

		refreshAdapter();
	}

	public void setDoctor(Doctor doctor) {
		this.doctor = doctor;
	}
	
	private boolean isLoggedIn() {
		// Any non-empty stored token counts as logged in; an exception while reading it counts as
		// logged out.
		try {
			String token = UserCacheUtil.getUserToken(getActivity());
			return !TextUtils.isEmpty(token);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
