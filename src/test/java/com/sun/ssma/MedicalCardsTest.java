/*
 * Tests a patient's medical cards, reached from the card row of PatientsTest's edit form. It uses
 * PatientsTest's static helpers: editForm, str, hospital, confirm, refused, and the token. setUp
 * runs PatientsTest's setUp on a new instance for its backend and login. It then opens the card
 * list and waits for the patient's existing card. cards() counts the patient's cards through the
 * API, and both card tests end back at that one card.
 */
package com.sun.ssma;

import static com.sun.ssma.PatientsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.peldevia.android.utils.UserCacheUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J26: a patient's medical cards, from the edit form's card row (helpers in PatientsTest). */
@RunWith(SsmaTestRunner.class)
public class MedicalCardsTest {

	private Activity list;

	@Before
	public void setUp() {
		// PatientsTest's setUp fills the static token that cards() uses.
		new PatientsTest().setUp();
		Activity form = editForm();
		Ui.click(form, form.getString(R.string.scr_label_medical_card));
		list = Ui.follow(form);
		Ui.waitUntil(() -> Ui.shows(list, "SUN30900000001"));
	}

	private Activity addScreen() {
		Ui.click(list, str(R.string.medical_card_add_title));
		return Ui.follow(list);
	}

	private static void save(Activity add, String number) {
		Ui.type(add, R.id.tv_medical_card_num, number);
		Ui.click(add, str(R.string.text_btn_medical_card_save));
	}

	/**
	 * Counts patient 10001's cards as the backend holds them, independent of what the list shows.
	 */
	private static int cards() {
		return Ui.call("v1/medical_cards/by_patient", "{\"patientId\":10001}", token).getAsJsonArray("resData").size();
	}

	@Test
	public void listAddModifyAndDeleteCards() {
		assertEquals("阳光市第一人民医院", Ui.text(list, R.id.tv_medical_card_list_hospital_name));
		Activity add = addScreen();
		// Choosing another hospital makes its name show on the new row.
		hospital(add, "阳光市中医院");
		save(add, "ZY20240001");
		Ui.back(list, add);
		assertEquals(str(R.string.add_success), ShadowToast.getTextOfLatestToast());
		Ui.waitUntil(() -> Ui.shows(list, "ZY20240001") && Ui.shows(list, "阳光市中医院"));

		// Tapping a card opens the same form in modify mode, titled to match.
		Ui.click(list, "ZY20240001");
		Activity modify = Ui.follow(list);
		assertEquals(str(R.string.modify_patient_card_text), Ui.text(modify, R.id.tv_header_title));
		save(modify, "ZY20249999");
		Ui.back(list, modify);
		assertEquals(str(R.string.update_success), ShadowToast.getTextOfLatestToast());
		Ui.waitUntil(() -> Ui.shows(list, "ZY20249999"));

		((View) Ui.findText(list.getWindow().getDecorView(), "ZY20249999").getParent()).performLongClick();
		confirm(R.string.confirm_delete_patient_card_text);
		Ui.waitUntil(() -> !Ui.shows(list, "ZY20249999"));
		assertEquals(str(R.string.delete_success), ShadowToast.getTextOfLatestToast());
		assertEquals(1, cards());
	}

	@Test
	public void withoutATokenTheListGivesWayToLogin() {
		// Clears the token saved by the setUp login, so the list has to hand off to login.
		UserCacheUtil.clearUserToken(RuntimeEnvironment.getApplication());
		Activity cards = Ui.start(MedicalCardListActivity.class, new Intent().putExtra("patientId", "10001"));
		assertEquals(LoginActivity.class.getName(), Ui.nextStarted(cards));
		assertTrue(cards.isFinishing());
	}

	@Test
	public void cardFormRefusesNoHospitalEmptyAndShortNumbers() {
		Activity add = addScreen();
		// Checks run in order: the hospital first, then an empty number, then a number that is too
		// short. None of the three attempts saves a card.
		save(add, "");
		refused(add, R.id.tv_sel_hospital_name, R.string.select_hospital_text);
		hospital(add, "阳光市中医院");
		save(add, "");
		refused(add, R.id.tv_medical_card_num, R.string.patient_card_empty_text);
		save(add, "ZY1234");
		refused(add, R.id.tv_medical_card_num, R.string.patient_card_number_too_short_text);
		assertEquals(1, cards());
	}
}
