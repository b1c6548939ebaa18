package com.solsavio.sdk.net.utilss.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.solsavio.sdk.net.model.GiftFragmentJBean;
import com.solsavio.sdk.net.model.HistoryLoginResult;
import com.solsavio.sdk.net.model.LoginInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilityTest {

	/** Quoted numbers fill int fields; arrays fill List fields with nested beans. */
	@Test
	public void fillsServiceBeans() throws Exception {
		HistoryLoginResult h = JsonUtility.createStrongObjectFromJSON(HistoryLoginResult.class,
				"{\"ret\":\"1\",\"data\":[{\"u\":\"ann\",\"p\":\"pw\",\"r\":\"2\"},{\"u\":\"bob\",\"r\":0}]}");
		assertEquals(1, h.getRet());
		assertEquals(2, h.getData().size());
		LoginInfo first = h.getData().get(0);
		assertEquals("ann/pw/2", first.getU() + "/" + first.getP() + "/" + first.getR());
		assertEquals("bob", h.getData().get(1).getU());

		GiftFragmentJBean g = JsonUtility.createStrongObjectFromJSON(GiftFragmentJBean.class,
				"{\"ret\":1,\"data\":[{\"hd\":\"7\",\"name\":\"Pack\",\"num\":5,\"code\":\"X1\",\"had\":\"1\"}]}");
		GiftFragmentJBean.GiftDatas d = g.getData().get(0);
		assertEquals("7|Pack|5|X1|1", d.getHd() + "|" + d.getName() + "|" + d.getNum() + "|" + d.getCode() + "|" + d.getHad());
	}

	@Test
	public void badBodyThrows() {
		for (String body : new String[] {null, " ", "0", "<html>error</html>"}) {
			try {
				JsonUtility.createStrongObjectFromJSON(HistoryLoginResult.class, body);
				fail("no exception for " + body);
			} catch (Exception expected) {
			}
		}
	}
}
