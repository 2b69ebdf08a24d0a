package com.sun.ssma;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenvirix.chat.sdk.agent.RetChatAgent;
import com.peldevia.android.base.MessageEventDispatchActivity;
import com.peldevia.android.base.load.LoadNetData;
import com.peldevia.android.base.load.PostEventAction;
import com.peldevia.android.base.load.PostEventTypeEnum;
import com.peldevia.android.base.model.entity.MedicalCard;
import com.peldevia.android.base.model.request.message.ListMedicalCardRequest;
import com.peldevia.android.communication.action.MedicalCardAction;
import com.peldevia.android.communication.response.parse.ResponseObj;
import com.peldevia.android.communication.response.parse.ResponseObjParse;
import com.peldevia.android.utils.JsonUtil;
import com.peldevia.android.utils.UserCacheUtil;

import java.util.List;

/**
 * Shows a patient's medical cards at one hospital. Tapping a card returns its id and number to the
 * caller through setResult.
 */
public class SelMedicalCardActivity extends MessageEventDispatchActivity {

	private List<MedicalCard> medicalCardList;
	private LoadNetData loadMedicalCardsData;
	private TextView headerTitle;
	// containers
	private LinearLayout cdListLayout;
	private String patientId;
	private String hospitalId;
	private String hospitalName;

	/**
	 * oncreate method
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views and loading are set up in onResume instead, so the list is fetched again each time
		// the activity comes back to the front, such as after adding a card.
		setContentView(R.layout.activity_sel_medical_card);
	}

	/**
	 * track activity start
	 */
	public void onStart() {
		super.onStart();
		RetChatAgent.track(this);
	}

	/**
	 * this method will initial all views used in this activity
	 */
	private void setupViews() {
		headerTitle = (TextView) findViewById(R.id.tv_header_title);
		headerTitle.setText(getResources().getString(
				R.string.medical_card_list_title));
		// prepare containers
		cdListLayout = (LinearLayout) findViewById(R.id.ll_medical_card_list);

		// Without extras, patientId and hospitalId stay null and no request is sent.
		if (this.getIntent().getExtras() != null) {
			patientId = this.getIntent().getExtras().getString("patientId");
			hospitalId = this.getIntent().getExtras().getString("hospitalId");
			hospitalName = this.getIntent().getExtras()
					.getString("hospitalName");
		}

		// Both ids must be non-empty, and patientId must also parse as a long.
		if (!TextUtils.isEmpty(patientId) && !TextUtils.isEmpty(hospitalId)) {
			this.loadMedicalCardsData();
		}

	}

	/**
	 * this method will load the patient's medical cards from http service
	 */
	private void loadMedicalCardsData() {

		String userToken = this.requireUserToken();
		if (userToken == null) {
			return;
		}

		ListMedicalCardRequest request = new ListMedicalCardRequest();
		// patientId is sent as a number, while hospitalId is sent as the string it arrived as.
		request.setPatientId(Long.parseLong(patientId));
		request.setHospitalId(hospitalId);

		loadMedicalCardsData = new LoadNetData(
				MedicalCardAction.listByHospitalIdAndPatientId,
				JsonUtil.toJsonObject(request), userToken, this);

		loadMedicalCardsData.beginLoad();
	}

	/**
	 * set up views and reload cards whenever the activity resumes
	 */
	protected void onResume() {
		super.onResume();
		this.setupViews();
	}

	/**
	 * the method called when data arrived successfully
	 */
	@Override
	public void onEvent(PostEventAction action) {
		String respnoseStr = (String) action.getEventData();

		if (action.getAction() == MedicalCardAction.listByHospitalIdAndPatientId) {
			if (action.getEventType() == PostEventTypeEnum.success.ordinal()
					&& respnoseStr != null) {
				this.parseMedicalCardResponse(respnoseStr);
			}
		}
	}

	/**
	 * parse medical card list response
	 * 
	 * @param respnoseStr
	 *            the http service response str
	 */
	private void parseMedicalCardResponse(String respnoseStr) {
		List<MedicalCard> list = null;
		ResponseObj<List<MedicalCard>> response = new ResponseObj<List<MedicalCard>>();
		response = new ResponseObjParse().parseNetworkResponse(respnoseStr,
				new TypeToken<List<MedicalCard>>(){}.getType());
		list = response.getResData();
		// An existing list is refilled in place rather than replaced; a reply without data empties
		// it.
		if (medicalCardList != null) {
			medicalCardList.clear();
			if (list != null) {
				medicalCardList.addAll(list);
			}
		} else
			medicalCardList = list;

		this.renderCards();
	}

	private void renderCards() {
		// Cleared first so repeated loads on resume do not stack duplicate rows.
		cdListLayout.removeAllViews();
		if (this.medicalCardList != null && this.medicalCardList.size() > 0) {
			for (MedicalCard medicalCard : this.medicalCardList) {
				RelativeLayout rl = (RelativeLayout) this.getLayoutInflater()
						.inflate(R.layout.sel_medical_card_item, null);
				TextView hostipalNameTv = rl
						.findViewById(R.id.tv_medical_card_list_hospital_name);
				hostipalNameTv.setText(medicalCard.getHospitalName());
				TextView medicalCardNoTv = rl
						.findViewById(R.id.tv_medical_card_num);
				// The card id travels in the tag so medicalCardSelected can read it back from the
				// tapped row.
				medicalCardNoTv.setTag(medicalCard.getMedicalCardId() + "");
				medicalCardNoTv.setText(medicalCard.getCardNumber());

				// add layout to container
				cdListLayout.addView(rl);
			}
		}
	}

	/**
	 * bind medical card number back to patient add or update page
	 * 
	 * @param view
	 *            current view
	 */
	public void medicalCardSelected(View view) {
		TextView tv = view.findViewById(R.id.tv_medical_card_num);
		Intent returnIntent = new Intent();
		// Appending "" turns the tag into a string; an untagged view gives "null".
		returnIntent.putExtra("medicalCardId", tv.getTag() + "");
		returnIntent.putExtra("medicalCardNum", tv.getText());
		setResult(RESULT_OK, returnIntent);
		finish();
	}

	/**
	 * open the add medical card page
	 * 
	 * @param view
	 *            view component
	 * 
	 */
	public void btnAddMedicalCardClicked(View view) {
		Intent intent = new Intent(this, MedicalCardAddActivity.class);
		intent.putExtra("patientId", patientId);
		intent.putExtra("hospitalId", hospitalId);
		intent.putExtra("hospitalName", hospitalName);
		startActivity(intent);
	}

	/**
	 * back button clicked
	 * 
	 * @param view
	 *            caller view component
	 */
	public void headerBackIconClicked(View view) {
		finish();
	}

	/**
	 * redirect to login activity
	 */
	private void redirectToLogin() {
		this.finish();
		startActivity(new Intent(this, LoginActivity.class));
	}

	private String requireUserToken() {
		String userToken = UserCacheUtil.getUserToken(this);
		// A missing or empty token finishes this screen and opens login, and the caller then
		// receives null.
		if (TextUtils.isEmpty(userToken)) {
			this.redirectToLogin();
			return null;
		} else
			return userToken;
	}
}
