/*
 * Tests QilePlugin.sendExtraData with the role JSON from role(), where stattype picks what
 * happens. send() returns only the AppsFlyer event names one call added, and StubServer.roles()
 * lists each post. Stattype 3 saves the role name with no event. Stattype 4 sends three events and
 * 6 sends two, both only once per nickname, and 7 sends Rate. Every one of these calls posts the
 * role. With no stattype or with 9, nothing is tracked or posted, here on a device with no login.
 */
package com.alnenor.sdk.open;

import static org.junit.Assert.assertEquals;

import com.appsflyer.AppsFlyerLib;
import com.solsavio.mobile.GrControlCenter;
import com.solsavio.stub.server.StubServer;
import com.solsavio.stub.start.Device;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** QilePlugin.sendExtraData saves the role, sends its events once and posts it to the server. */
@RunWith(RobolectricTestRunner.class)
public class RoleDataTest {

	/**
	 * The role fields are fixed; only nickname and, when not null, stattype vary. JSONObject.put
	 * returns the same object, so both branches return o.
	 */
	private static JSONObject role(String stattype, String nickname) throws Exception {
		JSONObject o = new JSONObject("{\"roleid\":\"r1\",\"zoneid\":\"z1\",\"zonename\":\"Zone1\",\"level\":\"55\",\"vipLevel\":\"4\","
				+ "\"gold\":\"100\",\"gem\":\"20\",\"ce\":\"3000\",\"leagueuid\":\"g1\",\"leaguename\":\"Guild\",\"leaguelevel\":\"2\","
				+ "\"leagueleader\":\"Boss\",\"guildroleid\":1,\"rolecreatetime\":\"1700000000\",\"guildrolename\":\"member\",\"signday\":7}");
		o.put("nickname", nickname);
		return stattype == null ? o : o.put("stattype", stattype);
	}

	/** Sends the role data and returns the AppsFlyer events it caused. */
	private static List<String> send(Device d, JSONObject data) {
		// Counts the events tracked so far, so only those this call adds are returned.
		int seen = AppsFlyerLib.trackedEvents.size();
		QilePlugin.inst().sendExtraData(data);
		d.settle();
		List<String> fresh = new ArrayList<>();
		for (String e : AppsFlyerLib.trackedEvents.subList(seen, AppsFlyerLib.trackedEvents.size())) {
			// Each entry is a name, then " {" and its values; the substring keeps the name, and an
			// entry without " {" would make substring throw.
			fresh.add(e.substring(0, e.indexOf(" {")));
		}
		return fresh;
	}

	@Test
	public void roleIsSavedEventsSentOncePerRoleAndPosted() throws Exception {
		Device d = Device.launch(true);
		StubServer.Account a = StubServer.addAccount("hero01", "secret1");
		d.logIn("hero01", "secret1");

		assertEquals(Arrays.asList(), send(d, role("3", "Hero")));
		assertEquals("Hero", GrControlCenter.getInstance().getGameRoleName(d.activity));
		assertEquals(Arrays.asList("event1", "event2", "event3"), send(d, role("4", "Hero")));
		// The same stattype and nickname again sends no event.
		assertEquals(Arrays.asList(), send(d, role("4", "Hero")));
		assertEquals(Arrays.asList("Add Payment Info", "Add To Cart"), send(d, role("6", "Hero")));
		assertEquals(Arrays.asList(), send(d, role("6", "Hero")));
		assertEquals(Arrays.asList("Rate"), send(d, role("7", "Hero")));
		// A new nickname on the same role id sends the three events again.
		assertEquals(Arrays.asList("event1", "event2", "event3"), send(d, role("4", "Other")));

		List<Map<String, String>> posted = StubServer.roles();
		// Seven calls, seven posts: repeats that sent no event still post the role.
		assertEquals(7, posted.size());
		assertEquals("3", posted.get(0).get("dataType"));
		// Calls run 3, 4, 4, 6, 6, 7, 4, so index 3 is the first stattype 6 call, posted as
		// dataType 5, and index 5 is the stattype 7 call, posted as 6.
		assertEquals("5", posted.get(3).get("dataType"));
		assertEquals("6", posted.get(5).get("dataType"));
		assertEquals(String.valueOf(a.userId), posted.get(0).get("userid"));
		assertEquals("r1", posted.get(0).get("roleID"));
		// roleLevel is taken from the level field, 55.
		assertEquals("55", posted.get(1).get("roleLevel"));
		assertEquals("z1", posted.get(0).get("serverID"));
	}

	@Test
	public void nothingSentWithoutOrWithUnknownStattype() throws Exception {
		Device d = Device.launch(true);
		assertEquals(Arrays.asList(), send(d, role(null, "Hero")));
		assertEquals(Arrays.asList(), send(d, role("9", "Hero")));
		assertEquals(0, StubServer.roles().size());
	}
}
