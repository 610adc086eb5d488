/*
 * Checks how the core service logs in at start-up against the test server. Credentials stored
 * before startCore() are sent, and the account store's current user then reflects a success, a
 * rejected password, an unreachable server or an offline restart. Registration, login and
 * attention calls are driven on the service directly, with AppHost.settle() letting each request
 * finish before the next check.
 */
package com.pelmedex.qiba.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

import com.pelmedex.qiba.AppTestBase;
import com.pelmedex.qiba.model.User;

import host.AppHost;

public class CoreServiceLoginTest extends AppTestBase {

	@Test
	public void storedCredentialsLogInAndLoadTheServersAccount() throws Exception {
		long id = register("rider@example.com", "secret", "老骑");
		storeAccount("rider@example.com", "secret");
		BkCoreService core = startCore();
		assertTrue(core.isReady());
		assertEquals(id, core.accountStore.currentUser.id);
		assertEquals("老骑", core.accountStore.currentUser.nickname);
		assertEquals("secret", core.accountStore.currentUser.password);
	}

	@Test
	public void wrongPasswordClearsTheStoredProfile() throws Exception {
		register("rider@example.com", "secret", "老骑");
		storeAccount("rider@example.com", "wrong");
		BkCoreService core = startCore();
		assertFalse(core.isReady());
		// A rejected login blanks the stored password and leaves no credentials.
		assertEquals("", core.accountStore.currentUser.password);
		assertFalse(core.hasCredentials());
	}

	@Test
	public void withNoServerTheAccountIsKept() throws Exception {
		// With the server down the login can't be checked, so the stored password is kept.
		server.stop();
		storeAccount("rider@example.com", "secret");
		BkCoreService core = startCore();
		assertFalse(core.connected);
		assertEquals("secret", core.accountStore.currentUser.password);
		assertTrue(core.hasCredentials());
	}

	@Test
	public void theAccountsRegionIsKeptForAStartWithNoServer() throws Exception {
		JSONObject hangzhou = new JSONObject().put("region_1", 31).put("region_2", 383).put("region_3", 490);
		call("Register", "", "", new JSONObject().put("user", new JSONObject().put("username", "rider@example.com")
				.put("password", "secret").put("nickname", "老骑").put("region", hangzhou)));
		storeAccount("rider@example.com", "secret");
		// The first start loads the region from the server; the later start, with the server
		// stopped, still gets district 490 for the same account.
		assertEquals(383, startCore().accountStore.currentUser.region.getCityId());
		// a fresh process start while offline reads the account back from the preferences
		server.stop();
		startServer();
		server.stop();
		assertEquals(490, startCore().accountStore.currentUser.region.getDistrictId());
	}

	@Test
	public void registerThenLoginWithTheNewAccount() throws Exception {
		BkCoreService core = startCore();
		User user = new User();
		user.username = "new@example.com";
		user.password = "pw1";
		// No nickname is set, yet after login it reads "new", the part of the username before @.
		core.registerService.register(user);
		AppHost.settle();
		core.login("new@example.com", "pw1");
		AppHost.settle();
		assertTrue(core.isReady());
		assertEquals("new", core.accountStore.currentUser.nickname);
	}

	@Test
	public void followedUserIsListedByAttentionList() throws Exception {
		long friend = register("friend@example.com", "pw", "阿飞");
		register("rider@example.com", "secret", "老骑");
		storeAccount("rider@example.com", "secret");
		BkCoreService core = startCore();
		User u = core.accountStore.resolveUser(call("GetUserDetail", "rider@example.com", "secret",
				new JSONObject().put("_id", friend)).getJSONObject("user"), friend);
		core.accountStore.setAttention(u);
		AppHost.settle();
		// Clearing the local list first means the count of 1 comes from the server's reply, not
		// from setAttention.
		core.accountStore.attentionUsers.clear();
		core.accountStore.fetchAttentionList();
		AppHost.settle();
		assertEquals(1, core.accountStore.attentionUsers.size());
		assertEquals("阿飞", ((User) core.accountStore.attentionUsers.get(0)).nickname);
	}
}
