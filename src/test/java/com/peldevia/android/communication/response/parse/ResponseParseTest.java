/*
 * Checks that the object and list parsers turn a JSON envelope into resCode, resMsg and typed
 * resData, nested fields included.
 */
package com.peldevia.android.communication.response.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.peldevia.android.base.model.entity.Hospital;
import com.peldevia.android.base.model.response.message.UserMultipleInfo;
import com.sun.ssma.SsmaTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(SsmaTestRunner.class)
public class ResponseParseTest {

	@Test
	public void objectEnvelopeIsRead() {
		ResponseObj<UserMultipleInfo> response = new ResponseObjParse<UserMultipleInfo>().parseNetworkResponse(
				"{\"resCode\":\"1000\",\"resMsg\":\"ok\",\"resData\":{\"total\":3,\"wait\":1,\"balance\":12.5}}",
				UserMultipleInfo.class);
		assertEquals("1000", response.getResCode());
		assertEquals("ok", response.getResMsg());
		assertEquals(3, response.getResData().getTotal());
		assertEquals(12.5, response.getResData().getBalance(), 0.001);
	}

	/**
	 * resCode arrives here as a JSON number and must come back as the string "1002". Because
	 * resMsg is absent, resData is expected to stay null even though the JSON holds true.
	 */
	@Test
	public void missingMessageLeavesDataUnread() {
		ResponseObj<Boolean> response = new ResponseObjParse<Boolean>().parseNetworkResponse(
				"{\"resCode\":1002,\"resData\":true}", Boolean.class);
		assertEquals("1002", response.getResCode());
		assertNull(response.getResData());
	}

	/**
	 * An empty resMsg is still present, so unlike the case above the list data is read.
	 */
	@Test
	public void listEnvelopeIsRead() {
		ResponseListObj<Hospital> response = new ResponseListObjParse<Hospital>().parseNetworkResponse(
				"{\"resCode\":\"1000\",\"resMsg\":\"\",\"resData\":[{\"hospitalId\":1,\"hospitalName\":\"一院\",\"level\":\"三甲\"},"
						+ "{\"hospitalId\":2,\"hospitalName\":\"二院\",\"level\":\"二甲\"}]}", Hospital.class);
		assertEquals(2, response.getResData().size());
		assertEquals("二院", response.getResData().get(1).getHospitalName());
		// hospitalId is read into a Long, so the number 1 compares equal to Long.valueOf(1).
		assertEquals(Long.valueOf(1), response.getResData().get(0).getHospitalId());
	}
}
