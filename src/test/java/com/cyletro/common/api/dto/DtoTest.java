/*
 * Checks the request and response DTOs: a request stores its body as a JSON string with a fresh
 * transaction sequence each time, and a response treats only certain codes as success.
 */
package com.cyletro.common.api.dto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * 请求及应答DTO
 */
class DtoTest {

	@Test
	void requestCarriesBodyAsJson() {
		Map<String, Object> body = new HashMap<String, Object>();
		body.put("hbDm", "840");
		DtoRequest request = DtoRequest.newInstance(body);
		assertEquals("{\"hbDm\":\"840\"}", request.getBody());
		assertEquals(body, request.getBody(HashMap.class));
		// Two requests built from the same body still get different sequence numbers.
		assertNotEquals(request.getTran_seq(), DtoRequest.newInstance(body).getTran_seq());
	}

	@Test
	void responseSuccessCodesAndMessages() {
		DtoResponse response = DtoResponse.newSuccessInstance(new HashMap<String, Object>());
		assertTrue(response.isSuccess());
		assertEquals("处理成功！", response.getMessage());
		assertEquals("{}", response.getBody());
		for (String code : new String[] { "000", "0" }) {
			response.setCode(code);
			assertTrue(response.isSuccess());
		}
		for (String code : new String[] { "01", "", null }) {
			response.setCode(code);
			assertFalse(response.isSuccess());
		}
		// addMessage appends to the existing message, here starting from an empty one, while
		// addReason sets the reason read back below.
		DtoResponse failed = new DtoResponse("99", "");
		failed.addMessage("失败");
		failed.addMessage("：超时");
		failed.addReason("R1");
		assertEquals("失败：超时", failed.getMessage());
		assertEquals("R1", failed.getReason());
	}
}
